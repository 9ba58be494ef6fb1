/*
 * Shows a book's chapter list, loaded by BookListConfig.loadChapterList, and opens the chosen
 * chapter. The book is looked up among local books first and then online ones, and isLocalBook
 * records which lookup succeeded. During onCreate, readLocalPropertyFile(true) only decides
 * whether the list must be downloaded, which happens when it is empty, or stale for a book that is
 * not a favourite. That download starts in onServiceConnected on a DownloadChapterTask thread. A
 * service callback for "ol_book_property" posts 6 or 7 to the ChapterOnlineHandler, and later
 * reads with isFirstTime false post 3 or 8. Chapters of fileType 2 open in BookReaderActivity and
 * others in WebkitReaderActivity.
 */
package com.braranor.read.activity;

import android.content.Context;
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
import android.widget.TextView;

import com.braranor.read.BookChapterItem;
import com.braranor.read.Book;
import com.braranor.read.BookListConfig;
import com.braranor.read.BookItemMng;
import com.braranor.read.ChapterListResult;
import com.braranor.read.ChapterOnlineAdapter;
import com.braranor.read.ChapterOnlineHandler;
import com.braranor.read.DownloadChapterTask;
import com.braranor.read.LoadPropertyFileRunnable;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.R;

import java.util.List;

public class ChapterOnlineActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	public static final Logger2 log = LoggerFactory2.getLogger();

	public static final String CHAPTER_ID = "chapter_id";

	private Book bookItem;
	public ChapterOnlineAdapter chapterAdapter;
	private LayoutAnimationController controller;

	private AbsListView listView = null;
	private TextView empty = null;
	public String bookId;
	public String curChapter;
	public TextView txtCurrent = null;
	private boolean bFirstLoad = true;
	public Context mContext;
	public List chapterList;
	/**
	 * Set only by readLocalPropertyFile(true). onServiceConnected starts a download only if this
	 * is true at that moment.
	 */
	private  Boolean shouldUpdateProperty=false;

	/**
	 * Becomes false when the book is found only through getOnlineBookItem. The web path then
	 * leaves the stored book untouched.
	 */
	private Boolean isLocalBook = true;

	/**
	 * Each call starts a new thread running DownloadChapterTask.
	 */
	private void downloadPropertyFile(String bookId) {
		(new Thread(new DownloadChapterTask(this,bookId))).start();
	}

	public final void loadPropertyFile() {
		(new Thread(new LoadPropertyFileRunnable(this))).start();
	}

	/**
	 * Prefix that startWebkitReader puts in front of each chapter's sourceUri.
	 */
	private String srcUrlPre = null;
	public final void readLocalPropertyFile(Boolean isFirstTime) {

		String bid = this.bookId;
		
		// The result is used without a null check, and its fields replace srcUrlPre and
		// chapterList.
		ChapterListResult cl=BookListConfig.loadChapterList(bid);
		srcUrlPre=cl.srcUrlPrefix;
		this.chapterList =cl.chapters;
		
		if (chapterList != null && chapterList.size() > 0) {
			log.trace("get " + chapterList.size() + " for bookId:" + bid);
			// The first call posts no message and only sets shouldUpdateProperty. Favourites are
			// never checked for staleness, while other books are marked for download when
			// isChapterListStale says so.
			if (isFirstTime) {
				// check stale
				if(bookItem.isFavorite==1){
					
				}else if(BookListConfig.isChapterListStale(bid)){
					shouldUpdateProperty=true;	
				}
				
			} else {
				// not first time
				mHander.sendEmptyMessage(3);
				// Sent after message 3, which tells the reader that the chapter list is now
				// available.
				BookReaderActivity.loadDirState = 2;
			}
		} else {
			log.debug("not get any chapter for bookId:" + bid);
			if (isFirstTime) {
				// An empty first read always asks for a download once the service connects.
				shouldUpdateProperty=true;
			} else {
				// not first time
				mHander.sendEmptyMessage(8);
			}
		}
	}

	/**
	 * An empty list with fromLoad true keeps the loading text set in onCreate, while false
	 * switches it to the empty-list text. On the first non-empty fill, chapter 10 selects row 7,
	 * and any chapter up to 5 selects row 0.
	 */
	public final void refleshListViewData(Boolean fromLoad) {
		if (chapterList != null && chapterList.size() > 0) {

			empty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			BookReaderActivity.loadDirState = 2;
			if (bFirstLoad) {
				// position title on the list view
				final int chapNO = Integer.valueOf(curChapter);
				if (chapNO > 5) {
					listView.setSelection(chapNO - 3);
				} else {
					listView.setSelection(0);
				}
				bFirstLoad = false;
			}
		} else {
			empty.setVisibility(View.VISIBLE);

			if (fromLoad) {
			} else {
				empty.setText(R.string.chapter_local_empty);
			}
			listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (intent == null) {
			log.fatal("no intent");
			finish();
		}

		bookId = intent.getStringExtra("bi");
		curChapter = intent.getStringExtra("rdcha");

		if (bookId == null || bookId.length() <= 0) {
			log.fatal("bookId is null");
			// finish() does not stop onCreate, so the lookups below still run with this bookId.
			finish();
		}

		if (curChapter == null || curChapter.length() <= 0) {
			curChapter = "0";
		}

		bookItem = BookItemMng.getInstance(getApplicationContext())
				.getBookItem(bookId);

		// Falls back to online books. If that lookup fails too, onCreate returns before any view
		// is built.
		if (bookItem == null) {
			isLocalBook = false;
			log.error("not a local book:" + bookId);
			bookItem = BookItemMng.getInstance(getApplicationContext())
					.getOnlineBookItem(bookId);
			if (bookItem == null) {
				log.fatal("and not an online book:" + bookId);
				finish();
				return;
			}

		}

		setContentView(R.layout.activity_chapter_local);

		mContext = this;

		txtCurrent = (TextView) findViewById(R.id.chapter_local_txtview);
		txtCurrent.setText(this.getText(R.string.book_local_switch_press));

		empty = (TextView) findViewById(R.id.emptyView);
		empty.setText(R.string.chapter_download_onload_text);

		listView = (AbsListView) findViewById(R.id.chapter_local_list);
		listView.setOnItemClickListener(this);

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		controller = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(controller);

		// check current file correct
		this.readLocalPropertyFile(true);

		// construct array adapter
		chapterAdapter = new ChapterOnlineAdapter(this, mContext, chapterList);

		((AdapterView) listView).setAdapter(chapterAdapter);
		((AdapterView) listView).setAdapter(chapterAdapter);

		this.refleshListViewData(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, boolean needAuth) {
		super.onCreate(savedInstanceState, needAuth);
	}

	protected void onDestroy() {
		super.onDestroy();
		bFirstLoad = false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int dposition,
			long id) {

		log.trace("onItemClick position:" + dposition);

		if (chapterList != null) {
			// position is used directly as an index into chapterList.
			BookChapterItem chapItem = (BookChapterItem) this.chapterList
					.get(dposition);

			if (chapItem == null) {
				log.fatal("fail to get chapter item with position:" + dposition
						+ ",size:" + chapterList.size());
			} else {
				// Despite the name, fileType 2 leads to BookReaderActivity and any other type to
				// the web reader.
				boolean bWebKitShow = false;

				if (chapItem.fileType == 2) {
					bWebKitShow = true;
				}
				if (bWebKitShow) {
					startLocalReader(chapItem);
				} else {
					startWebkitReader(chapItem);
				}

			}
		}

	}

	/**
	 * Saves the chapter index whether or not the book is local.
	 */
	public final void startLocalReader(BookChapterItem item) {
		bookItem.readChapter = item.chapterIndex;
		BookItemMng.getInstance(mContext).updateBookItem(bookItem);
		Intent intent = new Intent();
		intent.setClass(mContext, BookReaderActivity.class);
		intent.putExtra("bi", bookItem.bookId);
		mContext.startActivity(intent);
	}

	public final void startWebkitReader(BookChapterItem item) {

		// if local book,update local db
		if (isLocalBook) {
			bookItem.readChapter = item.chapterIndex;
			BookItemMng.getInstance(mContext).updateBookItem(bookItem);
		}

		Intent intent = new Intent();
		intent.setClass(mContext, WebkitReaderActivity.class);
		intent.putExtra("bi", bookItem.bookId);

		intent.putExtra("srcUrl", this.srcUrlPre + item.sourceUri);
		intent.putExtra("chapterName", item.chapterName);
		mContext.startActivity(intent);

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();

	}

	public int downloadPropertyTaskId=-1;
	
	Handler mHander = new ChapterOnlineHandler(this);

	// callback

	public void onServiceCallback(Bundle bundle) {
		super.onServiceCallback(bundle);
		if (bundle != null) {
			String action = bundle.getString("__action");
			int ret = bundle.getInt("errcode", 0);
			int taskId = bundle.getInt("taskid", -1111);

			// Responses are matched by action, not by task id; taskId is only logged for unknown
			// actions.
			if (action
					.equalsIgnoreCase("ol_book_property")) {
				if ( ret != 0 ) {
					mHander.sendEmptyMessage(7);
				} else {
					mHander.sendEmptyMessage(6);
				}
			} else {
				log.error("unknown action:"+action+",taskId:"+taskId);
			}

		}

	}

	// remote service

	public void onServiceConnected() {
		super.onServiceConnected();
		
		if(shouldUpdateProperty){
			this.downloadPropertyFile(bookId);
		}
		
	}

}
