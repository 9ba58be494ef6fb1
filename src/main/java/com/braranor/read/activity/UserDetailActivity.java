/*
 * Screen that shows one user's profile header and four tabbed lists: events, books, friends and
 * fans. onCreate builds the layout, then either uses a UserItem passed in the Intent or reads it
 * from a local BlockCache file. Each list is read from its own cache file, and a per-list
 * shouldRefresh flag is set when the file is missing, unreadable or too old. Once the service
 * connects, the check*Update methods clear each set flag and send one server request. Server
 * replies arrive in onServiceCallback and are turned into message codes posted to mHander.
 * Background reads post messages there too.
 */
package com.braranor.read.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.read.R;
import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.UserDetailFinishListener;
import com.braranor.read.UserDetailIconCallback;
import com.braranor.read.UserDetailLogoCallback;
import com.braranor.read.UserDetailItemClickListener;
import com.braranor.read.UserDetailHandler2;
import com.braranor.read.ReadUserItemFileTask;
import com.braranor.read.ReadUserBaseFileTask;
import com.braranor.read.ReadEventFileTask;
import com.braranor.read.ReadBookFileTask;
import com.braranor.read.ReadFanFileTask;
import com.braranor.read.ReadFriendFileTask;
import com.braranor.read.UserDetailClickListener;
import com.braranor.read.BookRankAdapter;
import com.braranor.read.UserListAdapter3;
import com.braranor.read.CommentListAdapter;
import com.braranor.read.TabOneClickListener;
import com.braranor.read.TabTwoClickListener;
import com.braranor.read.TabThreeClickListener;
import com.braranor.read.TabFourClickListener;
import com.braranor.read.UserIconCallback6;
import com.braranor.read.UserIconCallback7;
import com.braranor.read.UserIconCallback10;
import com.braranor.read.TryCounter;
import com.braranor.read.BookCallback2;
import com.braranor.read.BlockCache;
import com.braranor.read.UserHotInfo;
import com.braranor.read.UserItem;
import com.braranor.read.UserListManager;
import com.braranor.read.UrlBuilder;
import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.BookListConfig;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.service.DlService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User detail
 */
public class UserDetailActivity extends BasicActivity {
	public static final Logger2 log = LoggerFactory2.getLogger();

	/**
	 * Message codes posted to mHander by the file readers and by onServiceCallback. The list codes
	 * come in success and failure pairs.
	 */
	private static final int MSG_USER_OK = 0;
	private static final int MSG_USER_FAIL = 1;

	private static final int MSG_BOOK_OK = 2;
	private static final int MSG_BOOK_FAIL = 3;

	private static final int MSG_REFRESH_BOOK_LIST = 4;
	private static final int MSG_REFRESH_BOOK_DETAIL = 5;
	private static final int MSG_REFRESH_USER_ICON = 6;
	private static final int MSG_REFRESH_FAN_LIST = 7;

	private static final int MSG_FAN_OK = 8;
	private static final int MSG_FAN_FAIL = 9;
	private static final int MSG_REFRESH_FRIEND_LIST = 10;

	private static final int MSG_FRIEND_OK = 11;
	private static final int MSG_FRIEND_FAIL = 12;

	private static final int MSG_REFRESH_USER_BASE = 15;

	private static final int MSG_UPDATE_FRIEND_OK = 16;
	private static final int MSG_UPDATE_FRIEND_FAIL = 17;

	private static final int MSG_REFRESH_EVENT_LIST = 18;
	private static final int MSG_EVENT_OK = 19;
	private static final int MSG_EVENT_FAIL = 20;

	private static final int MSG_REFRESH_USER_ITEM = 21;
	private static final int MSG_USER_ITEM_OK = 22;
	private static final int MSG_USER_ITEM_FAIL = 23;

	/**
	 * Age limit for the cached user base file: 60000 ms, which is one minute.
	 */
	private static final long maxTimeForBase = 60000;
	/**
	 * Age limit for the cached list files and the cached self item: 3600000 ms, which is one hour.
	 * A file saved 30 minutes ago counts as fresh; one saved 61 minutes ago is requested again.
	 */
	private static final long maxTimeForList = 3600000;

	private LinearLayout llTabEvent;
	private LinearLayout llTabBook;
	private LinearLayout llTabFriend;
	private LinearLayout llTabFan;

	private TextView tvTabEvent;
	private TextView tvTabBook;
	private TextView tvTabFriend;
	private TextView tvTabFan;

	/**
	 * Tab ids used by currentTab, setBtnTextColor and switchTabView. Any other value selects no
	 * tab and loads no list.
	 */
	private final int TAB_EVENT = 1;
	private final int TAB_BOOK = 2;
	private final int TAB_FRIEND = 3;
	private final int TAB_FAN = 4;
	/**
	 * Starts on the events tab. initUiData and initSelectedTab both read it, so the events list is
	 * the first one loaded.
	 */
	public int currentTab = TAB_EVENT;

	private ImageView llUserIcon;

	/**
	 * Filled by readUserBaseFile and shown by refreshBase.
	 */
	public UserHotInfo mUserBase = null;// 用户基本信息

	public AbsListView listView = null;
	private TextView itemEmpty = null;
	private TextView rightBtn = null;

	/**
	 * Raw lists parsed from cache bytes. Each reader reassigns its own list, and the refleshXData
	 * methods show the list only when it is non-null and non-empty.
	 */
	public List eventList = null;
	public List bookList = null;
	public List fanList = null;
	public List friendList = null;

	private UserItem mUserItem;

	/**
	 * Staleness flags. The cache readers set them, often on a background thread. The check*Update
	 * methods test and clear them, and send a request only when the service is connected.
	 */
	private Boolean shouldRefreshUserSelf = false;
	private Boolean shouldRefreshUserBase = false;
	private Boolean shouldRefreshEventList = false;
	private Boolean shouldRefreshBookList = false;
	private Boolean shouldRefreshFanList = false;
	private Boolean shouldRefreshFriendList = false;
	/**
	 * Becomes true only in onServiceConnected. Until then no check*Update method sends a request,
	 * so the flags stay pending.
	 */
	private Boolean serviceIsConnect = false;

	public String mUserId;
	private String mUserName;

	public Context mContext;

	private LayoutAnimationController controller;

	/**
	 * Created lazily. It holds retry counters keyed by cover logo id or by user icon file name.
	 * Both check methods share it, and clear() empties it when the activity is destroyed.
	 */
	private Map onlineDlLogoMap;

	public BookRankAdapter bookAdapter;
	public CommentListAdapter eventAdapter;
	public UserListAdapter3 fanAdapter;
	public UserListAdapter3 friendAdapter;

	/**
	 * Download callbacks for the profile icon and for fan and friend icons. The public ones are
	 * passed to checkUserIcon by other code.
	 */
	private IBkServiceCallback userIconDlCb = new UserIconCallback6(this);
	public IBkServiceCallback fanIconDlCb = new UserIconCallback7(this);
	public IBkServiceCallback friendIconDlCb = new UserIconCallback10(this);

	/**
	 * downloadLogoCallback is given to the book, fan and friend adapters. onlineBookLogoDlCb is
	 * used by checkOnlineBookCover.
	 */
	BookCallback2 downloadLogoCallback = new UserDetailIconCallback(this);
	private IBkServiceCallback onlineBookLogoDlCb = new UserDetailLogoCallback(
			this);

	AdapterView.OnItemClickListener bookListener = new UserDetailItemClickListener(
			this);

	/**
	 * Receives every MSG_* code sent from background reads and from service callbacks.
	 */
	public Handler mHander = new UserDetailHandler2(this);

	/**
	 * Reads user_id, user_name and user_item from the Intent, sets up the views and the list's
	 * entry animation, then fills the UI. With no UserItem it first reads the cached self item;
	 * otherwise it calls initUiData at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			log.fatal("intent is null");
			finish();
		}

		// getSerializableExtra yields null when user_item is absent. That null decides which
		// branch runs at the end of this method.
		mUserId = intent.getStringExtra("user_id");
		mUserName = intent.getStringExtra("user_name");
		mUserItem = (UserItem) intent.getSerializableExtra("user_item");

		if (null == mUserId || mUserId.length() <= 0 || mUserName == null) {
			log.fatal("mUserId or mUserName  is null");
			finish();
		}

		mContext = getApplicationContext();

		setContentView(R.layout.user_detail);

		// The title shows the passed user name.
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mUserName);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new UserDetailFinishListener(this));

		llUserIcon = (ImageView) findViewById(R.id.user_icon);

		// One shared list view serves all four tabs. Switching tabs swaps its adapter and click
		// listener.
		listView = (AbsListView) findViewById(R.id.book_rank_list);
		itemEmpty = (TextView) findViewById(R.id.item_empty);

		rightBtn = (TextView) findViewById(R.id.right_btn);
		// The follow button stays hidden until refreshBase finds a fans count.
		rightBtn.setVisibility(View.INVISIBLE);
		rightBtn.setOnClickListener(new UserDetailClickListener(this));

		// 创建动画实例
		AnimationSet set = new AnimationSet(true);

		// Each list row fades in from fully transparent over 50 ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		// At the same time each row slides down from one row height above its slot to its place
		// over 100 ms.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		// A delay of 0.5 staggers each row's start by half the animation duration. With the 100 ms
		// set, rows start 50 ms apart.
		controller = new LayoutAnimationController(set, 0.5f);

		listView.setLayoutAnimation(controller);

		// With no UserItem in the Intent, the self item is read from the cache here.
		// readUserItemFile posts MSG_REFRESH_USER_ITEM only when the cache holds exactly one user.
		if (null == mUserItem) {
			log.debug("bookItem is null, bookId:" + mUserId
					+ ", get from file or network");
			readUserItemFile();
		} else {
			log.trace("bookId:" + mUserId + ",bookName:" + mUserName);
			initUiData();
		}
	}

	@Override
	protected void onDestroy() {
		log.verbose("onDestroy");

		clear();
		super.onDestroy();
	}

	/**
	 * Drops all retry counters so a new instance of the screen starts with none.
	 */
	private void clear() {
		if (onlineDlLogoMap != null) {
			onlineDlLogoMap.clear();
		}
	}

	/**
	 * Asks DlService for a book cover, limited by a per-logo TryCounter. Nothing happens when
	 * there is no DlService instance or no logoId.
	 */
	public final void checkOnlineBookCover(String bookId, String logoId) {
		if (null != DlService.getInstance() && logoId != null) {
			if (null == onlineDlLogoMap) {
				onlineDlLogoMap = new HashMap();
			}
			// A new counter is built for an unseen logo but is only stored in the map once a
			// download is actually started.
			TryCounter tryCounter = (TryCounter) onlineDlLogoMap.get(logoId);
			if (tryCounter == null) {
				tryCounter = new TryCounter(this, null);
			}

			long currentTime = System.currentTimeMillis();
			// A download is allowed while the counter is at most 3 and at least 10 seconds have
			// passed since the last try. For example, tryCount 3 with the last try 12 s ago passes
			// and becomes 4, and every later call for that logo is refused.
			if (tryCounter.tryCount <= 3
					&& (tryCounter.lastTime + 10 * 1000) <= currentTime) {

				// The counter is updated and stored before the request, so a second call within 10
				// s is refused.
				tryCounter.tryCount++;
				tryCounter.lastTime = System.currentTimeMillis();

				onlineDlLogoMap.put(logoId, tryCounter);

				DlService.getInstance().downloadBatch(bookId, logoId, onlineBookLogoDlCb);
			} else {
				log.debug("Not to download the same online cover:" + logoId
						+ " too much time, tryCount:" + tryCounter.tryCount
						+ ",lastTime:" + tryCounter.lastTime + ",nowTime:"
						+ currentTime);
			}
		}
	}

	/**
	 * Same retry rule as checkOnlineBookCover, but keyed by the icon file name that UrlBuilder
	 * derives from userId and sysIcon, so different users' icons count separately. The caller
	 * supplies the callback.
	 */
	public final void checkUserIcon(String userId, String sysIcon,
			IBkServiceCallback mCb) {
		if (null != DlService.getInstance()) {
			if (null == onlineDlLogoMap) {
				onlineDlLogoMap = new HashMap();
			}
			String fileName = UrlBuilder.getUserIconFileName(userId, sysIcon);
			TryCounter tryCounter = (TryCounter) onlineDlLogoMap.get(fileName);
			if (tryCounter == null) {
				tryCounter = new TryCounter(this, null);
			}

			long currentTime = System.currentTimeMillis();
			if (tryCounter.tryCount <= 3
					&& (tryCounter.lastTime + 10 * 1000) <= currentTime) {

				tryCounter.tryCount++;
				tryCounter.lastTime = System.currentTimeMillis();

				onlineDlLogoMap.put(fileName, tryCounter);

				DlService.getInstance().downloadChapters(userId, sysIcon, mCb);
			} else {
				log.debug("Not to download the same online icon:" + fileName
						+ " too much time, tryCount:" + tryCounter.tryCount
						+ ",lastTime:" + tryCounter.lastTime + ",nowTime:"
						+ currentTime);
			}
		}
	}

	/**
	 * Shows the shared list when the events are non-empty. Otherwise it hides the list and shows
	 * the empty label with the events message. The three methods below do the same for books, fans
	 * and friends, each with its own message.
	 */
	public final void refleshEventData() {
		if (null != eventList && eventList.size() > 0) {
			itemEmpty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.label_is_no_data3);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	public final void refleshBookData() {
		if (null != bookList && bookList.size() > 0) {
			itemEmpty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.label_is_no_book);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	public final void refleshFanData() {
		if (null != fanList && fanList.size() > 0) {
			itemEmpty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.label_user_fan_data);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	public final void refleshFriendData() {
		if (null != friendList && friendList.size() > 0) {
			itemEmpty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.label_user_friend_data);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts a new thread each time it is called, running a ReadEventFileTask built on this
	 * activity.
	 */
	public final void loadEventData() {
		Thread mReadEventFileThread = new Thread(new ReadEventFileTask(this));
		mReadEventFileThread.start();
	}

	/**
	 * Reads the cached event list, sets shouldRefreshEventList and posts MSG_REFRESH_EVENT_LIST
	 * when data was found. Any exception only marks the list for refresh. It is also called
	 * directly from initEventData on the calling thread.
	 */
	public final void readEventFile() {
		try {
			String fileName = UrlBuilder.getEventListFileName(mUserId, 0);
			String filePath = UrlBuilder.getOltDirPath();
			BlockCache cache = new BlockCache();
			// The cache under the online directory is opened with a time seven days before now
			// (604800000 ms). If it fails to open, the list is marked for a server refresh.
			if (!cache.open(filePath, true, System.currentTimeMillis()
					- 604800000L)) {
				log.error("fail to open:" + filePath);
				shouldRefreshEventList = true;
				return;
			}

			// A missing entry means nothing was cached yet, so the list must come from the server.
			byte[] bytes = cache.get3(fileName);

			if (bytes == null) {
				log.debug(fileName + " no data for user event list");
				shouldRefreshEventList = true;
			} else {
				// Cached data is shown even when stale. The timestamp only decides whether a
				// server request follows as well.
				eventList = UserListManager.parseEvents(bytes, null);

				long time = cache.getTimestamp(fileName);
				// A zero or negative timestamp counts as stale, as does any entry at least
				// maxTimeForList old.
				if (time <= 0 || (time + maxTimeForList) <= System
						.currentTimeMillis()) {
					shouldRefreshEventList = true;
				} else {
					shouldRefreshEventList = false;
				}
				log.debug("user event list count:" + eventList.size());
				mHander.sendEmptyMessage(MSG_REFRESH_EVENT_LIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			shouldRefreshEventList = true;
		}
	}

	public final void loadBookData() {
		Thread mReadBookFileThread = new Thread(new ReadBookFileTask(this));
		mReadBookFileThread.start();
	}

	/**
	 * Same flow as readEventFile for the user's book list. Each parsed book is also passed to
	 * BookItemMng.addOnlineBookItem before the refresh message is posted.
	 */
	public final void readBookFile() {
		try {
			String fileName = UrlBuilder.getBookListFileNameAlt(mUserId);
			String filePath = UrlBuilder.getOltDirPath();
			BlockCache cache = new BlockCache();
			if (!cache.open(filePath, true, System.currentTimeMillis()
					- 604800000L)) {
				log.error("fail to open:" + filePath);
				shouldRefreshBookList = true;
				return;
			}

			byte[] bytes = cache.get3(fileName);

			if (bytes == null) {
				log.debug(fileName + " no data for user book list");
				shouldRefreshBookList = true;
			} else {
				bookList = BookListConfig.parseBookList(bytes, null);

				long time = cache.getTimestamp(fileName);
				if (time <= 0 || (time + maxTimeForList) <= System
						.currentTimeMillis()) {
					shouldRefreshBookList = true;
				} else {
					shouldRefreshBookList = false;
				}
				log.debug("user book list count:" + bookList.size());

				// bookList不为空放入书架中
				if (bookList.size() > 0) {
					for (Book elem : (List<Book>) bookList) {
						BookItemMng.getInstance(mContext)
								.addOnlineBookItem(elem);
					}
				}

				mHander.sendEmptyMessage(MSG_REFRESH_BOOK_LIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			shouldRefreshBookList = true;
		}
	}

	public final void loadFanData() {
		Thread mReadFanFileThread = new Thread(new ReadFanFileTask(this));
		mReadFanFileThread.start();
	}

	/**
	 * Same flow as readEventFile for the fan list, parsed with parseUsers and announced with
	 * MSG_REFRESH_FAN_LIST.
	 */
	public final void readFanFile() {
		try {
			String fileName = UrlBuilder.getFanListFileName(mUserId);
			String filePath = UrlBuilder.getOltDirPath();
			BlockCache cache = new BlockCache();
			if (!cache.open(filePath, true, System.currentTimeMillis()
					- 604800000L)) {
				log.error("fail to open:" + filePath);
				shouldRefreshFanList = true;
				return;
			}

			byte[] bytes = cache.get3(fileName);

			if (bytes == null) {
				log.debug(fileName + " no data for user fan list");
				shouldRefreshFanList = true;
			} else {
				fanList = UserListManager.parseUsers(bytes, null);

				long time = cache.getTimestamp(fileName);
				if (time <= 0 || (time + maxTimeForList) <= System
						.currentTimeMillis()) {
					shouldRefreshFanList = true;
				} else {
					shouldRefreshFanList = false;
				}
				log.debug("user fan list count:" + fanList.size());

				mHander.sendEmptyMessage(MSG_REFRESH_FAN_LIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			shouldRefreshFanList = true;
		}
	}

	public final void loadFriendData() {
		Thread mReadFriendFileThread = new Thread(new ReadFriendFileTask(this));
		mReadFriendFileThread.start();
	}

	/**
	 * Same flow as readFanFile for the friend list, announced with MSG_REFRESH_FRIEND_LIST.
	 */
	public final void readFriendFile() {
		try {
			String fileName = UrlBuilder.getFriendListFileName(mUserId);
			String filePath = UrlBuilder.getOltDirPath();
			BlockCache cache = new BlockCache();
			if (!cache.open(filePath, true, System.currentTimeMillis()
					- 604800000L)) {
				log.error("fail to open:" + filePath);
				shouldRefreshFriendList = true;
				return;
			}

			byte[] bytes = cache.get3(fileName);

			if (bytes == null) {
				log.debug(fileName + " no data for user friend list");
				shouldRefreshFriendList = true;
			} else {
				friendList = UserListManager.parseUsers(bytes, null);

				long time = cache.getTimestamp(fileName);
				if (time <= 0 || (time + maxTimeForList) <= System
						.currentTimeMillis()) {
					shouldRefreshFriendList = true;
				} else {
					shouldRefreshFriendList = false;
				}
				log.debug("user friend list count:" + friendList.size());
				mHander.sendEmptyMessage(MSG_REFRESH_FRIEND_LIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			shouldRefreshFriendList = true;
		}
	}

	/**
	 * Reads the cached user base info, using the one-minute limit maxTimeForBase instead of the
	 * list limit.
	 */
	public final void readUserBaseFile() {
		try {
			String fileName = UrlBuilder.getBaseFileName(mUserId);
			String filePath = UrlBuilder.getOltDirPath();
			BlockCache cache = new BlockCache();
			if (!cache.open(filePath, true, System.currentTimeMillis()
					- 604800000L)) {
				log.error("fail to open:" + filePath);
				shouldRefreshUserBase = true;
				return;
			}

			byte[] bytes = cache.get3(fileName);

			if (bytes == null) {
				log.debug(fileName + " no data for user base");
				shouldRefreshUserBase = true;
			} else {
				mUserBase = UserListManager.parseUserHotInfo(bytes, null);
				// A parsed record with no userId is treated as no data. No refresh message is
				// sent, and a server request is flagged.
				if (null != mUserBase.userId) {
					long time = cache.getTimestamp(fileName);
					if (time <= 0 || (time + maxTimeForBase) <= System
							.currentTimeMillis()) {
						shouldRefreshUserBase = true;
					} else {
						shouldRefreshUserBase = false;
					}
					mHander.sendEmptyMessage(MSG_REFRESH_USER_BASE);
				} else {
					log.debug("get null for user base with file:" + fileName);
					shouldRefreshUserBase = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			shouldRefreshUserBase = true;
		}
	}

	/**
	 * Starts a new thread running a ReadUserBaseFileTask built on this activity.
	 */
	public final void loadUserBaseData() {
		Thread mLoadUserBaseThread = new Thread(new ReadUserBaseFileTask(this));
		mLoadUserBaseThread.start();
	}

	/**
	 * 读取某个用户ITEM
	 */
	public final void readUserItemFile() {
		// Reads the user's own item from the self cache file. Exactly one parsed user is accepted;
		// zero or several mark it for refresh. On success it posts MSG_REFRESH_USER_ITEM. An
		// exception here is only printed and leaves shouldRefreshUserSelf unchanged.
		try {
			String path = UrlBuilder.getSelfFileName(mUserId);
			String filePath = UrlBuilder.getOltDirPath();
			BlockCache cache = new BlockCache();
			if (!cache.open(filePath, true, System.currentTimeMillis()
					- 604800000L)) {
				log.error("fail to open:" + filePath);
				shouldRefreshUserSelf = true;
				return;
			}

			byte[] bytes = cache.get3(path);

			if (bytes == null) {
				log.debug(path + " no data for user self");
				shouldRefreshUserSelf = true;
			} else {
				ArrayList us = UserListManager.parseUsers(bytes, null);

				if (1 != us.size()) {
					log.debug("get " + us.size() + " user self with file:"
							+ path);
					shouldRefreshUserSelf = true;
				} else {
					mUserItem = (UserItem) us.get(0);

					long time = cache.getTimestamp(path);
					// Staleness uses the one-hour list limit, not the one-minute base limit.
					if (time <= 0 || (time + maxTimeForList) <= System
							.currentTimeMillis()) {
						shouldRefreshUserSelf = true;
					} else {
						shouldRefreshUserSelf = false;
					}

					mHander.sendEmptyMessage(MSG_REFRESH_USER_ITEM);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadUserItemData() {
		Thread mReadUserItemFileThread = new Thread(
				new ReadUserItemFileTask(this));
		mReadUserItemFileThread.start();
	}

	/**
	 * Maps each finished service action to a success or failure message for mHander. Action names
	 * are compared ignoring case, and unknown actions are only logged.
	 */
	@Override
	public void onServiceCallback(Bundle bundle) {
		super.onServiceCallback(bundle);

		if (null != bundle) {
			String action = bundle.getString("__action");
			// A bundle with no errcode counts as success (0). The taskid default of -1111 only
			// appears in the log line for unknown actions.
			int errcode = bundle.getInt("errcode", 0);
			int taskId = bundle.getInt("taskid", -1111);

			if (action.equalsIgnoreCase("ol_user_event_list")) {
				if (errcode != 0) {
					mHander.sendEmptyMessage(MSG_EVENT_FAIL);
				} else {
					mHander.sendEmptyMessage(MSG_EVENT_OK);
				}
			} else if (action.equalsIgnoreCase("ol_user_book_list")) {
				if (errcode != 0) {
					mHander.sendEmptyMessage(MSG_BOOK_FAIL);
				} else {
					mHander.sendEmptyMessage(MSG_BOOK_OK);
				}
			} else if (action.equalsIgnoreCase("ol_user_fan_list")) {
				if (errcode != 0) {
					mHander.sendEmptyMessage(MSG_FAN_FAIL);
				} else {
					mHander.sendEmptyMessage(MSG_FAN_OK);
				}
			} else if (action.equalsIgnoreCase("ol_user_friend_list")) {
				if (errcode != 0) {
					mHander.sendEmptyMessage(MSG_FRIEND_FAIL);
				} else {
					mHander.sendEmptyMessage(MSG_FRIEND_OK);
				}
			} else if (action.equalsIgnoreCase("ol_user_base")) {
				if (errcode != 0) {
					mHander.sendEmptyMessage(MSG_USER_FAIL);
				} else {
					mHander.sendEmptyMessage(MSG_USER_OK);
				}
			} else if (action.equalsIgnoreCase("ol_update_friend_status")) {
				if (errcode != 0) {
					mHander.sendEmptyMessage(MSG_UPDATE_FRIEND_FAIL);
				} else {
					mHander.sendEmptyMessage(MSG_UPDATE_FRIEND_OK);
				}
			} else if (action.equalsIgnoreCase("ol_user_self_info")) {
				if (errcode != 0) {
					mHander.sendEmptyMessage(MSG_USER_ITEM_FAIL);
				} else {
					mHander.sendEmptyMessage(MSG_USER_ITEM_OK);
				}
			} else {
				log.error("taskId:" + taskId + "," + action);
			}
		}
	}

	@Override
	public void onServiceConnected() {
		// The flag is set before the checks below, because every check*Update returns early while
		// it is false.
		serviceIsConnect = true;
		super.onServiceConnected();

		// Sends every request whose flag was raised while the service was down. Only flags still
		// set cause a request, so lists already fresh from the cache are not fetched again.
		checkUserItemUpdate();
		checkUserBaseUpdate(false);

		checkEventUpdate();
		checkBookUpdate();
		checkFanUpdate();
		checkFriendUpdate();
	}

	/**
	 * Clears the flag before requesting, so a repeat call sends no second request. It shows the
	 * loading text in the empty label while waiting. The book, fan and friend checks below work
	 * the same way.
	 */
	private void checkEventUpdate() {
		if (serviceIsConnect && shouldRefreshEventList) {
			shouldRefreshEventList = false;
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.loading_data);

			m_SH.getUserEventList(mUserId, 0);
		}
	}

	private void checkBookUpdate() {
		if (serviceIsConnect && shouldRefreshBookList) {
			shouldRefreshBookList = false;
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.loading_data);

			m_SH.getUserBookList(mUserId);
		}
	}

	private void checkFanUpdate() {
		if (serviceIsConnect && shouldRefreshFanList) {
			shouldRefreshFanList = false;
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.loading_data);

			m_SH.getUserFanList(mUserId);
		}
	}

	private void checkFriendUpdate() {
		if (serviceIsConnect && shouldRefreshFriendList) {
			shouldRefreshFriendList = false;
			itemEmpty.setVisibility(View.VISIBLE);
			itemEmpty.setText(R.string.loading_data);

			m_SH.getUserFriendList(mUserId);
		}
	}

	/**
	 * 需要刷新或强制时，向服务器请求用户基本信息
	 * 
	 * @param force
	 */
	public final void checkUserBaseUpdate(Boolean force) {
		// force sends the request even when the cached base was fresh, but still needs a connected
		// service. A forced call made before connection is not remembered.
		if (serviceIsConnect && (shouldRefreshUserBase || force)) {
			shouldRefreshUserBase = false;
			m_SH.getUserBase(mUserId);
		}
	}

	/**
	 * Requests the self info only when the cache read flagged it. readUserItemFile is the only
	 * place that sets the flag.
	 */
	private void checkUserItemUpdate() {
		if (serviceIsConnect && shouldRefreshUserSelf) {
			shouldRefreshUserSelf = false;
			m_SH.getUserSelfInfo(mUserId);
		}
	}

	/**
	 * 从本地缓存中加载图片
	 */
	private Bitmap getUserLogoBitmap(String userId, String sysIcon) {
		// Loads the user icon bytes from the cache under UrlBuilder.getOlpPath, opened with a time
		// 8640000000 ms (100 days) before now. It returns null when no bytes are cached or when
		// BitmapFactory cannot decode them. The result of open is not checked.
		Bitmap bitmap = null;

		String fileName = UrlBuilder.getUserIconFileName(userId, sysIcon);
		byte[] data = null;
		BlockCache cache = new BlockCache();

		cache.open(UrlBuilder.getOlpPath(), true, System
				.currentTimeMillis()
				- 8640000000L);
		data = cache.get3(fileName);

		if (data != null) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bitmap;
	}

	/**
	 * Reads the cached books on the calling thread, requests them if needed, then attaches the
	 * book adapter. The adapter is built only once, around the bookList held at that moment. The
	 * event, fan and friend versions below follow the same order; all four tabs use bookListener
	 * for row clicks.
	 */
	private void initBookData() {
		readBookFile();
		checkBookUpdate();

		if (bookAdapter == null) {
			bookAdapter = new BookRankAdapter(mContext, bookList,
					downloadLogoCallback, 0);
		}

		((AdapterView) listView).setAdapter(bookAdapter);
		((AdapterView) listView).setOnItemClickListener(bookListener);
	}

	private void initEventData() {
		readEventFile();
		checkEventUpdate();

		if (eventAdapter == null) {
			eventAdapter = new CommentListAdapter(mContext, eventList);
		}

		((AdapterView) listView).setAdapter(eventAdapter);
		((AdapterView) listView).setOnItemClickListener(bookListener);
	}

	private void initFanData() {
		readFanFile();
		checkFanUpdate();

		if (fanAdapter == null) {
			fanAdapter = new UserListAdapter3(mContext, fanList,
					downloadLogoCallback, 0);
		}

		((AdapterView) listView).setAdapter(fanAdapter);
		((AdapterView) listView).setOnItemClickListener(bookListener);
	}

	private void initFriendData() {
		readFriendFile();
		checkFriendUpdate();

		if (friendAdapter == null) {
			friendAdapter = new UserListAdapter3(mContext, friendList,
					downloadLogoCallback, 0);
		}

		((AdapterView) listView).setAdapter(friendAdapter);
		((AdapterView) listView).setOnItemClickListener(bookListener);
	}

	/**
	 * Looks up the four tab labels and containers, highlights currentTab, and gives each container
	 * its own click listener.
	 */
	private void initSelectedTab() {

		tvTabEvent = (TextView) findViewById(R.id.tv_tab_event);
		tvTabBook = (TextView) findViewById(R.id.tv_tab_book);
		tvTabFriend = (TextView) findViewById(R.id.tv_tab_friend);
		tvTabFan = (TextView) findViewById(R.id.tv_tab_fan);

		llTabEvent = (LinearLayout) findViewById(R.id.ll_tab_event);
		llTabBook = (LinearLayout) findViewById(R.id.ll_tab_book);
		llTabFriend = (LinearLayout) findViewById(R.id.ll_tab_friend);
		llTabFan = (LinearLayout) findViewById(R.id.ll_tab_fan);

		setBtnTextColor(currentTab);

		llTabEvent.setOnClickListener(new TabOneClickListener(this));
		llTabBook.setOnClickListener(new TabTwoClickListener(this));
		llTabFriend.setOnClickListener(new TabThreeClickListener(this));
		llTabFan.setOnClickListener(new TabFourClickListener(this));
	}

	/**
	 * Needs mUserItem to be set. It fills the header from it, loads the user base and then the
	 * list of the current tab.
	 */
	public final void initUiData() {
		// The cached icon is shown even if it is null. When it is missing, a download is started
		// with userIconDlCb, with no retry limit.
		Bitmap icon = getUserLogoBitmap(mUserId, mUserItem.icon);

		llUserIcon.setImageBitmap(icon);

		if (icon == null) {
			log.debug("no local cache for sys icon:" + mUserId + ",sysIcon:"
					+ mUserItem.icon);
			if (null != DlService.getInstance()) {
				DlService.getInstance().downloadChapters(mUserId, mUserItem.icon, userIconDlCb);
			}
		}

		TextView nikeName = (TextView) findViewById(R.id.tv_user_nickname);
		TextView sex = (TextView) findViewById(R.id.tv_user_sex);
		TextView description = (TextView) findViewById(R.id.tv_user_description);
		TextView mask = (TextView) findViewById(R.id.tv_user_mask);

		nikeName.setText(mUserItem.name);
		sex.setText(mUserItem.sex);
		description.setText(mUserItem.description);
		mask.setText(mUserItem.mask);

		// Reads the base synchronously, then requests it if the cache flagged it and the service
		// is connected.
		readUserBaseFile();// and check
		checkUserBaseUpdate(false);

		initSelectedTab();

		// Only the current tab's list is read here. The other tabs load when switchTabView selects
		// them.
		switch (currentTab) {
		case TAB_EVENT:
			initEventData();
			break;
		case TAB_BOOK:
			initBookData();
			break;
		case TAB_FRIEND:
			initFriendData();
			break;
		case TAB_FAN:
			initFanData();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the icon from the cache and sets it even when the result is null.
	 */
	public final void refreshLogo() {
		Bitmap icon = getUserLogoBitmap(mUserId, mUserItem.icon);

		llUserIcon.setImageBitmap(icon);
	}
	
	/**
	 * Shows the fans count and the follow button only when a base with a fansCount is present. The
	 * button text depends on isFriend.
	 */
	public final void refreshBase() {
		if(null != mUserBase){
			if(null != mUserBase.fansCount){
				TextView fansCount = (TextView) findViewById(R.id.tv_user_fans_count);
				fansCount.setText(mUserBase.fansCount);
				
				rightBtn.setVisibility(View.VISIBLE);
				
				if(mUserBase.isFriend){
					rightBtn.setText(R.string.label_followed_user);
				} else {
					rightBtn.setText(R.string.label_follow_user);
				}
			}
		}
	}
	
	/**
	 * Gives the selected tab one text color, shadow and the tab_list_selected background, and
	 * gives the other three the other color, shadow and no background. An unknown tab id changes
	 * nothing.
	 */
	private void setBtnTextColor(int tab) {
		switch (tab) {
		case TAB_EVENT:
			tvTabEvent.setTextColor(0xffffffff);
			tvTabBook.setTextColor(0xff3d5165);
			tvTabFriend.setTextColor(0xff3d5165);
			tvTabFan.setTextColor(0xff3d5165);

			tvTabEvent.setShadowLayer(1, 1, 1, 0xff455f72);

			tvTabBook.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabFriend.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabFan.setShadowLayer(1, 1, 1, 0xffffffff);

			llTabEvent.setBackgroundResource(R.drawable.tab_list_selected);
			llTabBook.setBackgroundDrawable(null);
			llTabFriend.setBackgroundDrawable(null);
			llTabFan.setBackgroundDrawable(null);
			break;
		case TAB_BOOK:
			tvTabBook.setTextColor(0xffffffff);
			tvTabEvent.setTextColor(0xff3d5165);
			tvTabFriend.setTextColor(0xff3d5165);
			tvTabFan.setTextColor(0xff3d5165);

			tvTabBook.setShadowLayer(1, 1, 1, 0xff455f72);

			tvTabEvent.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabFriend.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabFan.setShadowLayer(1, 1, 1, 0xffffffff);

			llTabBook.setBackgroundResource(R.drawable.tab_list_selected);
			llTabEvent.setBackgroundDrawable(null);
			llTabFriend.setBackgroundDrawable(null);
			llTabFan.setBackgroundDrawable(null);
			break;
		case TAB_FRIEND:
			tvTabFriend.setTextColor(0xffffffff);
			tvTabEvent.setTextColor(0xff3d5165);
			tvTabBook.setTextColor(0xff3d5165);
			tvTabFan.setTextColor(0xff3d5165);

			tvTabFriend.setShadowLayer(1, 1, 1, 0xff455f72);

			tvTabEvent.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabBook.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabFan.setShadowLayer(1, 1, 1, 0xffffffff);

			llTabFriend.setBackgroundResource(R.drawable.tab_list_selected);
			llTabEvent.setBackgroundDrawable(null);
			llTabBook.setBackgroundDrawable(null);
			llTabFan.setBackgroundDrawable(null);
			break;
		case TAB_FAN:
			tvTabFan.setTextColor(0xffffffff);
			tvTabEvent.setTextColor(0xff3d5165);
			tvTabFriend.setTextColor(0xff3d5165);
			tvTabBook.setTextColor(0xff3d5165);

			tvTabFan.setShadowLayer(1, 1, 1, 0xff455f72);

			tvTabEvent.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabFriend.setShadowLayer(1, 1, 1, 0xffffffff);
			tvTabBook.setShadowLayer(1, 1, 1, 0xffffffff);

			llTabFan.setBackgroundResource(R.drawable.tab_list_selected);
			llTabEvent.setBackgroundDrawable(null);
			llTabFriend.setBackgroundDrawable(null);
			llTabBook.setBackgroundDrawable(null);
			break;
		}
	}

	/**
	 * Records the tab before loading, so later code that reads currentTab sees the new tab. The
	 * chosen list is then read from the cache and swapped into the shared list view.
	 */
	public final void switchTabView(int tab) {
		currentTab = tab;
		setBtnTextColor(tab);
		switch (tab) {
		case TAB_EVENT:
			initEventData();
			break;
		case TAB_BOOK:
			initBookData();
			break;
		case TAB_FRIEND:
			initFriendData();
			break;
		case TAB_FAN:
			initFanData();
			break;
		default:
			break;
		}
	}

}
