/*
 * Runs the reader's downloads as an Android service. Each public download method starts a new
 * Thread around a task object built with this service. Those tasks reach the notification objects,
 * callbacks, handler, finish-callbacks and downloading flag through the static get/set helpers at
 * the bottom. onCreate publishes the instance, registers media and power-down receivers, and
 * starts and then binds UmeService; onDestroy undoes these steps. Fields such as handler,
 * coverInfo and bookInfo hold one value each, so a later call replaces what an earlier,
 * still-running task may read.
 */
package com.braranor.read.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.braranor.read.BookDataStore;
import com.braranor.read.BookLogoCache;
import com.braranor.read.BookMergeTask;
import com.braranor.read.ChapterCallback2;
import com.braranor.read.ChapterDownloadTask2;
import com.braranor.read.ChapterListTask2;
import com.braranor.read.R;
import com.braranor.read.common.IBkService;
import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.DlReceiver;
import com.braranor.read.DlServiceConnection2;
import com.braranor.read.DownloadBundleCallback;
import com.braranor.read.DownloadCallback;
import com.braranor.read.DownloadFinishCallback;
import com.braranor.read.DownloadNotifier;
import com.braranor.read.DownloadProgressCallback3;
import com.braranor.read.ApkDownloadTask2;
import com.braranor.read.BookDownloadTask;
import com.braranor.read.IconDownloadTask;
import com.braranor.read.LogoCallback;
import com.braranor.read.LogoDownloadTask2;
import com.braranor.read.LogoDownloadTask3;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.MediaReceiver;
import com.braranor.read.SerialZipCallback;
import com.braranor.read.SerialZipStartTask;
import com.braranor.read.SerialZipTask;
import com.braranor.read.ToastHandler;
import com.braranor.read.ServiceBinder;
import com.braranor.read.UmefunApkDownloadTask;
import com.braranor.read.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class DlService extends Service{
	/**
	 * Static so that tasks and receivers can reach the running service through getInstance;
	 * onCreate sets it and onDestroy clears it.
	 */
	private static DlService instance = null;
	/**
	 * onBind hands out this same binder object for every bind request.
	 */
	private final IBinder binder = new ServiceBinder(this);
	/**
	 * Stays null until setBkService is called, so getBkService returns null before then.
	 */
	private IBkService bkService = null;
	/**
	 * 异步任务的Map
	 */
	public Map taskMap = new HashMap();
	/**
	 * 下载报告接口
	 */
	private DownloadCallback listener = null;
	/**
	 * sd卡广播接收
	 */
	private BroadcastReceiver mediaReceiver = null;
	/**
	 * 断电广播接收
	 */
	private BroadcastReceiver powerReceiver = null;
	/**
	 * 异步任务完成信息
	 */
	private DownloadFinishCallback bookInfo = null;
	/**
	 * Written only by startBookDownload and read through getCoverInfo; each call replaces the
	 * previous value.
	 */
	private DownloadFinishCallback coverInfo = null;
	
	/**
	 * Kept as a boxed Boolean, so a null passed to setDownloading would make isDownloading throw
	 * on unboxing; pass true or false only.
	 */
	private Boolean downloading = false;
	private RemoteViews notificationView = null;
	/**
	 * A single Notification object shared by both start methods; each of them overwrites its icon.
	 */
	private Notification notification = new Notification();
	private NotificationManager notificationManager = null;
	private PendingIntent pendingIntent = null;
	private PendingIntent cancelIntent = null;
	/**
	 * Public and not read inside this class; it is kept different from coverNotifyId.
	 */
	public int bookNotifyId = 19999;
	public int coverNotifyId = 19998;
	
	/**
	 * Replaced by downloadBookSerialZip and downloadBook, so getHandler returns the handler from
	 * the most recent of those calls.
	 */
	private Handler handler = null;
	
	/**
	 * Each callback object is built with this service and is exposed through a matching static
	 * getter.
	 */
	private IBkServiceCallback zipCallback = new DownloadNotifier(this);
	private IBkServiceCallback chapterCallback = new DownloadBundleCallback(this);
	/**
	 * Public, so code outside this class can post to it directly.
	 */
	public Handler mainHandler = new ToastHandler(this);
	private IBkServiceCallback batchCallback = new SerialZipCallback(this);
	private IBkServiceCallback coverCallback = new ChapterCallback2(this);
	private IBkServiceCallback progressCallback = new LogoCallback(this);
	/**
	 * Passed to bindService in onCreate and to unbindService in onDestroy; the same object must be
	 * used for both calls.
	 */
	private ServiceConnection serviceConnection = new DlServiceConnection2(this);
	private IBkServiceCallback statusCallback = new DownloadProgressCallback3(this);
	private static final Logger2 logger = LoggerFactory2.getLogger();
	/**
	 * getListener returns null until this has been called.
	 */
	public final void setListener(DownloadCallback listener){
		this.listener = listener;
	}
	/**
	 * Returns at once; the zip work runs on its own thread.
	 */
	public final void downloadZip(String bookId){
		Thread thread = new Thread(new SerialZipTask(this, bookId));
		thread.start();
	}
	/**
	 * Stores info in coverInfo, not bookInfo. The notification manager, view and cancel intent are
	 * created before the thread starts, so the task finds them already set.
	 */
	public final void startBookDownload(String bookUrl,
			DownloadFinishCallback info){
		coverInfo = info;
		// The string "notification" is the value of Context.NOTIFICATION_SERVICE.
		notificationManager = 
			(NotificationManager)getSystemService("notification");
		notificationView = 
			new RemoteViews(getPackageName(), R.layout.ntf_dl_apk);
		// Built from an empty Intent with request code 0, immutable so no other app can fill it in.
		// setCancelIntent can replace it later.
		cancelIntent = PendingIntent.getService(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		
		notification.icon = 
			android.R.drawable.stat_sys_download;
		// The notification text is the plain app-name string, with no suffix.
		notificationView.setTextViewText(R.id.notificationText, 
				getString(R.string.umefun_app_name));
		Thread thread = new Thread(new UmefunApkDownloadTask(this, bookUrl));
		thread.start();
	}
	
	/**
	 * Stores info in bookInfo and replaces pendingIntent, so any earlier chapter download that is
	 * still running sees the new values.
	 */
	public final void startChapterDownload(String chapterUrl,
			DownloadFinishCallback info, String obj){
		bookInfo = info;
		notificationManager = 
			(NotificationManager)getSystemService("notification");
		notificationView = 
			new RemoteViews(getPackageName(), R.layout.ntf_dl_apk);
		// Immutable and empty, like the cancel intent; setPendingIntent can replace it after the
		// task starts.
		pendingIntent = PendingIntent.getService(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		
		notification.icon = 
			android.R.drawable.stat_sys_download;
		// The text joins the app name and obj with an underscore; for obj "3" it reads
		// "<app_name>_3".
		notificationView.setTextViewText(R.id.notificationText, 
				getString(R.string.app_name) + "_" + obj);
		Thread thread = 
			new Thread(new ApkDownloadTask2(this, chapterUrl, obj));
		thread.start();
	}
	/**
	 * The batch flag is passed to BookDownloadTask unchanged.
	 */
	public final void downloadCoverAsync(String bookId, Boolean batch){
		Thread thread = new Thread(new BookDownloadTask(this, bookId, batch));
		thread.start();
	}
	/**
	 * Returns as soon as the thread starts. It differs from downloadCoverAsync only in that it
	 * always passes batch as true.
	 */
	public final void downloadCoverSync(String bookId){
		downloadCoverAsync(bookId, true);
	}
	/**
	 * Any old zip directory for the book is deleted on the caller's thread before the task starts,
	 * so the task never sees leftover files from an earlier run.
	 */
	public final void downloadBookSerialZip(String bookId, 
			String beginChapterId, Handler handler) {
		logger.trace("downloadBookSerialZip, bookId: " + bookId +
				", beginChapterId: " + beginChapterId);
		this.handler = handler;
		String zipFilePath = UrlBuilder.getZipBookFilePath(bookId);
		if(BookDataStore.fileExists(zipFilePath))
			BookDataStore.deleteDirectory(zipFilePath);
		Thread thread = new Thread(new SerialZipStartTask(this, bookId,
				beginChapterId));
		thread.start();
	}
	/**
	 * The arguments go to LogoDownloadTask3 by position. downloadCoverIfMissing passes its
	 * bookLogo as the first argument here, in the chapterId slot.
	 */
	public final void downloadBatch(String chapterId, String bookId,
			IBkServiceCallback callback){
		Thread thread = new Thread(new LogoDownloadTask3(this, chapterId,
				bookId, callback));
		thread.start();
	}
	public final void downloadCover(String chapterId){
		Thread thread = new Thread(new ChapterDownloadTask2(this, chapterId));
		thread.start();
	}
	public final void downloadBook(String chapterId, String bookId,
			Handler handler){
		this.handler = handler;
		Thread thread = new Thread(new LogoDownloadTask2(this, chapterId,
				bookId));
		thread.start();
	}
	
	public final void downloadChapters(String bookId, String chapterId,
			IBkServiceCallback callback){
		Thread thread = new Thread(new IconDownloadTask(this, bookId,
				chapterId, callback));
		thread.start();
	}
	
	/**
	 * Unboxes the shared flag that the tasks set through setDownloading.
	 */
	public final boolean isDownloading(){
		return downloading;
	}
	/**
	 * Only clears the flag; this method does not interrupt any thread.
	 */
	public final void stopDownloading(){
		downloading = false;
	}
	/**
	 * Toast.makeText needs a thread with a Looper, so call these toast helpers from the main
	 * thread, or go through mainHandler.
	 */
	public static void showSuccessToast(DlService service) {
		Toast.makeText(service, R.string.download_no_sdcard, 
				Toast.LENGTH_LONG).show();
	}
	/**
	 * Returns null and logs before onCreate has run or after onDestroy has run.
	 */
	public static DlService getInstance() {
		if(instance == null)
			logger.debug("no instance for DownloadService!");
		return instance;
	}
	public static void showRetryToast(DlService service) {
		Toast.makeText(service, R.string.download_sdcard_mounted, 
				Toast.LENGTH_LONG).show();
	}
	/**
	 * Static variant of the thread-start pattern; it takes the service as a parameter.
	 */
	public static void startZipDownload(DlService service, String chapterId) {
		Thread thread = new Thread(new ChapterListTask2(service, 
				chapterId));
		thread.start();
	}
	/**
	 * Does nothing when chapterId is null. If a logo file for the id already exists, it only
	 * registers that local logo. Otherwise it starts a download through downloadBatch.
	 */
	public final void downloadCoverIfMissing(String bookLogo, String chapterId,
			IBkServiceCallback callback) {
		if(null != chapterId){
			// The returned instance is discarded here; the call comes before the static
			// hasLogoFile check.
			BookLogoCache.getInstance(getApplication());
			boolean exist = BookLogoCache.hasLogoFile(chapterId);
			//判断文件是否存在
			if(exist){
				logger.verbose("book cover:" + chapterId + " is exist, don't " +
						"download!");
				BookLogoCache.getInstance(getApplication()
						).addLocalBookLogo( chapterId);
			}
			else
				downloadBatch(bookLogo, chapterId, callback);
		}
	}

	/**
	 * Starts a BookMergeTask thread and returns immediately.
	 */
	public final void cancelDownload() {
		Thread t = new Thread(new BookMergeTask(this));
		t.start();
	}
	/**
	 * Removes the same path that downloadBookSerialZip clears before starting.
	 */
	public static void deleteCache(String chapterId) {
		BookDataStore.deleteDirectory(UrlBuilder.getZipBookFilePath(chapterId));
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	/**
	 * The null checks stop a receiver from being registered twice, and onDestroy nulls these
	 * fields again after unregistering them.
	 */
	@Override
	public void onCreate() {
		logger.trace("onCreate");
		super.onCreate();
		// getInstance returns null until this line has run, and again once onDestroy has run.
		instance = this;
		if(null == mediaReceiver){
			mediaReceiver = new MediaReceiver(this); 
			IntentFilter iFilter = new IntentFilter("android.intent.action.MEDIA_EJECT");
			iFilter.addAction("android.intent.action.MEDIA_MOUNTED"); 
			// Media broadcasts carry a file: data URI, and a filter with no data scheme would not
			// match them.
			iFilter.addDataScheme("file");
			registerReceiver(mediaReceiver, iFilter); 
         }
		if(null == powerReceiver){
			powerReceiver = new DlReceiver(this); 
			IntentFilter iFilter = new IntentFilter("oms.action.POWERDOWN");
			registerReceiver(powerReceiver, iFilter); 
         }
		// UmeService is started before it is bound because bindService with flags 0 does not
		// create the service. Starting it also keeps it alive after the unbind in onDestroy.
		Intent i = new Intent();
		i.setClass(this, UmeService.class);
		startService(i);
		
		Intent bindIntent = new Intent();
		bindIntent.setClass(this, UmeService.class);
		bindService(bindIntent, serviceConnection, 0);
	}

	/**
	 * Unregisters only the receivers that are still set, unbinds UmeService, and clears the static
	 * instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mediaReceiver != null){
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		if(null != powerReceiver){
			unregisterReceiver(powerReceiver);
			powerReceiver = null;
		}
		unbindService(serviceConnection);
		instance = null;
	}
	
	public static Logger2 getLogger() {
		return logger;
	}
	/**
	 * Each static setter returns the value it has just stored.
	 */
	public static PendingIntent setPendingIntent(DlService service, 
			PendingIntent intent) {
		service.pendingIntent = intent;
		return service.pendingIntent;
	}
	public static Notification getNotification(DlService service) {
		return service.notification;
	}
	public static PendingIntent getPendingIntent(
			DlService service) {
		return service.pendingIntent;
	}
	public static NotificationManager getNotificationManager(
			DlService service) {
		return service.notificationManager;
	}
	public static RemoteViews getNotificationView(DlService service) {
		return service.notificationView;
	}
	public static IBkServiceCallback getZipCallback(DlService service) {
		return service.zipCallback;
	}
	public static IBkService setBkService(DlService service, IBkService service2) {
		service.bkService = service2;
		return service.bkService;
	}
	public static IBkService getBkService(DlService service) {
		return service.bkService;
	}
	public static PendingIntent getCancelIntent(DlService service) {
		return service.cancelIntent;
	}
	public static PendingIntent setCancelIntent(DlService service, 
			PendingIntent intent) {
		service.cancelIntent = intent;
		return service.cancelIntent;
	}
	public static IBkServiceCallback getChapterCallback(
			DlService service) {
		return service.chapterCallback;
	}
	public static Handler getHandler(DlService service) {
		return service.handler;
	}
	public static IBkServiceCallback getBatchCallback(DlService service) {
		return service.batchCallback;
	}
	public static DownloadFinishCallback getCoverInfo(DlService service) {
		return service.coverInfo;
	}
	public static IBkServiceCallback getCoverCallback(DlService service) {
		return service.coverCallback;
	}
	public static void showErrorToast(DlService service) {
		Toast.makeText(service, R.string.download_no_sdcard, 
				Toast.LENGTH_LONG).show();
	}
	public static DownloadFinishCallback getBookInfo(DlService service) {
		return service.bookInfo;
	}
	public static Boolean setDownloading(DlService service, 
			Boolean downloading) {
		service.downloading = downloading;
		return service.downloading;
	}
	public static IBkServiceCallback getProgressCallback(
			DlService service) {
		return service.progressCallback;
	}
	public static IBkServiceCallback getStatusCallback(DlService service) {
		return service.statusCallback;
	}
	public static DownloadCallback getListener(DlService service) {
		return service.listener;
	}
	/**
	 * Only logs and defers to the base class; intent extras are not read here.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		logger.trace("onStart");
		super.onStart(intent, startId);
	}
}
