/*
 * Long-running core service that builds helpers around one ReaderContext and routes request
 * Bundles to them. Each helper created in onCreate is stored back into a field of that context. A
 * request names a target in "__obj" and an action in "__action". dispatchAction first tries the
 * built-in download, batch-download and upload actions on taskManager; only on a result of -3 or
 * less does it call the handler registered in actionMap. Replies leave through handler messages in
 * sendMessage or through IBkServiceCallback objects in sendCallback. getInfo and setParam read and
 * write configuration, and onDestroy tears the helpers down.
 */
package com.braranor.read.service;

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

import com.braranor.read.AccountObserver2;
import com.braranor.read.AccountProvider;
import com.braranor.read.ActionHandler2;
import com.braranor.read.AppConfig;
import com.braranor.read.BookUris;
import com.braranor.read.ConfigChangeReceiver;
import com.braranor.read.CookieHttpClient;
import com.braranor.read.CycleCounter;
import com.braranor.read.DataConnectionManager2;
import com.braranor.read.DownloadActionHandler2;
import com.braranor.read.CycleCounterAlt;
import com.braranor.read.Downloader;
import com.braranor.read.FlowStatManager;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.NotificationHelper2;
import com.braranor.read.OnlineListActionHandler;
import com.braranor.read.PreferenceKeys;
import com.braranor.read.ReaderBootstrap;
import com.braranor.read.ReaderContext;
import com.braranor.read.RequestDispatcher;
import com.braranor.read.RequestInfo;
import com.braranor.read.ServiceBinder2;
import com.braranor.read.ServiceBridge;
import com.braranor.read.ServiceKeys;
import com.braranor.read.ServiceMessageHandler2;
import com.braranor.read.ServiceStopper;
import com.braranor.read.StringUtil;
import com.braranor.read.CountSource;
import com.braranor.read.UserActionHandler2;
import com.braranor.read.UserIdObserver2;
import com.braranor.read.common.IBkServiceCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读器核心服务 管理异步任务和网络连接
 *
 */
public class UmeService extends Service{
	/**
	 * Public counter that starts at 1; this class never changes it.
	 */
	public int sequence = 1;  
	/**
	 * Maps Integer ids to IBkServiceCallback objects. Every access here locks the map itself, and
	 * sendCallback removes an entry whose remote process has died.
	 */
	public Map callbacks = new HashMap();
    /**
     * Receives the broadcasts that sendCallback makes for ids of 0 or less; onDestroy kills it.
     */
    public RemoteCallbackList callbackList = new RemoteCallbackList();  	 	
    
    
    /**
     * The shared context: each helper built in onCreate receives it, and most of them are stored
     * back into one of its fields.
     */
    private ReaderContext dataManager = 
    	null;
    private DataConnectionManager2 downloadManager
    	= null;
    public RequestDispatcher networkState
    	= null;
    public CookieHttpClient flowManager
    	= null;
    public Downloader taskManager = null;
    private FlowStatManager flowTracker = 
    	null;
    private ReaderBootstrap syncManager = null;
    
	 /**
	  * Filled in onCreate with the keys "network", "user" and "online"; dispatchAction looks up
	  * the "__obj" value here.
	  */
	 private Map actionMap = new HashMap(10);
	 
    private static final Logger2 logger = LoggerFactory2.getLogger();
    private ServiceBridge messageHandlerCallback = new ServiceBridge(this);
    private static PowerManager.WakeLock wakeLock = null;
    private static WifiManager.WifiLock wifiLock = null;
    private NotificationHelper2 notifier = null;
    /**
     * The static getters return these four values: 100001 + 100000 - 1 = 200000, so idMax
     * consecutive ids starting at idBase end exactly at idLimit.
     */
    private static int idBase = 100001;
    private static int idLimit = 200000;
    private static int idStep = 1;
    private static int idMax = 100000;
    //初始访问网络的标志位
    private boolean restoreFlag = true;
    /**
     * refreshOnResume acts only while this is false and sets it to true, so the first connection
     * makes a single pass.
     */
    private boolean checkFunctionFlag = false;
    /**
     * Set only inside the one-time checkFunctionFlag block, so the "checkversion" request goes out
     * at most once for each service instance.
     */
    private boolean checkVersionFlag = false;
    //获取网络service状态操作返回给界面
    private Handler handler = new ServiceMessageHandler2(this);
    //注册userid观察者
    private ContentObserver settingsObserver = 
	    new UserIdObserver2(this, handler);
    /**
     * onCreate also fires this observer once by hand, so the account state is handled before any
     * change has been reported.
     */
    private ContentObserver statusObserver = 
    	new AccountObserver2(this, handler);

    /**
     * Passed to the Downloader in onCreate, while networkCallback goes to the RequestDispatcher.
     */
    private CountSource downloadObserverCallback 
    	= new CycleCounterAlt(this);
    
    private CountSource
    	networkCallback = new CycleCounter(this);
    //判断插拔卡
    private BroadcastReceiver mediaReceiver = new ConfigChangeReceiver(this);
    /**
     * Each bind returns a new binder object built with this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder2(this);
    }
    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        System.currentTimeMillis();

    	// AppConfig is reloaded first, before the receiver and helpers that read configuration are
    	// created.
    	Context appCtx = getApplicationContext(); 
    	AppConfig.reload(appCtx);
        
        /* Register for SD card events to check for mount/unmount */
        IntentFilter iFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        iFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        iFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, iFilter);
        
        // Each helper is assigned into dataManager right after it is built, so a helper
        // constructed later already gets a context that holds the earlier ones.
        dataManager = new ReaderContext(appCtx);
        downloadManager = new DataConnectionManager2(this, dataManager);
        dataManager.connectionManager = downloadManager;
        notifier = new NotificationHelper2(appCtx);
        dataManager.serviceBridge = messageHandlerCallback;
        flowManager = new CookieHttpClient(dataManager);
        dataManager.callback = flowManager;
        networkState = new RequestDispatcher(networkCallback);
        dataManager.dispatcher = networkState;
        		
        taskManager = new Downloader(downloadObserverCallback, dataManager);
        dataManager.store = taskManager;
        flowTracker = new FlowStatManager(dataManager);
        dataManager.settings = flowTracker;
        syncManager = new ReaderBootstrap(dataManager);
    	
        /* Register userid/status related observers */
    	ContentResolver cr = appCtx.getContentResolver();
    	cr.registerContentObserver(AccountProvider.userIdUri, false, settingsObserver);
    	cr.registerContentObserver(AccountProvider.passportUri, false, statusObserver);
    	// Called once by hand so the current account state is handled at startup.
    	statusObserver.onChange(true);

        // Keys are matched against the "__obj" value of each request that the built-in actions do
        // not handle.
        actionMap.put("network", new DownloadActionHandler2(dataManager));
        actionMap.put("user", new UserActionHandler2(dataManager));
        actionMap.put("online", new OnlineListActionHandler(dataManager));
        super.onCreate();
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {

        // The receiver and observers are removed first, so no new events arrive while the helpers
        // shut down.
        unregisterReceiver(mediaReceiver);
        ContentResolver cr = getContentResolver();
        cr.unregisterContentObserver(settingsObserver);
        cr.unregisterContentObserver(statusObserver);
       
        networkState.stop();
        taskManager.shutdown();
        syncManager.initialized = true;
        flowManager.close();
        downloadManager.close();
        downloadManager.connection.onDestroy();
        // Killing the list unregisters every remote callback; no broadcast can reach it after
        // this.
        callbackList.kill();
        notifier.cancelAll();
        
        releaseLocks();
        
        super.onDestroy();
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
    	 // Only intents with extras are dispatched. They go out with request id -1, for which
    	 // sendMessage drops any message, and a ServiceStopper is passed as the follow-up job.
    	 super.onStart(intent, startId);  
  
         if (intent != null) {  
             Bundle args = intent.getExtras();  
             if (args != null) {  
            	 dispatchAction(args, new ServiceStopper(this), -1);  
             }  
         } 
    }

    /**
     * Returns -1 if the Bundle is null or "__obj" is missing or empty. If action returns -2 or
     * more, that result is returned as it is. Example: "__obj" = "user" with an action that is
     * none of the three built-ins gives -3, so UserActionHandler2 handles it. A thrown exception,
     * or a negative handler result, makes the method send an empty result through requestInfo.
     */
    private int dispatchAction(Bundle param, Runnable afterJobs,
    		int requestId) {
    	String objName = null;
    	int result;
        
    	if (param == null) {
        	logger.fatal("invalid param. param: " + param);
        	result = -1;
        } else {
        	objName = param.getString("__obj");
        	if (objName == null || objName.length() <= 0) {
        		logger.fatal("No obj in message args ");
        		result = -1;
        	} else {
		        // The built-in actions match on "__action" alone, so "mt_download" runs for any
		        // non-empty "__obj" value.
		        result = this.action(param, requestId);
		        
        		// values of -3 or less mean no built-in action handled the request
        		if (result <= -3) {
		        	ActionHandler2 ah = (ActionHandler2) actionMap.get(objName);
		        	
		        	if (ah == null) {
		        		logger.fatal("No action obj map for: " + objName);
		        		result = -1;
		        	} else {
		        	    RequestInfo requestInfo = new RequestInfo(this, param, requestId, afterJobs);
		        	    
		        	    try {
		        	    	result = ah.handle(param, requestInfo);
		        	    } catch (Exception e) {
		        	    	logger.fatal(e.getMessage());
		        	    	result = -1;
		        	    }
		        	    // A negative result still sends a null reply, so a caller waiting on this
		        	    // request id gets an answer.
		        	    if (result < 0) {
		        	    	requestInfo.sendResult(null);
		        	    }
		        	}
        		}
        	}
        }
        
        return result;
   	
    }
    
    /**
     * -3 means that no built-in action matched. If a taskManager call itself returns -3 or less,
     * dispatchAction also falls through to actionMap.
     */
    private int action(Bundle param, int requestId) {
    	if (param == null) {
    		logger.fatal("invalid param. param: " + param);
    		return -1;
    	}
    	String objName = param.getString("__obj");
    	if (objName == null || objName.length() <= 0) {
    		logger.fatal("No obj in message args ");
    		return -1;
    	}
    	int result = -3;
    	
        //网络下载动作处理
    	if ("mt_download".equals(param.getString("__action"))) {
    		result = taskManager.download(param.getString("url"),
    									param.getString("uri"),
    									param.getBoolean("resume_last_download", false),
    									param.getBoolean("do_progress_call", false),
    									requestId,
    									param.getString("flowtag"),
    									param.getBoolean("always_recheck", false));
    	//批量下载动作处理
        } else if ("mt_batch_download".equals(param.getString("__action"))) {
        	// If the keys are absent, the defaults are id_start 0, id_end -1 and id_width 1.
        	result = taskManager.startBatchDownload(
        										param.getString("url"),
    									param.getString("uri"),
    									param.getInt("id_start", 0),
    									param.getInt("id_end", -1),
    									param.getInt("id_width", 1),
    									param.getBoolean("resume_last_download", false),
    									param.getBoolean("do_progress_call", false),
    									param.getBoolean("do_progress_call_2", false),
    									requestId,
    									param.getString("flowtag"),
    									param.getBoolean("always_recheck", false));
        //网络上传动作处理
        } else if ("mt_upload".equals(param.getString("__action"))) {
        	result = taskManager.upload(	param.getString("url"),
					param.getString("content_type"),
					param.getString("uri"),
					param.getByteArray("data"),
			        param.getBoolean("do_progress_call", false),
			        requestId,
					param.getString("flowtag"));
        }
    	return result;
    }
    
    private static synchronized void releaseLocks() {
    }
    
    /**
     * Static entry point that lets other classes reach the private dispatchAction.
     */
    public static int dispatchFromService(UmeService service, Bundle param,
			Runnable afterJobs, int requestId) {
		
		return service.dispatchAction(param, afterJobs, requestId);
	}


	public static int getIdBase() {
		return idBase;
	}


	public static int getIdLimit() {
		return idLimit;
	}


	public static int getIdStep() {
		return idStep;
	}


	public static int getIdMax() {
		return idMax;
	}

	public static Logger2 getLogger() {
		return logger;
	}

    /**
     * Retrieves core system configuration.
     *
     * @param key System config name.
     * @return Bundle Bundle containing the config requested.
     */
    final public Bundle getInfo(String key) {
        // A null, empty or unknown key returns an empty Bundle. The network and flow branches need
        // onCreate to have run first, because they read helpers built there.
        Bundle b = new Bundle();
        
        if (key == null || key.length() <= 0) {
        	logger.fatal("getInfo. Invalid param: " + key);
        	return b;
        }
        
        AppConfig ac = AppConfig.getInstance(this);
        
        if (PreferenceKeys.networkConnectedKey.equals(key)) {
            b.putBoolean(key, downloadManager.connected);
        }
        else if (PreferenceKeys.onlineModeKey.equals(key)) {
        	b.putBoolean(key, dataManager.networkEnabled);
        }
        else if (PreferenceKeys.serverHostKey.equals(key)) {
            b.putString(key, ac.serverHost);
        }
        else if (PreferenceKeys.currentFlowKey.equals(key)) {
            b.putLong(PreferenceKeys.currentFlowKey, flowTracker.totalBytes);
        	
        }
        else if (PreferenceKeys.savedStateKey.equals(key)) {
            // Reading the saved state disables restoreFlag, so any later setParam with the
            // saved-state key is ignored.
            restoreFlag = false;
            
            Map litem = new HashMap();
            
            if (flowTracker != null) {
            	// For example, totalBytes 2048 stores "2048" under "cur_flow" before the map is
            	// turned into one string.
            	litem.put("cur_flow", Long.toString(flowTracker.totalBytes));
            }
            
            b.putString(PreferenceKeys.savedStateKey, StringUtil.mapToCookieString(null, litem));
        	
        }

        return b;
    }
    
    /**
     * The first call after creation announces the first network connection. It then asks for
     * function entries when the last fetch was more than one hour ago.
     */
    final public void refreshOnResume(){
    	Context appCtx = getApplicationContext();
    	if(!checkFunctionFlag){
	    	checkFunctionFlag = true;
	    	appCtx.getContentResolver().notifyChange(BookUris.NETWORK_FIRST_CONNECT_URI, null);
	    	//如果离上次询问functionEntry超过3600s，再次向服务器询问
	    	long currentTime = System.currentTimeMillis();
			String lastCheckFunentryTime = AccountProvider.getConfig(
					appCtx.getContentResolver(), "functionentry", "_LastFetchTime");
			long lastFetchTime = 0;
			if(lastCheckFunentryTime != null && lastCheckFunentryTime.length() > 0){
				// A stored value that is not numeric makes parseLong throw, while a missing or
				// empty value leaves 0.
				lastFetchTime = Long.parseLong(lastCheckFunentryTime);
			}
			// 3,600,000 ms is one hour. With a last fetch at 1,000,000 and now at 4,700,000, the
			// sum is 4,600,000, which is less than now, so the request is sent. A last fetch of 0
			// always sends it.
			if(lastFetchTime + 1 * 60 * 60 * 1000L < currentTime){
				Bundle bd = new Bundle(2);
		    	bd.putString("__obj", "sys");
		    	bd.putString("__action", "checkfunctionentry");
		    	dispatchAction(bd, null, -1);
			}
			
	    	
			//更新checkVersionFlag
			if(!checkVersionFlag){
				checkVersionFlag = true;
		    	Bundle bd = new Bundle(2);
		    	bd.putString("__obj", "sys");
		    	bd.putString("__action", "checkversion");
		    	// Request id 0 is not negative, so sendMessage will post the reply for this
		    	// request, unlike the -1 used above.
		    	dispatchAction(bd, null, 0);
			}
    	}
    }
    /** 
     * Notifies status or error.
     *
     * @param ntfCode Notification code to send.
     * @param errCode Error code to return. 
     * @param errMsg  Error message text.
     */
    final public void notifyStatus(int ntfCode, int errCode, String errMsg) {
        // The status Bundle always goes through sendMessage with id 0. A device notification is
        // shown only when errMsg is not empty.
        Bundle params = new Bundle(5);
        params.putString("__obj", "sys");
        params.putString("__action", "ntf");
        params.putInt("ntfcode", ntfCode);
        params.putInt("errcode", errCode);
        params.putString("errmsg", errMsg);
        sendMessage(params, 0);
        if (errMsg != null && errMsg.length() > 0){
        	notifier.showNotification(errMsg, 
					    	0, 
					    	5000); 
        }
    }
    
    final public void sendMessage(Bundle params, int requestId) {
        // Negative request ids are dropped silently. Otherwise the message has what set to 1, arg1
        // set to the id and the params as data.
        if (requestId >= 0) {
        	Message msg = handler.obtainMessage(1);
        	msg.arg1 = requestId;
        	msg.setData(params);
        	handler.sendMessage(msg);
        }
    }
    
    /**
     * Sets a system configuration parameter.
     *
     * @param name Parameter name.
     * @param value Parameter value.
     *
     * @return true if the parameter name was valid.
     */
    final public boolean setParam(String name, String value) {
        // Returns false only for a null or empty name; any other name returns true, even a name
        // that is not recognised.
        boolean result = true;
        // Cannot set invalid parameters.
        if (name == null || name.length() <= 0) {
            result = false;
        	logger.fatal("Invalid param. name=" + name + ", value=" + value);
        	return result;
        }
        
        AppConfig ac = AppConfig.getInstance(this);
        
        if (ServiceKeys.proxyPingPongKey.equals(name)) {
            ac.sessionKey = value;
            ac.saveConfig(getContentResolver());
        } else if (ServiceKeys.onlineModeKey.equals(name)) {
            boolean enable = StringUtil.parseBoolean(value, false);
            dataManager.setNetworkEnabled(enable);
        } else
        if (ServiceKeys.savedStateKey.equals(name) && restoreFlag) {
        	long lval = -1;
            Map M = StringUtil.parseCookies(value);
            
            if (M != null && flowTracker != null) {
            	// A missing, invalid or negative "cur_flow" value leaves -1, which is skipped. A
            	// value of "512" adds 512 to the total.
            	lval = StringUtil.parseLongOrDefault((String) M.get("cur_flow"),
            			lval);
            	if (lval >= 0) {
            		logger.trace("restore current flow: " + lval);
            		flowTracker.addTotalBytes(lval);
            	}
            }
        }

        return result;
    }
    /**
     * Sends a result message to a Callback object.
     *
     * @param data Returned result.
     * @param id ID of the message target callback.
     */
    final public void sendCallback(Bundle data, int id) {
        // An id greater than 0 targets one registered callback, and nothing happens when that id
        // is missing. An id of 0 or less broadcasts to every entry in callbackList.
        if(id > 0) {
        	IBkServiceCallback cb = null;
        	
            try{
            	synchronized(callbacks) {
	            	// A fresh Integer finds the entry because Integer keys compare by value. The
	            	// callback itself is invoked after the lock has been released.
	            	cb = (IBkServiceCallback) callbacks.get(new Integer(id));
            	}
	            if(cb == null ) 
	            	return;  		        
	            cb.callback(data); 
            } catch(DeadObjectException e) { 
           		logger.fatal("Callback DEADED!!!! remove it. id: " + id
           		 			+ ", cb: " + cb);
           		synchronized(callbacks) {
           			callbacks.remove(new Integer(id));
           		}
            } catch(Exception e){
            	logger.fatal(e.getMessage());
            }  
        } else {
        	int i, N = callbackList.beginBroadcast();
            // Each failure is caught per item, so one failing callback does not stop the loop, and
            // finishBroadcast is always reached.
            for (i = 0; i < N; i++) {
                try {
                	IBkServiceCallback brCallback = 
                       ((IBkServiceCallback) callbackList.getBroadcastItem(i));
                   brCallback.callback(data);
                } catch (Throwable t) {
                	logger.fatal(t.getMessage());
                }
            }
            callbackList.finishBroadcast();
        }
    }
    
    
    /**
     * Checks only the id map, not the broadcast list.
     */
    public final boolean hasCallbacks(){
        synchronized(callbacks){
            return !callbacks.isEmpty();
        }    	
    }
}
