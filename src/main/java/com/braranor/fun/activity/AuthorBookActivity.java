/*
 * Lists the books by one author, whose id and name come from the launching Intent. onCreate reads
 * the author's list synchronously from a file cache and binds it to a FunListAdapter. loadFailed
 * records whether that cached copy is missing, unreadable or more than an hour old. When the
 * service binds, onServiceConnected asks helper for a fresh list if loadFailed is set. The reply
 * reaches onServiceCallback, which posts REFRESH_DATA or BOOK_LOAD_FAIL to handler. downloadCover
 * throttles cover image requests per book using the retry state kept in coverTryCounts.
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
import com.braranor.read.AuthorBookAdapter;
import com.braranor.read.AuthorBookHandler2;
import com.braranor.read.AuthorBookItemClickListener;
import com.braranor.read.AuthorBookRefresher;
import com.braranor.read.BkServiceCallback;
import com.braranor.read.BookItem;
import com.braranor.read.BookItemManager;
import com.braranor.read.DownloadLogoListener;
import com.braranor.read.FileCache;
import com.braranor.read.FinishClickListener2;
import com.braranor.read.FunItemCallback;
import com.braranor.read.FunListAdapter;
import com.braranor.read.FunListManager;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.ListActionLauncher;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.RetryState3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AuthorBookActivity extends BasicActivity {

	private static final Logger log = LoggerFactory.getLogger();

	private LayoutAnimationController layoutAnimation;

	private AbsListView listView = null;

	/**
	 * This raw list of BookItem is reassigned by loadAuthorBooks rather than filled in place. It
	 * starts as an empty list, so a failed first load leaves it empty rather than null.
	 */
	private List bookList = new ArrayList();

	private TextView emptyView = null;

	/**
	 * Set to false only when cached data exists and its timestamp is within the last hour. Any
	 * other outcome sets it to true, and then onServiceConnected requests the list from the
	 * service.
	 */
	private Boolean loadFailed = false;

	private String authorId;

	private String authorName;

	private FunListAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener = new AuthorBookItemClickListener(
			this);

	private FunItemCallback adapterCallback = new AuthorBookAdapter(this);

	private BkServiceCallback downloadCallback = new DownloadLogoListener(this);

	/**
	 * Receives the REFRESH_DATA, BOOK_LOAD_FAIL and BOOK_LOAD_SUCESS codes defined at the bottom
	 * of this class, posted from loadAuthorBooks and onServiceCallback.
	 */
	public Handler handler = new AuthorBookHandler2(this);
	
	private boolean fromBookDetailPage = false;
	
	/**
	 * Holds the application context taken in onCreate, not the activity itself. It is null until
	 * onCreate passes its checks.
	 */
	private Context context;

	/**
	 * Maps a key made by joining funId and imgName to that cover's RetryState3. It is created
	 * lazily by downloadCover and cleared in onDestroy.
	 */
	private Map coverTryCounts;

	/**
	 * Returns without doing anything if DlService has no instance or the item has no image name. A
	 * download is allowed only while tryCount is at most 3 and at least 10000 ms have passed since
	 * lastTime. Each allowed call raises tryCount, so a state that starts at 0 permits four
	 * downloads. Example: if the first download happens at time t, a call at t+4 s is logged and
	 * skipped, and a call at t+10 s downloads again.
	 */
	public static void downloadCover(AuthorBookActivity adapter, BookItem item) {
		if (DlService.getInstance() == null) {
			return;
		}
		if (item.imgName == null) {
			return;
		}
		String key = FunUrlBuilder.joinKeys(item.funId, item.imgName);
		if (adapter.coverTryCounts == null) {
			adapter.coverTryCounts = new HashMap();
		}
		RetryState3 state = (RetryState3) adapter.coverTryCounts.get(key);
		if (state == null) {
			state = new RetryState3(adapter);
		}
		long nowTime = System.currentTimeMillis();
		if (state.tryCount <= 3
				&& state.lastTime + 10000L <= nowTime) {
			state.tryCount+=1;
					
			state.lastTime = System.currentTimeMillis();
			// The state is stored only when a download goes ahead. A new state that is rejected is
			// therefore not kept.
			adapter.coverTryCounts.put(key, state);
			// need to refresh logo
			DlService.getInstance().downloadImage(item.funId, item.imgName, item.imgSrc,
					item.ref, adapter.downloadCallback);
		} else {
			log.infoIfEnabled("Not to download the same online cover:" + key
					+ " too much time, tryCount:" + state.tryCount
					+ ",lastTime:" + state.lastTime + ",nowTime:" + nowTime);
		}
	}

	/**
	 * When there are books, the list is shown and the empty view is hidden. Otherwise the list is
	 * only made INVISIBLE, which keeps its space, and the empty view is left as it is; its
	 * no-books text is set in onServiceConnected.
	 */
	private void updateViews() {
		if (bookList != null && bookList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs AuthorBookRefresher on a new plain thread. No reference to the thread is kept.
	 */
	public static void loadBooksAsync(AuthorBookActivity act) {
		new Thread(new AuthorBookRefresher(act)).start();
	}

	/**
	 * Opens the cache directory with a cutoff of 604800000 ms (7 days) before now, then reads and
	 * parses the author's list XML. Freshness uses a 3600000 ms window. Example: an entry written
	 * 30 minutes ago gives timex + 1 h > now, so loadFailed is false. An entry written 2 hours ago
	 * still fills bookList, but loadFailed is set to true.
	 */
	private void loadAuthorBooks() {
		try {
			String name = FunUrlBuilder.getBveListXmlPath(authorId);
			String dir = FunUrlBuilder.getOltDirectory();
			FileCache cache = new FileCache();
			if (cache.open(dir, true, System.currentTimeMillis() - 604800000L)) {
				byte data[] = cache.get2(name);
				if (data != null) {
					bookList = FunListManager.parseFunList(data, null);
					long timex = cache.getTime(name);
					if (timex > 0
							&& timex + 3600000L > System
									.currentTimeMillis()) {
						loadFailed = false;
					} else {
						loadFailed = true;
					}

					log.infoIfEnabled("author book list count:"
							+ bookList.size());
					// An empty parse posts BOOK_LOAD_FAIL but keeps the timestamp-based loadFailed
					// value. A fresh but empty file therefore leads to the no-books message
					// instead of a service request.
					if (bookList.size() <= 0) {
						handler.sendEmptyMessage(BOOK_LOAD_FAIL);
					} else {
						// add to the book list
						Iterator itt = bookList.iterator();
						// Each parsed book is registered with BookItemManager before success is
						// posted.
						while (itt.hasNext()) {
							BookItem item = (BookItem) itt.next();
							BookItemManager.getInstance(context).addOnlineBook(
									item);
						}
						handler.sendEmptyMessage(BOOK_LOAD_SUCESS);

					}
				} else {
					// When the cache holds no data, no message is posted and bookList keeps its
					// previous contents.
					log.infoIfEnabled(name + " no data for author list");
					this.loadFailed = true;
				}
			} else {
				log.warnIfEnabled("fail to open:" + dir);
				this.loadFailed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.loadFailed = true;
		}
	}

	@Override
	public final void onServiceConnected() {
		super.onServiceConnected();
		if (isFinishing()) {
			return;
		}
		if (App.debugMode)
			log.infoIfEnabled("onServiceConnected");
		if (loadFailed) {
			helper.getAuthorBookList(this.authorId);
		} else {
			if (bookList == null || bookList.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(R.string.msg_no_books);
			} else {
				emptyView.setVisibility(View.GONE);
				
			}
		}
	}

	@Override
	public final void onServiceCallback(Bundle params) {
		super.onServiceCallback(params);
		if (App.debugMode)
			log.debug("onServiceCallback");
		if (params != null) {
			String action = params.getString("__action");
			int errCode = params.getInt("errcode", 0);
			if (App.debugMode)

				log.debug("action: " + action + ", errCode: " + errCode
						+ ", param: " + params);
			int taskId = params.getInt("taskid", -1111);
			// Only the author-list action is handled. errcode defaults to 0 when absent, so a
			// reply without it counts as success and posts REFRESH_DATA. For other actions taskid
			// is used only in the warning.
			if (action.equalsIgnoreCase("ol_author_book_list")) {
				if (errCode != 0) {
					handler.sendEmptyMessage(BOOK_LOAD_FAIL);
				} else {
					handler.sendEmptyMessage(REFRESH_DATA);
				}
			} else {
				log.warnIfEnabled("taskId:" + taskId + "," + action);
			}

		}
	}

	/**
	 * These static accessors give code outside this class access to the private state and to the
	 * private load and view methods.
	 */
	public static Logger getLogger() {
		return log;
	}

	public static List getBookList(AuthorBookActivity act) {
		return act.bookList;
	}

	public static FunListAdapter getAdapter(AuthorBookActivity act) {
		return act.adapter;
	}

	public static AbsListView getListView(AuthorBookActivity act) {
		return act.listView;
	}

	public static Context getContext(AuthorBookActivity act) {
		return act.context;
	}

	public static void reloadBooks(AuthorBookActivity act) {
		act.loadAuthorBooks();
	}

	public static void refreshViews(AuthorBookActivity act) {
		act.updateViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		if (it == null) {
			log.errorIfEnabled("intent is null");
			finish();
			return;
		}
		authorId = it.getStringExtra("ai");
		authorName = it.getStringExtra("ba");
		fromBookDetailPage = it.getBooleanExtra("fromBookDetailPage", false);
		if (authorId == null || authorId.length() <= 0 || authorName == null) {
			log.errorIfEnabled("authorId or authorName is null");
			finish();
			return;
		}
		context = getApplicationContext();
		setContentView(R.layout.author_list_2);
		TextView tv = (TextView) findViewById(R.id.header_title);
		tv.setText(authorName);

		ImageButton backBtn = (ImageButton) findViewById(R.id.header_btn_cancel);
		backBtn.setOnClickListener(new FinishClickListener2(this));

		emptyView = (TextView) findViewById(R.id.empty);

		listView = (AbsListView) findViewById(R.id.book_list);

		// Each row fades in over 50 ms while sliding down from one row height above over 100 ms.
		// The 0.5 delay is a fraction of the set's 100 ms duration, so consecutive rows start 50
		// ms apart.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);

		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);

		animation.setDuration(100);
		set.addAnimation(animation);
		layoutAnimation = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(layoutAnimation);
		loadAuthorBooks();
		adapter = new FunListAdapter(context, bookList, adapterCallback, new ListActionLauncher(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		updateViews();
	}

	@Override
	public void onDestroy() {
		log.verbose("onDestroy");
		// Retry counts are cleared before the base onDestroy releases the service client.
		if (coverTryCounts != null) {
			coverTryCounts.clear();
		}
		super.onDestroy();
	}

	/**
	 * These are the message codes this class posts to handler.
	 */
	private static final int REFRESH_DATA = 0;
	private static final int BOOK_LOAD_FAIL = 1;
	private static final int BOOK_LOAD_SUCESS = 2;
}
