/*
 * An Android service that records its running instance in a static field. On creation it registers
 * receivers for media eject/mount and for a power-down broadcast, then starts and binds
 * UmeService. Callers use it to start background threads that download an APK or fetch a logo
 * image, skipping logos already in LogoCache. Helper objects are built with a reference to this
 * service, and the static getters and setters give them the notification fields, listener,
 * callback and download task that showDownloadNotification fills in before its thread starts.
 */
package com.braranor.fun.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.BkServiceCallback;
import com.braranor.read.ApkDownloadTask;
import com.braranor.read.BookLogoDownloadCallback;
import com.braranor.read.DlServiceConnection;
import com.braranor.read.DownloadProgressCallback;
import com.braranor.read.DlServiceReceiver;
import com.braranor.read.DownloadProgressCallback2;
import com.braranor.read.LogoDownloadTask;
import com.braranor.read.StartPictureCallback;
import com.braranor.read.DlServiceHandler;
import com.braranor.read.DlServiceBinder;
import com.braranor.read.IRemoteService;
import com.braranor.read.LogoCache;
import com.braranor.read.LoggerFactory;
import com.braranor.read.Logger;
import com.braranor.read.MainDownloadHelper;
import com.braranor.read.ReadHelper;
import com.braranor.read.SdCardReceiver;

import java.util.HashMap;

public class DlService extends Service {
	private static final Logger LOG = LoggerFactory.getLogger();
	
	/**
	 * Assigned in onCreate and cleared at the end of onDestroy, so it is null before the service
	 * is created and after it is destroyed.
	 */
	private static DlService sInstance = null;

	/**
	 * Built once per service instance, and onBind returns this same object for every bind.
	 */
	private final IBinder binder = new DlServiceBinder(this);
	
	private MainDownloadHelper listener = null;
	private RemoteViews notificationView = null;
	private Notification notification = new Notification();
	private NotificationManager notificationManager = null;
	private PendingIntent pendingIntent = null;
	public int notifyId = 19999;
	private IRemoteService downloadTask = null;

	/**
	 * The fields callback and connection are declared further down with no initializer, so they
	 * get their only values here; onCreate passes connection to bindService and onDestroy to
	 * unbindService, so both must be set before the framework calls onCreate.
	 */
	public DlService() {
		new HashMap<>();
		Boolean.valueOf(false);
		callback = new DownloadProgressCallback2(this);
		new DownloadProgressCallback(this);
		new DlServiceHandler(this);
		new BookLogoDownloadCallback(this);
		connection = new DlServiceConnection(this);
		new StartPictureCallback(this);
	}

	/**
	 * Returns null, after logging, when no DlService is between onCreate and onDestroy, so callers
	 * must check for null.
	 */
	public static DlService getInstance() {
		if (sInstance == null) {
			LOG.infoIfEnabled("no instance for DownloadService!");
		}
		return sInstance;
	}

	public static Logger getLogger() {
		return LOG;
	}
	// storage工具--编写广播接收器，监听SD卡的拔插
	private BroadcastReceiver mediaReceiver = null;
	private BroadcastReceiver powerOffReceiver = null;

	public final void onDownloadEvent(ReadHelper readHelper) {
	}

	/**
	 * Stores the listener and builds the notification pieces, then starts one ApkDownloadTask
	 * thread per call. All fields are written before Thread.start, which happens-before anything
	 * the new thread does, so the task sees them set. The first line of the notification reads as
	 * the notification_download string, an underscore, then serviceName, for example
	 * "<notification_download>_Reader".
	 */
	public final void showDownloadNotification(String DownUrl,
			MainDownloadHelper listener, String serviceName) {
		this.listener = listener;

		notificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notificationView = new RemoteViews(getPackageName(),
				R.layout.notification_layout);
		// Request code 0 with an Intent that names no component; FLAG_IMMUTABLE keeps later
		// holders of this PendingIntent from changing the Intent.
		pendingIntent = PendingIntent.getService(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		notification.icon = android.R.drawable.stat_sys_download;
		// set the text of the first line of the notification
		notificationView.setTextViewText(R.id.down_name, getString(R.string.notification_download) + "_" + serviceName);

		Thread downloadThread = new Thread(new ApkDownloadTask(this,
				DownUrl,serviceName));
		downloadThread.start();
	}

	/**
	 * Returns without starting a thread or calling the callback when funcid or imgid is null, or
	 * when the logo is already cached.
	 */
	public final void downloadImage(String funcid, String imgid, String uri,String refuri,BkServiceCallback callback) {
		if(funcid==null || imgid==null){
			return;
		}
		// Called before the static isLogoCached check; its return value is not kept.
		LogoCache.getInstance(this.getApplication());
		if(LogoCache.isLogoCached(funcid, imgid)){
			LOG.verbose("funId:"+funcid+",imgName:"+imgid+" is exist, don't download.");
			return;
		}
		// Each call that passes both checks starts its own thread.
		Thread downloadThread = new Thread(new LogoDownloadTask(this, uri,funcid,imgid,refuri,callback));
		downloadThread.start();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		LOG.debug("onCreate");
		super.onCreate();

		sInstance = this;
		// 功能：注册广播接收器，监听SD卡的拔插
		if (App.debugMode) {
			LOG.verbose("registerExternalStorageListener");
		}
		// The null checks keep this instance to a single registration per receiver; onDestroy
		// unregisters both and sets them back to null.
		if (mediaReceiver == null) {
			mediaReceiver = new SdCardReceiver(this);
			IntentFilter mediaFilter = new IntentFilter(
					Intent.ACTION_MEDIA_EJECT);
			mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// An IntentFilter with no data scheme only matches intents that carry no data, and
			// media broadcasts carry a file: URI, so without this scheme neither action would be
			// delivered.
			mediaFilter.addDataScheme("file");
			registerReceiver(mediaReceiver, mediaFilter);
		}
		if (App.debugMode) {
			LOG.verbose("registerPowerOffListener");
		}
		if (powerOffReceiver == null) {
			powerOffReceiver = new DlServiceReceiver(this);
			IntentFilter pwPwowerOffFilter = new IntentFilter(
					"oms.action.POWERDOWN");
			registerReceiver(powerOffReceiver, pwPwowerOffFilter);
		}
		// /////////////////////////////////////////////////////////////////////////
		// Start UMEService
		Intent bkservice = new Intent();
		bkservice.setClass(this, UmeService.class);
		// Starting UmeService keeps it running apart from the binding made below.
		startService(bkservice);
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(this, UmeService.class);
		// Flags 0 (no BIND_AUTO_CREATE) means this binding does not create UmeService itself; it
		// relies on the startService call just above.
		this.bindService(serviceIntent, connection, 0);
		// /////////////////////////////////////////////////////////////////////////
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaReceiver != null) {
			this.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		if (powerOffReceiver != null) {
			this.unregisterReceiver(powerOffReceiver);
			powerOffReceiver = null;
		}
		// Matches the bindService in onCreate; sInstance is cleared only after the receivers are
		// unregistered and the binding is released.
		this.unbindService(connection);
		sInstance = null;
	}

	/**
	 * Static, so a receiver holding only the service reference can show the toast; it uses the
	 * service as the Context.
	 */
	public static void showPowerOffToast(DlService dlservice) {
		if (App.debugMode) {
			LOG.verbose("onPowerDownOrSDEject");
		}
		Toast.makeText(dlservice, R.string.storage_powerdown,
				Toast.LENGTH_LONG).show();
	}

	public static void showStorageToast(DlService dlservice) {
		Toast.makeText(dlservice, R.string.storage_notAvailable,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the same storage_powerdown text as showPowerOffToast, not a message specific to SD
	 * ejection.
	 */
	public static void showSdEjectToast(DlService dlservice) {
		if (App.debugMode) {
			LOG.verbose("onPowerDownOrSDEject");
		}
		Toast.makeText(dlservice, R.string.storage_powerdown,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LOG.debug("onStart");
		super.onStart(intent, startId);
	}

	private ServiceConnection connection;
	
	/**
	 * These static accessors let helper classes built with this service read and replace its
	 * private state.
	 */
	public static MainDownloadHelper getListener(
			DlService service) {
		return service.listener;
	}


	public static RemoteViews getNotificationView(DlService service) {
		return service.notificationView;
	}

	public static Notification getNotification(DlService service) {
		return service.notification;
	}


	public static PendingIntent getPendingIntent(DlService service) {
		return service.pendingIntent;
	}

	public static NotificationManager getNotificationManager(
			DlService service) {
		return service.notificationManager;
	}

	public static BkServiceCallback getCallback(
			DlService service) {
		return service.callback;
	}

	public static IRemoteService getDownloadTask(
			DlService service) {
		return service.downloadTask;
	}

	/**
	 * Both setters return the value they just stored.
	 */
	public static IRemoteService setDownloadTask(
			DlService service, IRemoteService downloadTask) {
		service.downloadTask = downloadTask;
		return service.downloadTask;
	}

	public static PendingIntent setPendingIntent(
			DlService service, PendingIntent pendingIntent) {
		service.pendingIntent = pendingIntent;
		return service.pendingIntent;
	}

	private BkServiceCallback callback;
}
