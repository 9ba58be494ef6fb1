/*
 * Lists the chapters of a book stored on the device and opens the chosen one. The book id, current
 * chapter and a fromReader flag come from the intent extras "bi", "rdcha" and "fromReader".
 * Chapters come from a content provider query sorted by ci ascending and are shown through a
 * managed cursor, which onDestroy closes. On the first fill the list scrolls near the current
 * chapter. A click on a chapter of file type 2 either returns its id to the calling reader or
 * starts BookReaderActivity, and any other file type opens WebkitReaderActivity.
 */
package com.braranor.read.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.braranor.read.BookDataStore;
import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.ChapterLocalAdapter;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.R;

public class ChapterLocalActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	public static final Logger2 log = LoggerFactory2.getLogger();

	public static final String CHAPTER_ID = "chapter_id";

	private Book bookItem;
	private ChapterLocalAdapter chapterAdapter;
	private LayoutAnimationController controller;
	private Cursor chapterCursor;

	private AbsListView listView = null;
	private TextView empty = null;
	public String bookId;
	public String curChapter;
	public TextView txtCurrent = null;
	private boolean bFirstLoad = true;

	private boolean fromReader=false;
	
	/**
	 * A non-empty cursor also sets BookReaderActivity.loadDirState to 2. On the first load,
	 * chapter 10 selects row 7, and any chapter up to 5 selects row 0. A value of "rdcha" that is
	 * not a number makes Integer.valueOf throw.
	 */
	private void refleshListViewData() {
		if (chapterCursor != null && chapterCursor.getCount() > 0) {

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
			listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (intent != null) {
			bookId = intent.getStringExtra("bi");
			curChapter = intent.getStringExtra("rdcha");
			fromReader=intent.getBooleanExtra("fromReader", false);
			
			if (bookId == null || bookId.length() <= 0) {
				log.fatal("bookId is null");
				// finish() only schedules the close, so the rest of onCreate still runs with this
				// bookId.
				finish();
			}

			if (curChapter == null || curChapter.length() <= 0) {
				// Defaults to "0" so that parsing it in refleshListViewData succeeds.
				curChapter = "0";
			}

			bookItem = BookItemMng.getInstance(getApplicationContext())
					.getBookItem(bookId);

			if (bookItem == null) {
				log.fatal("bookItem is null");
				finish();
			}
		}

		setContentView(R.layout.activity_chapter_local);

		txtCurrent = (TextView) findViewById(R.id.chapter_local_txtview);
		txtCurrent.setText(this.getText(R.string.book_local_switch_press));

		empty = (TextView) findViewById(R.id.emptyView);
		empty.setText(R.string.chapter_local_empty);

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

		// query the database
		chapterCursor = getContentResolver().query(
				BookDataStore.buildChapterUri(bookId, null),
				null // projection
				, null, // selection
				null, // selectionArgs
				"ci ASC"); // sortOrder

		// construct adapter
		chapterAdapter = new ChapterLocalAdapter(this, this, chapterCursor,
				true);

		// Hands the cursor to the activity lifecycle, and onDestroy closes it explicitly as well.
		startManagingCursor(chapterCursor);

		((AdapterView) listView).setAdapter(chapterAdapter);

		this.refleshListViewData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, boolean needAuth) {
		super.onCreate(savedInstanceState, needAuth);
	}

	protected void onDestroy() {
		super.onDestroy();
		bFirstLoad = false;
		chapterCursor.close();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		if (chapterAdapter != null) {
			Integer chapterId = chapterAdapter.getItem(position);
			
			boolean isLocalBook = true;
			// Builds the item from the adapter's cursor at whatever row the cursor currently
			// points to, not from position.
			BookChapterItem chapItem = BookChapterItem
					.fromCursor(chapterAdapter.getCursor());

			// A null item leaves isLocalBook true, so the local reader still opens with chapterId.
			// Only fileType 2 counts as local.
			if (chapItem == null) {
				log.fatal("fail to get chapterId:" + chapterId
						+ " with bookId:" + bookId);
			} else if(chapItem.fileType!=2){
				isLocalBook=false;
			}
			if (isLocalBook) {
				startLocalReader(chapterId);
			} else {
				startWebkitReader(chapItem);
			}
		}
		
		

	}
	
	public final void startLocalReader(Integer chapterId){
		
		// When opened from the reader, the chapter id goes back as a RESULT_OK result. Otherwise
		// readChapter is set on the in-memory book only, without updateBookItem, before
		// BookReaderActivity starts.
		if(this.fromReader){
			Intent intent=new Intent();
			intent.putExtra(CHAPTER_ID, chapterId);
			this.setResult(-1, intent);
			finish();
		}else{
			bookItem.readChapter = chapterId;
			Intent intent = new Intent();
			intent.setClass(this, BookReaderActivity.class);
			intent.putExtra("bi", bookItem.bookId);
			startActivity(intent);
		}
		
		
	}
	
	public final void startWebkitReader(BookChapterItem item){
		// Saves the chapter index through BookItemMng before opening the web view.
		bookItem.readChapter = item.chapterIndex;
		BookItemMng.getInstance(this).updateBookItem(bookItem);
		
		Intent intent = new Intent();
		intent.setClass(this, WebkitReaderActivity.class);
		intent.putExtra("bi", bookItem.bookId);
		// The chapter URL is the book's sourceUpdated value followed by the item's sourceUri.
		intent.putExtra("srcUrl", bookItem.sourceUpdated+item.sourceUri);
		intent.putExtra("chapterName", item.chapterName);
		startActivity(intent);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();

	}

	// callback

	public void onServiceCallback(Bundle bundle) {
		super.onServiceCallback(bundle);
		if (bundle != null) {
			// Both values are read and discarded, so callbacks change nothing here.
			bundle.getString("__action");
			bundle.getInt("errcode", 0);

		}

	}

	// remote service

	public void onServiceConnected() {
		super.onServiceConnected();
		// no need this time
	}

}
