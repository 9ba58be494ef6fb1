/*
 * Shows search results for a keyword passed in the launching intent. onCreate checks the "key"
 * extra, then wires the title bar, the empty-text view, the search bar and the list. The list gets
 * a fade-and-slide layout animation and a BookListAdapter3 bound to the initially empty
 * bookItemList. Each onResume starts a SearchTask on a new thread, and refleshListViewData
 * switches between the empty text and the list and hands bookItemList to the adapter. keyword,
 * key, bookItemList and mHander are public so the search and refresh helpers built with this
 * activity can reach them. Tapping a row opens BookReaderActivity for that row's book.
 */
package com.braranor.read.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braranor.read.Book;
import com.braranor.read.BookListAdapter3;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.R;
import com.braranor.read.SearchButtonListener;
import com.braranor.read.SearchResultFinishListener;
import com.braranor.read.SearchResultRefreshHandler;
import com.braranor.read.SearchTask;

import java.util.ArrayList;

public class SearchResultActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {

	private static final Logger2 log =
		LoggerFactory2.getLogger();
	
	private ImageButton go_back;
	private AbsListView listView = null;
	private TextView empty = null;//"空"提示
	public String keyword = null;
	public EditText key;
	private ImageButton btn_search;
	/**
	 * Raw list shared with the adapter from onCreate; refleshListViewData treats null and size 0
	 * alike as "no books".
	 */
	public ArrayList bookItemList;//listView的数据
	private LayoutAnimationController controller;//列表的动画效果
	/**
	 * Built when the activity object is constructed, before onCreate, with this activity passed
	 * in.
	 */
	public Handler mHander = new SearchResultRefreshHandler(
			SearchResultActivity.this);
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载界面布局文件
		setContentView(R.layout.search_layout);
		//取值
		Intent intent = getIntent();
		// With no intent at all, keyword stays null and the screen still opens; only a missing or
		// blank "key" finishes it. A key of only spaces is treated as empty.
		if (intent != null) {
			//关键字
			String searchKey = intent.getStringExtra("key");
			// Trimming first means a key such as "   " has length 0 and finishes the screen; the
			// return keeps the rest of onCreate from wiring views on a finishing activity.
			if (searchKey == null || searchKey.trim().length() <= 0) {
				log.fatal("search key is null");
				finish();
				return;
			}
			// Stored trimmed, so " abc " becomes "abc".
			this.keyword = searchKey.trim();
		}
		// 顶部文本*********************
		TextView title_text = (TextView) this
				.findViewById(R.id.title_middle_text);
		title_text.setText(R.string.search_result_text);
		go_back = (ImageButton)
			this.findViewById(R.id.title_left_btn);
		
		go_back.setOnClickListener(new SearchResultFinishListener(this));
		empty = (TextView) this.findViewById(R.id.empty_text_id);
		// The list starts empty, so the empty text shows until refleshListViewData finds books.
		empty.setVisibility(View.VISIBLE);
		listView = (AbsListView) this.findViewById(R.id.id_content_list);
		listView.setOnItemClickListener(this);
		//搜索栏
		key = (EditText)this.findViewById(R.id.edit);
		btn_search = (ImageButton)this.findViewById(R.id.search);
		btn_search.setOnClickListener(new SearchButtonListener(this));
		//动画效果
		final AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		controller = new LayoutAnimationController(
				set, 0.5f);
		listView.setLayoutAnimation(controller);
		//listView数据
		bookItemList = new ArrayList();
		// The adapter gets the same list instance that refleshListViewData later reads.
		listView.setAdapter(new BookListAdapter3(this, bookItemList));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState, final boolean extra) {
		super.onCreate(savedInstanceState, extra);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// Clicks before the list exists, on another adapter type, or on a position with no book
		// are ignored.
		if (listView == null) {
			return;
		}
		final ListAdapter adapter = listView.getAdapter();
		if (adapter != null && adapter instanceof BookListAdapter3) {
			Book bookItem = 
				((BookListAdapter3) adapter).getBook(position);
			if (bookItem == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, BookReaderActivity.class);
			// The book id travels under "bi", the same key WebkitReaderActivity reads.
			intent.putExtra("bi", bookItem.bookId);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The search reruns on every resume, including the first one after onCreate and each
		// return from the reader.
		searchLocation();
	}

	@Override
	public void onServiceCallback(final Bundle data) {
		super.onServiceCallback(data);
	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();
	}
	
	public final void searchLocation() {
		// Each call starts a new thread, so back-to-back resumes run separate SearchTask
		// instances.
		new Thread(new SearchTask(this)).start();
	}
	
	/**
	 * Touches views, so it must run on the UI thread. With 0 books the empty text shows and the
	 * list hides; otherwise an existing BookListAdapter3 is updated in place and any other adapter
	 * is replaced.
	 */
	public final void refleshListViewData() {
		if (bookItemList == null || bookItemList.size() <= 0) {
			// 没有书本
			empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			empty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			final ListAdapter adapter = listView.getAdapter();
			if (adapter != null && adapter instanceof BookListAdapter3) {
				((BookListAdapter3) adapter).setBooks(bookItemList);
			} else {
				listView.setAdapter(new BookListAdapter3(this, bookItemList));
			}
		}
	}

}
