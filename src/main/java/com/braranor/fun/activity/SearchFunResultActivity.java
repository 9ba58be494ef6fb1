/*
 * Shows the results of a keyword search as an animated list. onCreate reads the keyword from the
 * intent, builds the views, and fills bookList from a file cache, and only then creates the
 * adapter over that list. If the cache read fails or the cached list is more than an hour old,
 * loadFailed stays true. The service connection then starts a fresh keyword search, and its
 * outcome is posted to messageHandler as a message code. Cover images are fetched through
 * DlService, with per-cover attempt limits kept in coverTryRecords. Static methods let code
 * holding the activity reach its private fields and methods.
 */
package com.braranor.fun.activity;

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

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.fun.service.DlService;
import com.braranor.read.BkServiceCallback;
import com.braranor.read.BookCounter;
import com.braranor.read.BookItem;
import com.braranor.read.BookItemManager;
import com.braranor.read.FileCache;
import com.braranor.read.FunItemCallback;
import com.braranor.read.FunListAdapter;
import com.braranor.read.FunListManager;
import com.braranor.read.FunResultCloseClickListener;
import com.braranor.read.FunResultDownloadCallback;
import com.braranor.read.FunResultHandler;
import com.braranor.read.FunResultItemClickListener;
import com.braranor.read.FunResultLoadTask;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.ListActionLauncher;
import com.braranor.read.LogoDownloadListener;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFunResultActivity extends BasicActivity {
	private static final Logger logger = LoggerFactory.getLogger();

	private Context context;
	private String keyword;

	private AbsListView listView = null;
	private LayoutAnimationController layoutAnimation;

	/**
	 * Starts as an empty list so the adapter and the visibility checks still work when the cache
	 * read returns early without assigning it.
	 */
	private List bookList = new ArrayList();
	private FunListAdapter adapter;
	private TextView emptyView = null;
	/**
	 * True when the cache gave no usable or fresh list; onServiceConnected then asks the service
	 * to search again instead of settling the empty-view state.
	 */
	private Boolean loadFailed = false;

	/**
	 * Maps the key joined from funId and imgName to a BookCounter of download attempts; it is
	 * created on the first download and cleared in onDestroy.
	 */
	private Map coverTryRecords;

	private AdapterView.OnItemClickListener itemClickListener = new FunResultItemClickListener(
			this);

	private FunItemCallback adapterCallback = new FunResultDownloadCallback(
			this);

	private BkServiceCallback downloadCallback = new LogoDownloadListener(this);

	public Handler messageHandler = new FunResultHandler(this);

	/**
	 * Returns silently when the download service is absent or the item has no image name, because
	 * then neither a request nor a record key can be built.
	 */
	private void downloadCover(BookItem item) {
		if (DlService.getInstance() == null) {
			return;
		}
		if (item.imgName == null) {
			return;
		}
		String takeId = FunUrlBuilder.joinKeys(item.funId, item.imgName);
		if (coverTryRecords == null) {
			coverTryRecords = new HashMap();
		}
		BookCounter bc = (BookCounter) coverTryRecords.get(takeId);
		if (bc == null) {
			bc = new BookCounter(this);
		}
		long nowTime = System.currentTimeMillis();
		// limit retries of the same cover and wait at least 10 seconds between them
		if (bc.count <= 3 && (bc.total + 10 * 1000) <= nowTime) {
			// Example: with total at 100,000 ms, a call at 105,000 ms is refused because 110,000
			// is later than now; a call at 110,000 ms goes ahead, raising count and stamping
			// total. Once count is above 3, every later call for this key is refused.
			bc.count++;
			bc.total = System.currentTimeMillis();
			// The counter is stored only when an attempt goes ahead, so refused calls for a new
			// key leave no record.
			coverTryRecords.put(takeId, bc);
			DlService.getInstance().downloadImage(item.funId, item.imgName,
					item.imgSrc, item.ref, downloadCallback);
		} else {
			logger.infoIfEnabled("Not to download the same online cover:"
					+ takeId + " too much time," + " tryCount:" + bc.count
					+ ",lastTime:" + "" + bc.total + ",nowTime:" + nowTime);
		}
	}

	/**
	 * Only the non-empty case hides emptyView; in the empty case its visibility and text are left
	 * to onServiceConnected.
	 */
	private void updateListVisibility() {
		if (bookList != null && bookList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each call runs FunResultLoadTask on a new thread, off the UI thread.
	 */
	private void startLoading() {
		Thread loader = new Thread(new FunResultLoadTask(this));
		loader.start();
	}

	private void loadBookListFromCache() {
		FileCache cache;
		String keys;
		String oltDir;
		try {
			keys = FunUrlBuilder.getFunListPath(keyword);
			oltDir = FunUrlBuilder.getOltDirectory();
			cache = new FileCache();
			// The third argument is a timestamp seven days before now: 7*24*3600*1000 =
			// 604,800,000 ms, which still fits in an int.
			if (!cache.open(oltDir, true, System.currentTimeMillis() - 7 * 24 * 3600 * 1000)) {
				logger.warnIfEnabled("fail to open:" + oltDir);
				loadFailed = true;
				return;
			}

			byte[] data = cache.get2(keys);
			if (data == null) {
				logger.infoIfEnabled(keys + " no data for author list");
				loadFailed = true;
				return;
			}
			// The parsed list replaces bookList even when it is stale. The freshness check below
			// only sets loadFailed, so cached entries are shown while a new search is requested.
			// Example: a list cached at T is stale at T + 3,600,000 ms or later.
			bookList = FunListManager.parseFunList(data, null);
			long cacheTime = cache.getTime(keys);
			// cached list older than one hour must be reloaded
			if (cacheTime <= 0
					|| (cacheTime + (1 * 60 * 60 * 1000)) <= System
							.currentTimeMillis()) {
				loadFailed = true;
			} else {
				loadFailed = false;
			}
			logger.infoIfEnabled("author book list count:" + bookList.size());
			if (bookList.size() <= 0) {
				messageHandler.sendEmptyMessage(3);
			} else {
				// Each parsed item is registered with BookItemManager before message 2 is posted;
				// an empty parse posts message 3 instead.
				for (BookItem item : (List<BookItem>) bookList) {
					BookItemManager.getInstance(context).addOnlineBook(item);
				}
				messageHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadFailed = true;
		}
	}

	@Override
	protected final void onServiceConnected() {
		super.onServiceConnected();
		if (isFinishing()) {
			return;
		}
		if (App.debugMode) {
			logger.infoIfEnabled("onServiceConnected");
		}
		// A failed or stale cache read makes the connection start a keyword search, and its result
		// arrives through onServiceCallback.
		if (loadFailed) {
			helper.searchBooksByKeyword(keyword);
			return;
		}
		// With a fresh cache the list is final here, so emptyView shows the keyword no-data text
		// when the list is empty.
		if (bookList != null && bookList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.toast_msg_keyword_nodata);
		}
	}

	@Override
	protected final void onServiceCallback(Bundle extra) {
		super.onServiceCallback(extra);
		String action;
		int errCode;
		int taskid;

		if (App.debugMode) {
			logger.debug("onServiceCallback");
		}
		if (extra == null)
			return;
		action = extra.getString("__action");
		errCode = extra.getInt("errcode", 0);
		if (App.debugMode) {
			logger.debug("action: " + action + ", errCode: " + errCode
					+ ", param: " + extra);
		}
		// Defaults to -1111 and is used only in the warning for unrecognised actions.
		taskid = extra.getInt("taskid", -1111);
		// Only the keyword list action is handled: a non-zero errcode posts message 1 and success
		// posts 0, leaving the UI work to FunResultHandler.
		if (action.equalsIgnoreCase("ol_keyword_book_list")) {
			if (errCode != 0) {
				messageHandler.sendEmptyMessage(1);
				return;
			}
			messageHandler.sendEmptyMessage(0);
		} else {
			logger.warnIfEnabled("taskId:" + taskid + "," + action);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			logger.errorIfEnabled("intent is null");
			finish();
			return;
		}

		keyword = intent.getStringExtra("keyword");
		// A missing or empty keyword closes the activity, since there is nothing to search for and
		// no cache key to build.
		if (keyword == null || keyword.compareTo("") == 0) {
			logger.errorIfEnabled("mKeyword is null");
			finish();
			return;
		}
		context = getApplicationContext();
		setContentView(R.layout.search_result);
		((TextView) findViewById(R.id.titlebar_text)).setText(keyword);

		ImageButton close = (ImageButton) findViewById(R.id.titlebar_close);

		close.setOnClickListener(new FunResultCloseClickListener(this));

		emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setText(R.string.toast_msg_nodata);

		listView = (AbsListView) findViewById(R.id.list);

		// Each row fades in over 50 ms while sliding down from one row height above over 100 ms.
		// The controller staggers the rows by half an animation duration.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f
		);
		animation.setDuration(100);
		set.addAnimation(animation);

		layoutAnimation = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(layoutAnimation);

		// The cache read must come before the adapter is built, because it assigns a new list to
		// bookList and the adapter takes the reference current at construction.
		loadBookListFromCache();

		adapter = new FunListAdapter(context, bookList, adapterCallback, new ListActionLauncher(this));
		((AdapterView)listView).setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		updateListVisibility();
	}

	@Override
	protected void onDestroy() {
		logger.verbose("onDestroy");
		if (coverTryRecords != null) {
			coverTryRecords.clear();
		}
		super.onDestroy();
	}

	/**
	 * These static methods expose private fields and methods to code that holds a reference to the
	 * activity.
	 */
	public static AbsListView getListView(SearchFunResultActivity activity) {
		return activity.listView;
	}

	public static void downloadCover(SearchFunResultActivity activity,
			BookItem item) {
		activity.downloadCover(item);
	}

	public static Logger getLogger() {
		return logger;
	}

	public static List getBookList(SearchFunResultActivity activity) {
		return activity.bookList;
	}

	public static FunListAdapter getAdapter(SearchFunResultActivity activity) {
		return activity.adapter;
	}

	public static void refreshListVisibility(SearchFunResultActivity activity) {
		activity.updateListVisibility();
	}

	public static TextView getEmptyView(SearchFunResultActivity activity) {
		return activity.emptyView;
	}

	public static Context getContext(SearchFunResultActivity activity) {
		return activity.context;
	}

	public static void startLoading(SearchFunResultActivity activity) {
		activity.startLoading();
	}

	public static void loadBookList(SearchFunResultActivity activity) {
		activity.loadBookListFromCache();
	}
}
