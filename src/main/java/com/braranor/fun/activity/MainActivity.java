/*
 * Drives the main fun feed screen. onCreate wires every view to a listener object, creates the QQ,
 * Weibo and Weixin share clients, starts and binds DlService, and shows the cached first page.
 * Once the service connects, onServiceConnected asks the server for the current page.
 * onServiceCallback then turns each "__action" reply into a list refresh, an invite dialog or a
 * handler message. Paging state (currentPageIndex, maxPageIndex, loadingMore) is shared by the
 * scroll listener, LoadMoreTask and the callbacks through static accessors that take the activity,
 * so the listeners only need a MainActivity reference.
 */
package com.braranor.fun.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.fun.service.DlService;
import com.braranor.read.AccountStore;
import com.braranor.read.BookItem;
import com.braranor.read.BookOrderClickListener;
import com.braranor.read.BookStatusClickListener;
import com.braranor.read.BookTitleClickListener;
import com.braranor.read.CancelClickListener;
import com.braranor.read.CloseClickListener;
import com.braranor.read.ConfirmClickListener;
import com.braranor.read.ContactInfo;
import com.braranor.read.ContactSelectListener;
import com.braranor.read.ContactXmlParser;
import com.braranor.read.DialogFinishListener;
import com.braranor.read.DlServiceBinder;
import com.braranor.read.DownloadConfirmListener;
import com.braranor.read.EditorActionListener;
import com.braranor.read.FunListManager;
import com.braranor.read.FunListResult;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.IgnoreDialogListener;
import com.braranor.read.InviteCodeConfirmListener;
import com.braranor.read.InviteThanksListener;
import com.braranor.read.ItemSelectAltListener;
import com.braranor.read.ItemSelectListener;
import com.braranor.read.ListScrollListener;
import com.braranor.read.LoadMoreTask;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.MainActivityLauncher;
import com.braranor.read.MainDownloadHelper;
import com.braranor.read.MainMessageHandler;
import com.braranor.read.MainServiceConnection;
import com.braranor.read.MainShareMailListener;
import com.braranor.read.MainShareSmsListener;
import com.braranor.read.MomentsShareClickListener;
import com.braranor.read.NoOpDialogListener;
import com.braranor.read.NoticeConfirmListener;
import com.braranor.read.OnlineBookController;
import com.braranor.read.PostClickListener;
import com.braranor.read.QqShareClickListener;
import com.braranor.read.QqShareUiListener;
import com.braranor.read.RatingCheckTask;
import com.braranor.read.RefreshClickListener;
import com.braranor.read.SearchClickListener;
import com.braranor.read.SettingClickListener;
import com.braranor.read.ShareCancelClickListener;
import com.braranor.read.ShareClickListener;
import com.braranor.read.ShareCopyClickListener;
import com.braranor.read.UpdateCheckTask;
import com.braranor.read.UserClickListener;
import com.braranor.read.UsersClickListener;
import com.braranor.read.WeiboShareClickListener;
import com.braranor.read.WeixinShareClickListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * The fun app's main screen: the feed of fun items with its time range and order, the bottom bar,
 * the share panel, the invite code and the APK update. Started with a "keyword" extra it shows
 * that keyword's items and closes back. Listeners, handlers and tasks reach its private state
 * through the static accessors below.
 */
public class MainActivity extends BasicActivity {
	private static final Logger logger = LoggerFactory.getLogger();

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * Set by MainServiceConnection while DlService is bound, null otherwise.
	 */
	public static DlServiceBinder serviceBinder = null;

	/**
	 * Messages from the list controller and the callbacks arrive here, such as 1 or 17 after an
	 * ol_report_contact_id reply. loadMoreItems also posts LoadMoreTask through it, so that task
	 * runs on the main thread.
	 */
	public Handler handler = new MainMessageHandler(this);
	public IUiListener qqListener = new QqShareUiListener(this);
	public View shareLayout = null;

	/**
	 * Null in the normal feed. When it is non-null, the screen is in keyword mode: the title shows
	 * the keyword, Back leaves without asking, and the update check and invite notice are skipped.
	 */
	private String keyword = null;
	private ListView listView = null;
	private TextView emptyView = null;
	private OnlineBookController controller = null;

	/**
	 * These three filters start from FunListManager's stored values and are sent with every list
	 * request, both cached and from the server.
	 */
	private String catIds = null;
	private Integer timeRange = null;
	private Integer funOrder = null;

	/**
	 * Written by the scroll listener through setLastScrollPosition; only the scroll logs and
	 * resetFunList use it here.
	 */
	private int lastScrollPosition = 0;
	/**
	 * A 0-based page index. Only increasePageIndex moves it forward, and resetFunList sets it back
	 * to 0.
	 */
	private int currentPageIndex = 0;
	/**
	 * Stays 0 until an ol_book_list reply with a positive totalCount arrives. Until then
	 * loadMoreItems refuses to load, because 0 >= 0.
	 */
	private int maxPageIndex = 0;
	/**
	 * True from the moment loadMoreItems posts a load until the next ol_book_list reply, whether
	 * that reply succeeds or fails.
	 */
	private boolean loadingMore = false;

	/**
	 * -1 until setTaskId stores an id.
	 */
	private int taskId = -1;

	/**
	 * While this is true, Back closes the share panel instead of leaving the screen.
	 */
	private boolean shareMode = false;
	private int shareChannel = 0;
	private BookItem shareItem = null;
	private Tencent qqShare = null;
	private IWeiboShareAPI weiboApi = null;
	private IWXAPI weixinApi = null;

	private MainDownloadHelper downloadHelper = null;
	private MainServiceConnection serviceConnection = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Absent in the normal launch, so keyword stays null.
		keyword = getIntent().getStringExtra("keyword");
		setContentView(R.layout.fun_main);

		FunListManager.getInstance(getApplicationContext());
		catIds = FunListManager.getCatIds();
		timeRange = FunListManager.getDftTimeRange();
		funOrder = FunListManager.getDftFunOrder();

		TextView title = (TextView) findViewById(R.id.tvMainTitle);
		title.setOnClickListener(new BookTitleClickListener(this));
		View close = findViewById(R.id.btnMainClose);
		close.setOnClickListener(new CloseClickListener(this));
		// The keyword mode shows the keyword as the title and a close button back to the search.
		if (keyword != null) {
			title.setText(keyword);
		} else {
			close.setVisibility(View.GONE);
		}
		findViewById(R.id.btnTimeRange).setOnClickListener(new BookStatusClickListener(this));
		findViewById(R.id.btnFunOrder).setOnClickListener(new BookOrderClickListener(this));

		listView = (ListView) findViewById(R.id.lvFunList);
		emptyView = (TextView) findViewById(R.id.tvFunEmpty);
		listView.setOnScrollListener(new ListScrollListener(this));
		// The controller gets the handler so it can report to MainMessageHandler, and a launcher
		// so it can open other screens from list rows.
		controller = new OnlineBookController(this, listView, emptyView, handler, new MainActivityLauncher(this));

		findViewById(R.id.llRefresh).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.llSearch).setOnClickListener(new SearchClickListener(this));
		findViewById(R.id.llUser).setOnClickListener(new UserClickListener(this));
		findViewById(R.id.llUsers).setOnClickListener(new UsersClickListener(this));
		findViewById(R.id.llPost).setOnClickListener(new PostClickListener(this));
		findViewById(R.id.llSetting).setOnClickListener(new SettingClickListener(this));

		shareLayout = findViewById(R.id.shareLayout);
		shareLayout.setVisibility(View.GONE);
		findViewById(R.id.llShare).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.llShareWeixin).setOnClickListener(new WeixinShareClickListener(this));
		findViewById(R.id.llSharePengyouquan).setOnClickListener(new MomentsShareClickListener(this));
		findViewById(R.id.llShareQq).setOnClickListener(new QqShareClickListener(this));
		findViewById(R.id.llShareWeibo).setOnClickListener(new WeiboShareClickListener(this));
		findViewById(R.id.llShareSms).setOnClickListener(new MainShareSmsListener(this));
		findViewById(R.id.llShareMail).setOnClickListener(new MainShareMailListener(this));
		findViewById(R.id.llShareCopy).setOnClickListener(new ShareCopyClickListener(this));
		findViewById(R.id.llShareCancel).setOnClickListener(new ShareCancelClickListener(this));

		// Each share client is created once per activity with its app id or key and registered
		// before any send. setWeixinScene later sends through weixinApi.
		qqShare = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		weiboApi = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
		weiboApi.registerApp();
		weixinApi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
		weixinApi.registerApp(WEIXIN_APP_ID);

		downloadHelper = new MainDownloadHelper(this);

		// DlService downloads the covers and the APK; it is started here and kept bound.
		Intent dlService = new Intent(this, DlService.class);
		startService(dlService);
		// The connection is kept in a field so onDestroy unbinds the same object that was bound
		// here.
		serviceConnection = new MainServiceConnection(this);
		bindService(dlService, serviceConnection, BIND_AUTO_CREATE);

		// The cached list shows at once; the server's list follows once the service connects.
		controller.show2(1, timeRange, funOrder, catIds, keyword);
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		if (App.debugMode) {
			logger.infoIfEnabled("onServiceConnected");
		}
		// Requests page currentPageIndex, which is 0 on a fresh screen, with the current filters.
		// The reply returns through onServiceCallback as ol_book_list.
		helper.getBookList(keyword, catIds, timeRange, funOrder, currentPageIndex, getPageSize(this));

		if (keyword == null) {
			// The update check runs on its own thread so the UI thread is not blocked.
			new Thread(new UpdateCheckTask(this, false)).start();
			// The invite code is asked for until it was entered or declined once.
			if (getSharedPreferences("serial_prefs", MODE_PRIVATE).getLong("invite_code_time", 0) == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.fun_invite_title)
						.setMessage(R.string.fun_invite_notice)
						.setPositiveButton(R.string.fun_ok, new NoticeConfirmListener(this))
						.setNegativeButton(R.string.fun_cancel, new CancelClickListener(this)).create().show();
			}
		}
	}

	@Override
	protected void onServiceCallback(Bundle extra) {
		super.onServiceCallback(extra);
		// A null extra is ignored, but only after the base class has received it.
		if (extra == null) {
			return;
		}
		String action = extra.getString("__action");
		// errcode defaults to 0, so a reply without it counts as a success.
		int errCode = extra.getInt("errcode", 0);
		if (App.debugMode) {
			logger.debug("action: " + action + ", errCode: " + errCode + ", param: " + extra);
		}

		if ("ol_book_list".equals(action)) {
			// The flag is cleared before the error check, so after a failed page the next scroll
			// to the bottom can try again.
			loadingMore = false;
			if (errCode != 0) {
				return;
			}
			int page = extra.getInt("ol_page_id", 0);
			// Reads the list FunListManager holds for the page the reply names, to get its total
			// count.
			FunListResult result = FunListManager.fetchFunList(keyword, catIds, timeRange, funOrder, page);
			if (result != null && result.totalCount > 0) {
				// Converts the item count into the last page index. For example, with a page size
				// of 20 and a totalCount of 45, (45 - 1) / 20 = 2, so pages 0 to 2 exist. A
				// totalCount of exactly 40 gives 39 / 20 = 1.
				maxPageIndex = (result.totalCount - 1) / FunUrlBuilder.pageSize;
			}
			controller.refreshListView(Integer.valueOf(page), true);
		} else if ("ol_invite_code".equals(action)) {
			if (errCode != 0) {
				return;
			}
			// Recording the time on success means the invite notice is not shown again at the next
			// connect.
			saveInviteCodeTime();
			// The reply lists the contacts the code may belong to; the last entry is "none".
			ArrayList contacts = ContactXmlParser.getInviteCodeList();
			if (contacts.size() > 0) {
				// For example, with two contacts the dialog shows three rows, and the "none" row
				// sits at index 2. That equals contacts.size(), the count passed to
				// ContactSelectListener.
				String[] names = new String[contacts.size() + 1];
				for (int i = 0; i < contacts.size(); i++) {
					names[i] = ((ContactInfo) contacts.get(i)).name;
				}
				names[contacts.size()] = getString(R.string.fun_invite_none);
				new AlertDialog.Builder(this).setTitle(R.string.fun_invite_select)
						.setItems(names, new ContactSelectListener(this, contacts.size(), contacts)).create().show();
			} else {
				new AlertDialog.Builder(this).setMessage(R.string.fun_invite_thanks)
						.setPositiveButton(R.string.fun_ok, new InviteThanksListener(this)).create().show();
			}
		} else if ("ol_report_contact_id".equals(action)) {
			// On success the handler gets message 1; on any error it gets 17.
			handler.sendEmptyMessage(errCode == 0 ? 1 : 17);
		} else {
			// -1111 is logged when the reply carries no taskid.
			logger.warnIfEnabled("taskId:" + extra.getInt("taskid", -1111) + "," + action);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches showBookTitle's startActivityForResult. Without a "catChaged"
		// value of 1, the feed is left as it was.
		if (requestCode == 1 && data != null && data.getIntExtra("catChaged", 0) == 1) {
			// A tapped row brings its id under "catId"; it is saved as Save saves the ticked ids.
			if (data.hasExtra("catId")) {
				FunListManager.setCatIds(String.valueOf(data.getIntExtra("catId", 0)));
			}
			// catIds is read back from FunListManager, so the field matches what was stored,
			// whether a row was tapped or ids were saved.
			catIds = FunListManager.getCatIds();
			// Paging must be reset before loading; otherwise the old page counters would apply to
			// the new category.
			resetFunList(this);
			loadFunList(this, 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareMode) {
				// false marks a cancel, not a completed share.
				closeSharePanel(this, false);
				return true;
			}
			if (keyword == null) {
				// Only the normal feed asks before exiting. In keyword mode, Back falls through to
				// the default handling.
				new AlertDialog.Builder(this).setMessage(R.string.fun_exit_notice)
						.setPositiveButton(R.string.fun_ok, new DialogFinishListener(this))
						.setNegativeButton(R.string.fun_cancel, new NoOpDialogListener(this)).create().show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The menu opens the screens of points offers, income and about.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		menu.add(0, 0, 0, R.string.menu_get_money);
		menu.add(0, 1, 0, R.string.menu_my_money);
		menu.add(0, 2, 0, R.string.menu_about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// The array order must match the item ids 0, 1 and 2 given in onCreateOptionsMenu, because
		// the id is used directly as the index.
		Class<?>[] screens = {MpActivity.class, MyMoneyActivity.class, AboutActivity.class};
		startActivity(new Intent(this, screens[item.getItemId()]));
		return true;
	}

	@Override
	protected void onDestroy() {
		// The field is null only if onCreate stopped before binding.
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	private void saveInviteCodeTime() {
		SharedPreferences.Editor editor = getSharedPreferences("serial_prefs", MODE_PRIVATE).edit();
		editor.putLong("invite_code_time", System.currentTimeMillis());
		// commit writes synchronously, so the saved time is on disk before the next check reads
		// it.
		editor.commit();
	}

	private void installApk(boolean ask) {
		// With ask set, only the confirm dialog is shown. Its ConfirmClickListener leads to the
		// install path below.
		if (ask) {
			new AlertDialog.Builder(this).setTitle(R.string.fun_update_title)
					.setMessage(R.string.fun_install_notice)
					.setPositiveButton(R.string.fun_ok, new ConfirmClickListener(this))
					.setNegativeButton(R.string.fun_cancel, new NoOpDialogListener(this)).create().show();
			return;
		}
		// The APK URL is built from the "latver" value in the account store.
		String apkUrl = FunUrlBuilder.getApkFileUrl(AccountStore.getValue(getContentResolver(), "account", "latver"));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(apkUrl), "application/vnd.android.package-archive");
		// NEW_TASK lets the package installer start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Returns the activity itself rather than the application context that getContext gives;
	 * AlertDialog.Builder needs an activity context.
	 */
	public static Context getAppContext(MainActivity a) {
		return a;
	}

	public static Context getContext(MainActivity a) {
		return a.getApplicationContext();
	}

	/* ---------------- the feed: paging and scrolling ---------------- */

	public static int getLastScrollPosition(MainActivity a) {
		return a.lastScrollPosition;
	}

	public static int setLastScrollPosition(MainActivity a, int position) {
		// Returns the value just stored.
		a.lastScrollPosition = position;
		return a.lastScrollPosition;
	}

	/**
	 * Called on every scroll callback at the end of the list, so only one load runs at a time and
	 * none past the last page.
	 */
	public static void loadMoreItems(MainActivity a) {
		// A scroll that fires while a load is in flight, or when already on the last page (for
		// example, current 2 and max 2), does nothing.
		if (a.loadingMore || a.currentPageIndex >= a.maxPageIndex) {
			return;
		}
		a.loadingMore = true;
		// The flag is set before posting, so a second scroll callback that arrives before the task
		// runs is already blocked.
		a.handler.post(new LoadMoreTask(a));
	}

	public static void onScrollDown(MainActivity a) {
		// These two methods only log the position and do not change any state.
		logger.debug("scroll down:" + a.lastScrollPosition);
	}

	public static void onScrollUp(MainActivity a) {
		logger.debug("scroll up:" + a.lastScrollPosition);
	}

	public static int getCurrentPageIndex(MainActivity a) {
		return a.currentPageIndex;
	}

	public static int getMaxPageIndex(MainActivity a) {
		return a.maxPageIndex;
	}

	public static void increasePageIndex(MainActivity a) {
		a.currentPageIndex++;
	}

	public static String getKeyword(MainActivity a) {
		return a.keyword;
	}

	public static String getCatIds(MainActivity a) {
		return a.catIds;
	}

	public static Integer getTimeRange(MainActivity a) {
		return a.timeRange;
	}

	public static Integer getFunOrder(MainActivity a) {
		return a.funOrder;
	}

	public static int getPageSize(MainActivity a) {
		// The page size is one constant for every screen; the activity argument is not read.
		return FunUrlBuilder.pageSize;
	}

	/* ---------------- time range and order ---------------- */

	public static void showBookStatus(MainActivity a) {
		// The listener receives the tapped position in this array order: 0 for all time, 1 for a
		// day, 2 for a week and 3 for a month.
		String[] items = { a.getString(R.string.fun_time_all), a.getString(R.string.fun_time_day),
				a.getString(R.string.fun_time_week), a.getString(R.string.fun_time_month) };
		new AlertDialog.Builder(a).setTitle(R.string.fun_time_range)
				.setItems(items, new ItemSelectListener(a))
				.create().show();
	}

	public static void showBookOrder(MainActivity a) {
		// Positions are 0 for newest, 1 for most up-voted and 2 for rating.
		String[] items = { a.getString(R.string.fun_order_new), a.getString(R.string.fun_order_up),
				a.getString(R.string.fun_order_rating) };
		new AlertDialog.Builder(a).setTitle(R.string.fun_order)
				.setItems(items, new ItemSelectAltListener(a))
				.create().show();
	}

	/**
	 * The title opens the category choice; its result reloads the feed.
	 */
	public static void showBookTitle(MainActivity a) {
		a.startActivityForResult(new Intent(a, CategoryActivity.class), 1);
	}

	public static void setTimeRangeSelection(MainActivity a, Integer which) {
		// This only stores the value; the list is not reloaded until resetFunList and loadFunList
		// run.
		a.timeRange = which;
	}

	public static void setFunOrderSelection(MainActivity a, Integer which) {
		a.funOrder = which;
	}

	public static void resetFunList(MainActivity a) {
		// The controller is cleared together with the counters. maxPageIndex 0 then blocks
		// loadMoreItems until the first reply arrives.
		a.controller.reset();
		a.currentPageIndex = 0;
		a.maxPageIndex = 0;
		a.lastScrollPosition = 0;
	}

	/**
	 * Shows the cached first page for the current filters and asks the server for it.
	 */
	public static void loadFunList(MainActivity a, int funType) {
		// First the cached list for the filters is shown, then page 0 is requested from the
		// server; that reply sets maxPageIndex.
		a.controller.show2(funType, a.timeRange, a.funOrder, a.catIds, a.keyword);
		a.helper.getBookList(a.keyword, a.catIds, a.timeRange, a.funOrder, 0, getPageSize(a));
	}

	/* ---------------- actions on an item ---------------- */

	public static void postAction(MainActivity a, String funId, String ownerId, int status, String text, int value, BookItem item) {
		// The rating check runs on its own thread with the item's ids and values.
		new Thread(new RatingCheckTask(a, funId, ownerId, status, text, value)).start();
	}

	public static void setTaskId(MainActivity a, int id) {
		a.taskId = id;
	}

	public static int getTaskId(MainActivity a) {
		return a.taskId;
	}

	/* ---------------- share panel ---------------- */

	public static void setShareMode(MainActivity a, boolean on) {
		a.shareMode = on;
	}

	public static void showShare(MainActivity a, BookItem item) {
		// This only stores the item that the share accessors read; it does not show the panel.
		a.shareItem = item;
	}

	public static BookItem getFunItem(MainActivity a) {
		return a.shareItem;
	}

	public static String getDetailUrl(MainActivity a) {
		// showShare must have stored an item first, since shareItem.funId is read directly.
		return FunUrlBuilder.buildFunShareUrl(a.shareItem.funId);
	}

	public static String getShareTitle(MainActivity a) {
		// A null title falls back to the item's name.
		return a.shareItem.title != null ? a.shareItem.title : a.shareItem.name;
	}

	public static void setShareChannel(MainActivity a, int channel) {
		a.shareChannel = channel;
	}

	public static Tencent getQqShare(MainActivity a) {
		return a.qqShare;
	}

	public static IWeiboShareAPI getWeiboApi(MainActivity a) {
		return a.weiboApi;
	}

	/**
	 * Sends the item's link to Weixin: scene 0 is a chat, 1 the moments.
	 */
	public static void setWeixinScene(MainActivity a, int scene) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = getDetailUrl(a);
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = getShareTitle(a);
		// The description falls back to the title when it is null.
		msg.description = a.shareItem.description != null ? a.shareItem.description : a.shareItem.title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		a.weixinApi.sendReq(req);
	}

	/**
	 * Closes the panel; shared is true after an item was handed to a channel, false on cancel.
	 */
	public static void closeSharePanel(MainActivity a, boolean shared) {
		logger.debug("close share panel, shared:" + shared);
		a.shareLayout.setVisibility(View.GONE);
		// Clearing shareMode gives Back its normal behavior again.
		a.shareMode = false;
	}

	/* ---------------- invite code ---------------- */

	public static void onNoticeConfirm(MainActivity a) {
		View view = LayoutInflater.from(a).inflate(R.layout.fun_invite_code, null);
		EditText edit = (EditText) view.findViewById(R.id.etInviteCode);
		// The editor action listener gets the EditText so the keyboard's action key can use the
		// typed code, as the OK button does.
		edit.setOnEditorActionListener(new EditorActionListener(a, edit));
		new AlertDialog.Builder(a).setTitle(R.string.fun_invite_title).setView(view)
				.setPositiveButton(R.string.fun_ok, new InviteCodeConfirmListener(a, edit))
				.setNegativeButton(R.string.fun_cancel, new CancelClickListener(a)).create().show();
	}

	public static void onCancelInvite(MainActivity a) {
		// Declining also records the time, so the invite notice is not asked again.
		a.saveInviteCodeTime();
	}

	/* ---------------- APK update ---------------- */

	public static void beginUpdateCheck(MainActivity a) {
		logger.infoIfEnabled("check apk version");
	}

	public static void applyResult(MainActivity a, boolean interactive) {
		logger.infoIfEnabled("no new version to offer, interactive:" + interactive);
	}

	/**
	 * Offers the download of the new version.
	 */
	public static void startInstall(MainActivity a, String version) {
		// The download URL comes from the account store's "url" value and is passed with the
		// version to the confirm listener.
		String dlUrl = AccountStore.getValue(a.getContentResolver(), "account", "url");
		new AlertDialog.Builder(a).setTitle(R.string.fun_update_title)
				.setMessage(a.getString(R.string.fun_update_notice) + version)
				.setPositiveButton(R.string.fun_ok, new DownloadConfirmListener(a, dlUrl, version))
				.setNegativeButton(R.string.fun_cancel, new IgnoreDialogListener(a)).create().show();
	}

	/**
	 * Message 29: the new version is already downloaded, so the install is offered.
	 */
	public static void showLoading(MainActivity a, boolean ask) {
		// Delegates to the private installApk: ask true shows the confirm dialog, false opens the
		// installer.
		a.installApk(ask);
	}

	public static void installApk(MainActivity a, boolean ask) {
		a.installApk(ask);
	}

	/**
	 * The install dialog's OK: it closes and the installer starts.
	 */
	public static void dismissDialog(MainActivity a) {
		// Passes false, so the installer opens directly with no further dialog.
		a.installApk(false);
	}

	public static MainDownloadHelper getDownloadTarget(MainActivity a) {
		return a.downloadHelper;
	}
}
