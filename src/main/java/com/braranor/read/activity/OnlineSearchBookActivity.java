/*
 * Searches online books by the keyword extra: on creation it parses a cached keyword book list,
 * registers each book in BookItemMng and binds the list to a BookRankAdapter. The parse records
 * whether the cache was missing, unreadable or older than one hour. When the service connects,
 * checkBookUpdate uses that flag either to start a keyword search through m_SH or to set the
 * notice. Callbacks for the keyword list action become MSG_BOOK_OK or MSG_BOOK_FAIL on
 * SearchResultHandler. Cover downloads go through checkOnlineBookCover, which limits retries per
 * book in a map cleared on destroy.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.BookRankAdapter;
import com.braranor.read.BookCallback2;
import com.braranor.read.BookItemClickListener2;
import com.braranor.read.BookLogoCallback;
import com.braranor.read.BookListConfig;
import com.braranor.read.BookItemMng;
import com.braranor.read.Book;
import com.braranor.read.BlockCache;
import com.braranor.read.FinishOnClickListener;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.R;
import com.braranor.read.ReadKeywordBookTask;
import com.braranor.read.SearchCallbackAdapter;
import com.braranor.read.SearchResultHandler;
import com.braranor.read.SearchRetryState;
import com.braranor.read.UrlBuilder;
import com.braranor.read.service.DlService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OnlineSearchBookActivity extends BasicActivity{

	/**
	 * Message codes sent to mHander.
	 */
	private static final int MSG_BOOK_OK=0;
	private static final int MSG_BOOK_FAIL=1;
	private static final int MSG_REFRESH_BOOK_LIST = 2;
	private static final int MSG_BOOK_NO_RESULT = 3;

	/**
	 * One hour in milliseconds; a cached list older than this is fetched again.
	 */
	private static final long maxTimeForOnlineBookList = 1000 * 60 * 60 * 1;//60分钟

	public AbsListView listView = null;
	public BookRankAdapter bookAdapter;
	public Context mContext = null;
	/**
	 * Starts as an empty list, so the adapter built in onCreate still gets a list when no cache
	 * was read.
	 */
	public List bookList = new ArrayList();
	private LayoutAnimationController controller;

	private String mKeyword;
	public TextView tvNotice = null;

	/**
	 * Set by readKeywordBookFile: true when the cache can't be opened, holds no list, is older
	 * than an hour, or reading throws.
	 */
	private Boolean shouldRefreshBookList = false;

	public final static Logger2 log=LoggerFactory2.getLogger();

	public Handler mHander = new SearchResultHandler(this);

	AdapterView.OnItemClickListener bookListener = new BookItemClickListener2(this);

	BookCallback2  downloadLogoCallback = new SearchCallbackAdapter(this);

	private IBkServiceCallback onlineBookLogoDlCb = new BookLogoCallback(this);

	/**
	 * Maps bookId to SearchRetryState; created on first use and emptied in onDestroy.
	 */
	private Map onlineDlLogoMap = null;

	/**
	 * Runs on service connection, after onCreate has read the cache. A stale or missing list
	 * starts a keyword search; otherwise the notice is hidden when books exist and shows the
	 * search notice when not.
	 */
	private void checkBookUpdate()
	{

		if (shouldRefreshBookList)
		{
			m_SH.searchBooks(mKeyword);
		}
		else
		{
			if ((bookList != null) && (bookList.size() > 0))
			{

				this.tvNotice.setVisibility(View.GONE);
			} else {
				this.tvNotice.setVisibility(View.VISIBLE);
				this.tvNotice.setText(R.string.search_notice);
			}
		}
	}

    /**
     * Asks DlService to download a cover at most once per 10 s per book, and only while its
     * tryCount is at most 3. Example: a book tried 4 s ago is skipped and logged, while one tried
     * 10 s or more ago is tried again with tryCount and lastTime updated. Nothing happens when
     * DlService has no instance or bookId is null.
     */
    public final void checkOnlineBookCover(String coverType, String bookId) {
        if ((DlService.getInstance() != null) && (bookId != null)) {
            if (onlineDlLogoMap == null) {
            	onlineDlLogoMap = new HashMap();
            }

            SearchRetryState retryState = (SearchRetryState) onlineDlLogoMap.get(bookId);

            if (retryState == null) {
                retryState = new SearchRetryState(this, null);
            }

            long nowTime = System.currentTimeMillis();

            if ((retryState.tryCount <= 3) && (retryState.lastTime + 1000 * 10 <= nowTime)) {
                retryState.tryCount ++  ;
                retryState.lastTime = System.currentTimeMillis();

                // The state is stored only when a download is attempted, so a fresh state for a
                // skipped book is not kept.
                onlineDlLogoMap.put(bookId, retryState);

                DlService.getInstance().downloadCoverIfMissing(coverType, bookId, onlineBookLogoDlCb);
            } else {
                log.debug("Not to download the same online cover:" + bookId + " too much time, tryCount:" + retryState.tryCount + ",lastTime:" + retryState.lastTime + ",nowTime:" + nowTime);
            }
        }
    }

    private void clear() {
    	if (onlineDlLogoMap != null) {
    		onlineDlLogoMap.clear();
    	}
    }

	public final void loadAuthorBookData(){

		Thread t=new Thread(new ReadKeywordBookTask(this));
		t.start();
	}

	/**
	 * Reads the keyword's list file from the block cache, opened with the current time minus
	 * 604800000 ms (seven days), parses it into Book items and decides whether a refresh is
	 * needed.
	 */
	public final void readKeywordBookFile(){
		try {
			final String listfilename= UrlBuilder.getBookListFileNameAlt(this.mKeyword);
			final String olpdirpath= UrlBuilder.getOltDirPath();

			BlockCache fileCache = new BlockCache();
			boolean openRet = fileCache.open(olpdirpath, true, System.currentTimeMillis() - 604800000L);
			if (!openRet){
				log.notice("fail to open:" + olpdirpath);
				this.shouldRefreshBookList = true;
			}else{

				byte[] buffer = fileCache.get3(listfilename);
				if (buffer == null){
					log.debug(listfilename + " no data for author list");
					this.shouldRefreshBookList = true;
				}else{
					bookList = BookListConfig.parseBookList(buffer, null);

					long nowTime = System.currentTimeMillis();
					long fileTime = fileCache.getTimestamp(listfilename);

					// Example: a file stored 30 minutes ago keeps the cache and sets the flag
					// false, while one stored 61 minutes ago, or with a timestamp of 0 or less,
					// asks for a refresh. The parsed list is shown either way.
					if ((fileTime <= 0) || ((fileTime + this.maxTimeForOnlineBookList) <= nowTime)){
						this.shouldRefreshBookList = true;
					}else{
						this.shouldRefreshBookList = false;
					}

					log.debug("author book list count:" + bookList.size());
					// An empty parse sends MSG_BOOK_NO_RESULT; otherwise every book is registered
					// and MSG_REFRESH_BOOK_LIST is sent.
					if (bookList.size() <= 0){
						this.mHander.sendEmptyMessage(MSG_BOOK_NO_RESULT);
					}else{

						Iterator<Book> iterator = bookList.iterator();
						while (iterator.hasNext()){
							Book bookItem = iterator.next();

							// Every parsed book is also registered as an online item in the shared
							// BookItemMng.
							BookItemMng book_store = BookItemMng.getInstance(mContext);
							book_store.addOnlineBookItem(bookItem);
						}

						this.mHander.sendEmptyMessage(MSG_REFRESH_BOOK_LIST);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.shouldRefreshBookList = true;
		}
	}

	/**
	 * Shows the list and hides the notice when books exist; otherwise hides the list and leaves
	 * the notice as it is.
	 */
	public final void refleshViewData(){

		if ((bookList != null) && (bookList.size() > 0)){
			this.listView.setVisibility(View.VISIBLE);
			this.tvNotice.setVisibility(View.GONE);
		}else{
			this.listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		Intent intent = getIntent();
		if(intent == null){

			log.fatal("intent is null");

			finish();
		}

		// A missing or empty keyword finishes the activity before any view is set up.
		mKeyword = intent.getStringExtra("keyword");
		if ((mKeyword == null) || (mKeyword.compareTo("") == 0)){

			log.fatal("mKeyword is null");

			finish();
			return;
		}

		// The application context, not the activity, is what the adapter and BookItemMng receive.
		mContext = getApplicationContext();

		setContentView(R.layout.online_book_list_main);

		final TextView title = (TextView) findViewById(R.id.titleName);
		title.setText(mKeyword);

		final ImageButton finishBtn = (ImageButton) this.findViewById(R.id.imgBack);

		finishBtn.setOnClickListener(new FinishOnClickListener(this));

		this.tvNotice = (TextView) findViewById(R.id.notice);

		// The notice shows search_notice2 until checkBookUpdate or the handler changes it.
		tvNotice.setText(R.string.search_notice2);

		listView = (AbsListView) findViewById(R.id.bookList);

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
		);
		animation.setDuration(100);
		set.addAnimation(animation);

		controller = new LayoutAnimationController(set, 0.5f);
		this.listView.setLayoutAnimation(controller);

		// The cache is read before the adapter is created so it starts with the parsed list, and
		// refleshViewData then sets visibility from that list.
		readKeywordBookFile();

		bookAdapter = new BookRankAdapter(mContext, bookList, downloadLogoCallback, 0);
		listView.setAdapter(bookAdapter);

		listView.setOnItemClickListener( bookListener);

		refleshViewData();
	}

	@Override
	protected void onDestroy() {
		log.verbose("onDestroy");

		clear();
		super.onDestroy();
	}

	public void onServiceCallback(Bundle bd) {

		super.onServiceCallback(bd);

		if (bd != null){
			final String action = bd.getString("__action");
			final int errCode = bd.getInt("errcode", 0);
			final int taskId = bd.getInt("taskid", -1111);

			// Only the keyword list action is handled, with errcode choosing MSG_BOOK_FAIL or
			// MSG_BOOK_OK; for other actions the task id is just logged.
			if (action.equalsIgnoreCase("ol_keyword_book_list")){
				if (errCode != 0){
					this.mHander.sendEmptyMessage(MSG_BOOK_FAIL);
				}else{
					this.mHander.sendEmptyMessage(MSG_BOOK_OK);
				}
			}else{
				log.notice("taskId:" + taskId + "," + action);
			}
		}
	}

	public void onServiceConnected() {
		super.onServiceConnected();

		checkBookUpdate();
	}

}
