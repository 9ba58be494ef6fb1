/*
 * A background service that turns Bundle requests into download, batch download or upload jobs on
 * a DownloadManager, or passes them to action handlers looked up by the "__obj" value, and sends
 * results back to clients as Bundles. The constructor builds the objects that need only the
 * service: id sequences, message handler, content observers and receiver. onCreate then builds a
 * ReaderEnv and the managers around it, storing each one in the env, registers the receiver and
 * observers, and fills the action-handler map; onDestroy takes these down again. Requests come
 * from onStart intent extras and from checkUpdates and notifyStatus. Outgoing Bundles are queued
 * through postMessage, and dispatchCallback delivers a Bundle to one callback by id or to every
 * entry in remoteCallbacks. getInfo and setInfo read and write a few state values, including the
 * byte count that is saved and restored through a cookie string.
 */
package com.braranor.fun.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;

import com.braranor.fun.App;
import com.braranor.read.AbstractTask;
import com.braranor.read.AccountObserver;
import com.braranor.read.ActionHandler;
import com.braranor.read.AppUris;
import com.braranor.read.BkServiceCallback;
import com.braranor.read.ConfigLoader;
import com.braranor.read.AccountStore;
import com.braranor.read.ConfigKeys;
import com.braranor.read.CountSource;
import com.braranor.read.DataConnectionManager;
import com.braranor.read.DownloadManager;
import com.braranor.read.ErrorInfo;
import com.braranor.read.FlowStatMgr;
import com.braranor.read.IdleStopTask;
import com.braranor.read.LoggerFactory;
import com.braranor.read.Logger;
import com.braranor.read.NetworkActionHandler;
import com.braranor.read.NetworkManager;
import com.braranor.read.NotificationHelper;
import com.braranor.read.OnlineActionHandler;
import com.braranor.read.ProxyKeys;
import com.braranor.read.ReaderEnv;
import com.braranor.read.ReaderState;
import com.braranor.read.ReqIdSequence;
import com.braranor.read.ServiceBinderStub;
import com.braranor.read.ServiceCaller;
import com.braranor.read.ServiceMessageHandler;
import com.braranor.read.CookieUtils;
import com.braranor.read.TaskIdSequence;
import com.braranor.read.TaskResultSender;
import com.braranor.read.UmeServiceReceiver;
import com.braranor.read.UserActionHandler;
import com.braranor.read.UserIdObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UmeService extends Service  {
	private static final Logger LOG = LoggerFactory.getLogger();

	private static PowerManager.WakeLock wakeLock = null;
	private static WifiManager.WifiLock wifiLock = null;
	/**
	 * Set to 1 by the constructor.
	 */
	public int sessionState;
	/**
	 * Maps an Integer callback id to a BkServiceCallback; dispatchCallback and hasCallbacks read
	 * it only while holding its lock.
	 */
	public Map actionCallbacks;
	/**
	 * Receives the broadcast branch of dispatchCallback, used for ids of 0 or less; onDestroy
	 * kills it.
	 */
	public RemoteCallbackList remoteCallbacks;
	
	public static int getDownloadIdStart() {
		return DOWNLOAD_ID_START;
	}

	public static int getUploadIdStart() {
		return UPLOAD_ID_START;
	}

	public static int getDefaultPriority() {
		return DEFAULT_PRIORITY;
	}

	public static int getBatchIdStart() {
		return BATCH_ID_START;
	}

	/**
	 * Starting values returned by the static getters above, for example getDownloadIdStart() gives
	 * 100001 and getUploadIdStart() gives 200000.
	 */
	private static int DOWNLOAD_ID_START = 100001;
	private static int UPLOAD_ID_START = 200000;
	private static int DEFAULT_PRIORITY = 1;
	private static int BATCH_ID_START = 100000;

	private ReaderEnv serviceContext;
	private DataConnectionManager dispatcher;
	public ErrorInfo flowController;
	public NetworkManager taskScheduler;
	public DownloadManager downloadQueue;
	private FlowStatMgr flowManager;
	private ReaderState idleMonitor;
	private Map actionHandlers;
	private NotificationHelper statReporter;
	/**
	 * Starts true; reading savedStateKey through getInfo sets it false, after which setInfo
	 * ignores savedStateKey, so saved flow can only be restored before the first save.
	 */
	private boolean restoreEnabled;
	/**
	 * These flags are set true in checkUpdates and never set back to false in this class, so
	 * checkUpdates does its work at most once per service instance.
	 */
	private boolean entryCheckPending;
	private boolean versionCheckPending;
	private CountSource stateListenerA;
	private CountSource stateListenerB;

	private ServiceCaller networkWatcher;

	private Handler serviceHandler;
	private ContentObserver dataObserver;
	private ContentObserver settingsObserver;
	private BroadcastReceiver mediaReceiver;

	// //////////////////////////////////////////////////////////////////////////////
	// // Implementation of service methods
	private int dispatchAction(Bundle param, Runnable onIdle, int callback) {
		// Returns a task id, or -1 when the request cannot be handled. It needs a non-empty
		// "__obj". When "__action" is mt_download, mt_batch_download or mt_upload, the id comes
		// from downloadQueue no matter which "__obj" was given. Any other action sets -3 and hands
		// the Bundle to the handler stored under "__obj". For example {__obj:"network",
		// __action:"x"} reaches NetworkActionHandler.handle. onIdle is used only by the
		// TaskResultSender built for that handler.
		String action;
		int taskId;

		if (param == null) {
			LOG.errorIfEnabled("invalid param. param: " + param);
			taskId = -1;
		} else {
			action = param.getString("__obj");
			if (action != null && action.length() > 0) {
				if (param == null) {
					LOG.errorIfEnabled("invalid param. param: " + param);
					taskId = -1;
				} else {
					action = param.getString("__obj");
					if (action != null && action.length() > 0) {
						String actionType;

						actionType = param.getString("__action");
						if ("mt_download".equals(actionType)) {
							// The queue takes the referer second and the target uri third.
							taskId = this.downloadQueue.downloadFile(
									param.getString("url"),
									null,
									param.getString("uri"),
									param.getBoolean(
											"resume_last_download", false),
									param.getBoolean(
											"do_progress_call",
											false),
									callback,
									param.getString("flowtag"),
									param.getBoolean(
											"always_recheck", false));
						} else if ("mt_batch_download"
								.equals(actionType)) {
							// Missing range keys default to id_start 0, id_end -1 and id_width 1.
							taskId = this.downloadQueue.startBatch(
									param.getString("url"),
									param.getString("uri"),
									param.getInt("id_start", 0),
									param.getInt("id_end", -1),
									param.getInt("id_width", 1),
									param.getBoolean(
											"resume_last_download", false),
									param.getBoolean(
											"do_progress_call",
											false),
									param.getBoolean(
											"do_progress_call_2",
											false),
									callback,
									param.getString("flowtag"),
									param.getBoolean(
											"always_recheck", false));
						} else if ("mt_upload".equals(actionType)) {
							taskId = this.downloadQueue.uploadFile(
									param.getString("url"),
									param.getString("content_type"),
									param.getString("uri"),
									param.getByteArray("data"),
									param.getBoolean(
											"do_progress_call",
											false),
									callback,
									param.getString("flowtag"));
						} else {
							// -3 marks the request for the handler lookup below; a queue call that
							// returns -3 or less also falls into that lookup.
							taskId = -3;
						}
					} else {
						LOG.errorIfEnabled("No obj in message args ");
						taskId = -1;
					}
				}

				if (taskId <= -3) {
					ActionHandler handler;
					TaskResultSender guard;

					// Keys are the "__obj" values registered in onCreate: "network", "user" and
					// "online".
					handler = (ActionHandler) this.actionHandlers.get(action);
					if (handler == null) {
						LOG.errorIfEnabled("No action obj map for: " + action);
						taskId = -1;
					} else {
						guard = new TaskResultSender(this, param, callback,
								onIdle);
						try {
							// A thrown exception is logged and turned into -1, so it does not
							// leave this method.
							taskId = handler.handle(param, guard);
						} catch (Exception e) {
							LOG.errorIfEnabled(e.getMessage());
							taskId = -1;
						}
						if (taskId < 0) {
							// On any negative result the guard delivers a null task, so the
							// requester still receives a result.
							guard.deliverResult((AbstractTask) null);
						}
					}
				}
			} else {
				LOG.errorIfEnabled("No obj in message args ");
				taskId = -1;
			}

		}

		return taskId;
	}

	/**
	 * Static wrapper so callers outside this class can reach the private dispatchAction.
	 */
	public static int dispatchAction(UmeService service, Bundle param, Runnable onIdle, int callback) {
		return service.dispatchAction(param, onIdle, callback);
	}

	private static synchronized void releaseWakeLocks() {
	}

	public static Logger getLogger() {
		return LOG;
	}

	/** 
	 * get android info by key 
	 * @param key 
	 * @return bundle holding the value 
	 */  
	public final Bundle getInfo(String key) {
		// Returns an empty Bundle for a null or empty key, or for a key that matches none of the
		// branches; otherwise the value is stored under the key that was asked for.
		Bundle re = new Bundle();

		if (key != null && key.length() > 0) {
			ConfigLoader config;
			config = ConfigLoader.getInstance(this);

			if (ConfigKeys.networkConnectedKey.equals(key)) {
				re.putBoolean(key, this.dispatcher.connected);
			} else if (ConfigKeys.modeOnlineKey.equals(key)) {
				re.putBoolean(key, this.serviceContext.connected);
			} else if (ConfigKeys.serverHostKey.equals(key)) {
				re.putString(key, config.serverHost);
			} else if (ConfigKeys.currentFlowKey.equals(key)) {
				// flowManager is assigned in onCreate, so this branch needs onCreate to have run.
				re.putLong(ConfigKeys.currentFlowKey,
						this.flowManager.totalBytes);
			} else if (ConfigKeys.savedStateKey.equals(key)) {
				Map cookies;

				// Reading the saved state turns off any later restore through setInfo.
				this.restoreEnabled = false;
				cookies = new HashMap();
				if (this.flowManager != null) {
					cookies.put("cur_flow",
							Long.toString(this.flowManager.totalBytes));
				}
				// The Bundle holds one cookie string with the single entry cur_flow, the byte
				// total as decimal text, or no entries when flowManager is null.
				re.putString(ConfigKeys.savedStateKey,
						CookieUtils.joinCookies(null, cookies));
			}
		} else {
			LOG.errorIfEnabled("getInfo. Invalid param: " + key);
		}

		return re;
	}

	/** 
	 * check updates from server 
	 */ 
	public final void checkUpdates() {
		// Runs only on the first call, when it sends a change notice on firstConnectUri. It then
		// asks for a function-entry check if the last fetch is more than an hour old, and asks
		// once for a version check.
		Context ctx = this.getApplicationContext();
		if (!this.entryCheckPending) {
			long curTime;

			this.entryCheckPending = true;

			ctx.getContentResolver().notifyChange(AppUris.firstConnectUri,
					(ContentObserver) null);

			curTime = System.currentTimeMillis();

			// A missing or empty stored value counts as time 0, so the entry check is always sent
			// in that case; text that is not numeric makes Long.parseLong throw.
			String timeStr = AccountStore.getValue(ctx.getContentResolver(),
					"functionentry", "_LastFetchTime");
			long lastFetchTime;
			if (timeStr != null && timeStr.length() > 0) {
				lastFetchTime = Long.parseLong(timeStr);
			} else {
				lastFetchTime = 0l;
			}
			// 3600000 ms is one hour. With lastFetchTime 1000000, the check is sent only once
			// curTime exceeds 4600000.
			if (lastFetchTime + 3600000L < curTime) {
				Bundle param;

				param = new Bundle(2);
				param.putString("__obj", "sys");
				param.putString("__action",
						"checkfunctionentry");
				this.dispatchAction(param,
						(Runnable) null, -1);
			}
			if (!this.versionCheckPending) {
				this.versionCheckPending = true;
				Bundle param;

				param = new Bundle(2);
				param.putString("__obj", "sys");
				param.putString("__action",
						"checkversion");
				// Callback id 0 for the version check, compared with -1 for the entry check above.
				this.dispatchAction(param,
						(Runnable) null, 0);
			}
		}
	}

	/** 
	 * notification
	 * @param notifCode 
	 * @param code 
	 * @param message 
	 */ 
	public final void notifyStatus(int notifCode, int code, String message) {
		Bundle param;

		// Callback id 0 passes the >= 0 check in postMessage, and in dispatchCallback an id of 0
		// takes the broadcast branch.
		param = new Bundle(5);
		param.putString("__obj", "sys");
		param.putString("__action", "ntf");
		param.putInt("ntfcode", notifCode);
		param.putInt("errcode", code);
		param.putString("errmsg", message);
		this.postMessage(param,
				0);

		// The system notification is shown only for a non-empty message, with arguments 0 and
		// 5000.
		if (message != null && message.length() > 0) {
			this.statReporter.showNotification(message, 0,
					5000);
		}
	}

	/** 
	 * send bundle to callbackid 
	 * @param msg 
	 * @param callbackId 
	 */ 
	public final void postMessage(Bundle msg, int callbackId) {
		// Negative ids are dropped without sending anything. Otherwise the Bundle goes to
		// serviceHandler as message what=1, with arg1 holding the id.
		if (callbackId >= 0) {
			Message m;
			m = this.serviceHandler.obtainMessage(1);
			m.arg1 = callbackId;
			m.setData(msg);
			this.serviceHandler.sendMessage(m);
		}
	}

	/** 
	 * set android info by key 
	 * @param key 
	 * @param value 
	 * @return boolean value
	 */  
	public final boolean setInfo(String key, String value) {
		// Returns true for any non-empty key, including keys that match no branch and saved state
		// that is ignored; false only for a null or empty key.
		boolean re;

		if (key != null && key.length() > 0) {
			ConfigLoader config;

			config = ConfigLoader.getInstance(this);

			if (ProxyKeys.proxyPingPongKey.equals(key)) {
				config.extraInfo = value;
				config.saveConfig(this.getContentResolver());
			} else if (ProxyKeys.modeOnlineKey.equals(key)) {
				// Text that CookieUtils cannot read as a boolean sets the mode to false.
				this.serviceContext.setConnected(CookieUtils.parseBooleanOrDefault(value,
						false));
			} else if (ProxyKeys.savedStateKey.equals(key)) {
				if (this.restoreEnabled) {
					Map cookies;

					cookies = CookieUtils.parseCookies(value);
					if (cookies != null && this.flowManager != null) {
						String curFlow;
						long flow;

						curFlow = (String) cookies.get("cur_flow");
						// A missing or unreadable cur_flow becomes -1 and is skipped. The text
						// "2048" adds 2048 bytes to the current total and does not replace it.
						flow = CookieUtils.parseLongOrDefault(curFlow, -1L);
						if (flow >= 0) {
							LOG.debug("restore current flow: " + flow);
							this.flowManager.addBytes(flow);
						}
					}
				}
			}
			re = true;
		} else {
			LOG.errorIfEnabled("Invalid param. name=" + key + ", value=" + value);
			re = false;
		}

		return re;
	}

	public final void dispatchCallback(Bundle param, int callbackId) {
		// Ids above 0 go to one registered callback. Ids of 0 or less are sent to every callback
		// in remoteCallbacks.
		if (callbackId > 0) {
			BkServiceCallback callback = null;
			try {
				// The lock covers only the lookup; onResult runs outside it, so a slow client does
				// not block other access to the map.
				synchronized (this.actionCallbacks) {
					callback = (BkServiceCallback) this.actionCallbacks
							.get(new Integer(callbackId));
				}
				// An id with no registered callback is dropped quietly.
				if (callback == null) {
					return;
				}

				callback.onResult(param);
			} catch (DeadObjectException e) {
				// A dead remote binder removes its id, so later sends to that id return at the
				// null check. Other exceptions are logged and the entry is kept.
				LOG.errorIfEnabled("Callback DEADED!!!! remove it. id: " + callbackId +
						", cb: " + callback);
				synchronized (this.actionCallbacks) {
					this.actionCallbacks.remove(new Integer(callbackId));
				}
			} catch (Exception e) {
				LOG.errorIfEnabled(e.getMessage());
			}
		} else {
			int i;
			int size;

			// Each item has its own try, so one failing client neither stops the others nor skips
			// finishBroadcast, which must pair with beginBroadcast.
			size = this.remoteCallbacks.beginBroadcast();
			for (i = 0; i < size; ++i) {
				try {
					((BkServiceCallback) this.remoteCallbacks.getBroadcastItem(i)).onResult(param);
				} catch (Throwable t) {
					LOG.errorIfEnabled(t.getMessage());
				}
			}
			this.remoteCallbacks.finishBroadcast();
		}

	}

	/**
	 * Counts only id-keyed callbacks, not remoteCallbacks.
	 */
	public final boolean hasCallbacks() {
		synchronized (this.actionCallbacks) {
			return !this.actionCallbacks.isEmpty();
		}
	}

	/**
	 * Returns a new ServiceBinderStub on every call.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinderStub(this);
	}

	@Override
	public void onCreate() {
		long time;
		Context ctx;
		IntentFilter mediaFilter;

		time = System.currentTimeMillis();
		ctx = this.getApplicationContext();

		// reload client config
		ConfigLoader.reload(ctx);

		mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addDataScheme("file");
		// mediaReceiver was built in the constructor, so it is non-null here; onDestroy
		// unregisters it.
		registerReceiver(this.mediaReceiver, mediaFilter);

		this.serviceContext = new ReaderEnv(ctx);
		// Each manager is stored into serviceContext right after it is built, so managers built
		// later get an env that already holds the earlier ones.
		this.dispatcher = new DataConnectionManager(this,
				this.serviceContext);
		this.serviceContext.connectionMgr = this.dispatcher;

		this.statReporter = new NotificationHelper(ctx);

		// networkWatcher, stateListenerA and stateListenerB come from the constructor, so they
		// exist before these managers receive them.
		this.serviceContext.service = this.networkWatcher;
		this.taskScheduler = new NetworkManager(this.serviceContext);
		this.serviceContext.proxyCallback = this.taskScheduler;

		this.flowController = new ErrorInfo(
				this.stateListenerB);
		this.serviceContext.proxyMonitor = this.flowController;

		this.downloadQueue = new DownloadManager(this.stateListenerA,
				this.serviceContext);
		this.serviceContext.cacheStore = this.downloadQueue;

		this.flowManager = new FlowStatMgr(this.serviceContext);
		this.serviceContext.deviceInfo = this.flowManager;

		this.idleMonitor = new ReaderState(this.serviceContext);

		ContentResolver settings;
		settings = ctx.getContentResolver();
		// Both observers were built in the constructor with serviceHandler; onDestroy unregisters
		// them.
		settings.registerContentObserver(AccountStore.userIdUri, false,
				this.dataObserver);
		settings.registerContentObserver(AccountStore.passportUri, false,
				this.settingsObserver);
		// Calls the observer once by hand, so it handles the current passport state without
		// waiting for a change.
		this.settingsObserver.onChange(true);

		this.actionHandlers.put("network",
				new NetworkActionHandler(this.serviceContext));
		this.actionHandlers.put("user", new UserActionHandler(
				this.serviceContext));
		this.actionHandlers.put("online",
				new OnlineActionHandler(this.serviceContext));

		if (App.debugMode) {
			LOG.debug("BkService created in "
					+ (System.currentTimeMillis() - time) + "ms");
		}
		// super.onCreate is called last, after all setup.
		super.onCreate();
	}

	/**
	 * Creates everything that needs only this service, so the receiver, observers and handler
	 * exist before onCreate registers them.
	 */
	public UmeService() {
		this.sessionState = 1;
		this.actionCallbacks = new HashMap();

		this.remoteCallbacks = new RemoteCallbackList();
		this.serviceContext = null;
		this.dispatcher = null;

		this.flowController = null;
		this.taskScheduler = null;
		this.downloadQueue = null;
		this.flowManager = null;
		this.idleMonitor = null;
		new ArrayList<>();
		this.actionHandlers = new HashMap(10);
		this.statReporter = null;

		this.restoreEnabled = true;
		this.entryCheckPending = false;
		this.versionCheckPending = false;

		this.stateListenerA = new TaskIdSequence(this);
		this.stateListenerB = new ReqIdSequence(this);

		this.networkWatcher = new ServiceCaller(this);

		// Built before the two observers, which take it as an argument.
		this.serviceHandler = new ServiceMessageHandler(this);
		this.dataObserver = new UserIdObserver(this,
				this.serviceHandler);
		this.settingsObserver = new AccountObserver(this,
				this.serviceHandler);

		this.mediaReceiver = new UmeServiceReceiver(this);

	}

	@Override
	public void onDestroy() {
		ContentResolver settings;

		// Undoes the setup from onCreate and calls shutdown on the managers, so it needs onCreate
		// to have run; otherwise fields such as flowController are still null.
		this.unregisterReceiver(this.mediaReceiver);

		settings = this.getContentResolver();
		settings.unregisterContentObserver(this.dataObserver);
		settings.unregisterContentObserver(this.settingsObserver);
		this.flowController.shutdown();

		this.downloadQueue.shutdown();

		// Set before the scheduler and connection are shut down.
		this.idleMonitor.initialized = true;
		this.taskScheduler.shutdown();

		DataConnectionManager dispatcher = this.dispatcher;
		dispatcher.disconnect();
		dispatcher.connection.onRelease();
		// Unregisters every callback in remoteCallbacks.
		this.remoteCallbacks.kill();

		this.statReporter.cancelAll();

		// release wake lock
		releaseWakeLocks();

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent or an intent without extras is ignored. Otherwise the extras become a
		// request with callback id -1 and an IdleStopTask as the onIdle action.
		if (intent != null) {
			Bundle param;

			param = intent.getExtras();
			if (param != null) {
				this.dispatchAction(param, new IdleStopTask(this),
						-1);
			}
		}
	}
}
