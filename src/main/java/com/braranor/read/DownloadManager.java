/*
 * Owns the shared HTTP client, the worker thread pool and the registries of running downloads, and
 * starts single downloads, uploads and numbered batch downloads. Every request goes through
 * enqueue, which builds a DownloadTask, registers it in tasks under its id and wraps the caller's
 * callback in TaskListenerWrapper. It then either finishes the task at once from the cache or
 * hands it to the executor. Batch downloads are registered in batches and advanced page by page by
 * BatchDownloadListener, and cancel and shutdown pause batches and cancel tasks. The cookie header
 * returned by getCookieHeader is built here from stored account values or from setCookie, and the
 * client's own cookie interceptors are removed.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadManager {

    /**
     * Shared with the listener classes, which log through DownloadManager.log.
     */
    static final Logger          log           = LoggerFactory.getLogger();
    private String               account;
    /**
     * True while one flushPending call is connecting; guarded by flushLock.
     */
    private boolean              flushing      = false;
    /**
     * Zero-length arrays used only as lock objects: flushLock guards flushing and proxyLock guards
     * proxyHost.
     */
    private byte[]               flushLock     = new byte[0];
    private byte[]               proxyLock     = new byte[0];
    /**
     * Current proxy, or null for a direct connection; set by setProxy.
     */
    private HttpHost             proxyHost     = null;

    //taskid -> BatchDownloadTask
    Map                          batches;
    /**
     * Cookie string handed out by getCookieHeader. loadCookies fills it from the account store and
     * setCookie rebuilds it from cookies.
     */
    private String               cookieHeader  = "";
    /**
     * Cookies set through setCookie, mapped from name to value.
     */
    private Map                  cookies       = new HashMap(10);
    private DefaultHttpClient    httpClient    = null;
    private HttpParams           httpParams    = null;
    private ThreadSafeClientConnManager connManager = null;
    /**
     * Environment that provides the context, the ServiceCaller the listeners dispatch to, the
     * connected flag and the connection manager.
     */
    ReaderEnv                options;
    //taskid -> DownloadTask
    Map                          tasks;
    /**
     * Its count() supplies the id given to each new task; see enqueue.
     */
    private CountSource               config;
    private Context              context;
    private ExecutorService      executor;

    public DownloadManager(CountSource config, ReaderEnv options)
    {
        super();

        this.context = options.context;
        this.config = config;
        this.options = options;
        this.tasks = new HashMap(20);
        this.batches = new HashMap(10);

        ConfigLoader loader = ConfigLoader.getInstance(this.context);

        this.executor = Executors.newCachedThreadPool();

        this.httpParams = new BasicHttpParams();

        log.debug("Max totalConnections: " + ConnManagerParams.getMaxTotalConnections(this.httpParams)
                + ", 20, http.conn-manager.max-per-route, http.conn-manager.max-total, timeout: "
                + ConnManagerParams.getTimeout(this.httpParams) + ", http.conn-manager.timeout");

        // Pool limits: 100 connections in total, 20 per route by default and 50 for the configured
        // server host on port 80.
        ConnManagerParams.setMaxTotalConnections(this.httpParams, 100);

        ConnPerRouteBean perRoute = new ConnPerRouteBean(20);

        HttpHost serverHost = new HttpHost(loader.serverHost, 80);

        perRoute.setMaxForRoute(new HttpRoute(serverHost), 50);

        ConnManagerParams.setMaxConnectionsPerRoute(this.httpParams, perRoute);

        //Unlimit this connections timeout
        ConnManagerParams.setTimeout(this.httpParams, 0);

        log.debug("Max totalConnections: " + ConnManagerParams.getMaxTotalConnections(this.httpParams) + ", "
                + ConnManagerParams.getMaxConnectionsPerRoute(this.httpParams).getMaxForRoute(new HttpRoute(serverHost))
                + ", timeout: " + ConnManagerParams.getTimeout(this.httpParams));

        // Socket read and connect timeouts are 20000 ms each, and the socket buffer is 51200
        // bytes.
        HttpConnectionParams.setSoTimeout(this.httpParams, 20000);
        HttpConnectionParams.setConnectionTimeout(this.httpParams, 20000);
        HttpConnectionParams.setSocketBufferSize(this.httpParams, 51200);

        // Plain http runs on port 80 and https on port 443 through the default SSL socket factory.
        SchemeRegistry registry = new SchemeRegistry();
        Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);

        registry.register(httpScheme);

        Scheme httpsScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);

        registry.register(httpsScheme);

        // A thread-safe connection manager lets the executor's worker threads share one client.
        this.connManager = new ThreadSafeClientConnManager(this.httpParams, registry);

        this.httpClient = new DefaultHttpClient(this.connManager, this.httpParams);

        // keep the client from managing cookies itself
        this.httpClient.removeRequestInterceptorByClass(RequestAddCookies.class);
        this.httpClient.removeResponseInterceptorByClass(ResponseProcessCookies.class);

        // Redirects are never followed, so 3xx responses are returned unfollowed; the cookie
        // header is then loaded from the account store.
        this.httpClient.setRedirectHandler(new NoRedirectHandler(this));
        this.loadCookies();
    }


    private synchronized int enqueueDownload(String url, String uri, String localPath,
                                             String method, byte[] body, Map headers,
                                             boolean cacheable, boolean overwrite, String sessionKey, boolean ignoreExpiry,
                                             BatchCallback callback)
    {
        // Calls from downloadFile and uploadFile always pass a null tag, followRedirects true and
        // a retry limit of -1.
        int id = this.enqueue(url, uri, localPath, method, body, headers, cacheable, overwrite, callback, null, true,
                                sessionKey, -1, ignoreExpiry);

        return id;
    }

    private static String buildCookieHeader(Map map)
    {
        String header;

        // Builds name=value pairs joined by "; ", skipping entries whose name or value is null or
        // empty. {ui=a, cm=b} gives "ui=a; cm=b" or "cm=b; ui=a" depending on map iteration order,
        // and a null or empty map gives "".
        if (map != null && map.size() > 0) {
            header = "";
            Set<String> keys = (Set<String>) map.keySet();

            for (String key : keys) {
                String value = (String) map.get(key);

                if (value != null && key != null && value.length() > 0 && key.length() > 0) {
                    if (header.length() > 0) {
                       header = header + "; ";
                    }

                    header = header + key + "=" + value;
                }
            }
        }
        else {
            header = "";
        }

        return header;
    }

    /**
     * Reads the ui, cm and ti values stored under account and rebuilds cookieHeader from those
     * present, replacing any header built by setCookie. A missing ui or cm only logs a warning; a
     * missing ti is silent.
     */
    private void loadCookies() {
        ContentResolver resolver = this.context.getContentResolver();
        String value = AccountStore.getValue(resolver, "account", "ui");
        HashMap values = new HashMap();
        
        if (value != null)
            values.put("ui", value);
        else
            log.warnIfEnabled("no UI cookies");

        value = AccountStore.getValue(resolver, "account", "cm");

        if (value != null) 
            values.put("cm", value);
        else
        	log.warnIfEnabled("no CM cookies");

        value = AccountStore.getValue(resolver, "account", "ti");
        if (value != null) {
            values.put("ti", value);
        }
        this.cookieHeader = DownloadManager.buildCookieHeader(values);
    }

    public final synchronized int getMaxTasks() {
        // Count from the CountSource; enqueue uses it as the new task's id.
        return this.config.count();
    }

    public final int startBatch(String urlTemplate, String uriTemplate, int start, int end, int step,
    		boolean notifyProgress, boolean notifyEach, boolean overwrite, int requestId,
    		String sessionKey, boolean ignoreExpiry)
	{
        // One listener serves every page of this batch.
        BatchDownloadListener listener = new BatchDownloadListener(this, requestId);
        BatchDownloadTask batch = null;

        int result;
        try {
            batch = new BatchDownloadTask(this, urlTemplate, uriTemplate, start, end, step, notifyProgress,
                                             notifyEach, overwrite, sessionKey, ignoreExpiry);

            // The batch is registered before its first submit, so a batch that finishes during
            // that call is already in the map when BatchDownloadListener removes it.
            synchronized(this.batches) {
                this.batches.put(new Integer(batch.taskId), batch);
            }

            int id;
            synchronized(batch) {
                // Returns the batch's own id rather than a page task id, or -1 if no page was
                // queued.
                if (batch.submitNext(listener))
                    id = batch.taskId;
                else
                    id = -1;
            }

            result = id;
        } catch(Exception e) {
        	log.errorIfEnabled("Exception" + e.getMessage());
            result = -1;
            // A batch created before the failure is cancelled, which pauses it and drops it from
            // batches.
            if (batch != null) {
                this.cancel(batch.taskId);
            }
        }
        
        return result;
    }

    public final synchronized int enqueue(String url, String uri, String localPath, String method,
    		byte[] body, Map headers, boolean cacheable, boolean overwrite,
    		BatchCallback callback, Object tag, boolean followRedirects,
    		String sessionKey, int retryLimit, boolean ignoreExpiry)
    {
        int result;

        DownloadTask task = new DownloadTask(this.options, this, url, uri, localPath, method,
                                             body, headers, cacheable, overwrite, null);

        // The task id comes from config.count(). It is stored as the task's priority, used as its
        // key in tasks and returned to the caller, and the listeners send it as taskid.
        int maxTasks = this.getMaxTasks();

        task.setPriority(maxTasks);

        task.setTag(tag);

        task.setFollowRedirects(followRedirects);

        task.setSessionKey(sessionKey);

        task.setRetryLimit(retryLimit);

        task.setIgnoreExpiry(ignoreExpiry);

        TaskListenerWrapper wrapper = new TaskListenerWrapper(this, callback);

        // The wrapper drops the task from tasks on onPageFailed and suppresses callbacks once the
        // task is cancelled.
        task.listener = wrapper;

        // The task is registered before prepare and the cache check, so a task that finishes
        // synchronously below is already in the map when the wrapper removes it.
        synchronized(this.tasks) {
            this.tasks.put(task.getPriority(), task);
        }

        task.prepare();

        task.checkLocalCache();

        // There are three outcomes. If no recheck is needed, the task finishes at once. Otherwise
        // it runs on the executor when online or when the local file is incomplete. When offline
        // with a complete local file, the cache is copied to the destination uri and the task
        // finishes without network.
        if (!task.isRecheckRequired()) {
            task.notifyFinished();
            result = task.getPriority();
        }
        else if (this.options.connected || !task.isLocalFileComplete()) {
            this.options.markActive();
            this.executor.execute(task);
            result = task.getPriority();
        }
        else {
            task.copyCacheToDestUri();
            task.notifyFinished();
            result = task.getPriority();
        }

        // The id is returned even when the task has already finished inside this call.
        return result;
    }

    public final int downloadFile(String url, String uri, String localPath,
            boolean cacheable, boolean overwrite, int requestId, String sessionKey, boolean ignoreExpiry)
    {
        DownloadListener listener = new DownloadListener(this, requestId);
        int result = -1;

        try {
            result = this.enqueueDownload(url, uri, localPath, null, null, null, cacheable,
                                       overwrite, sessionKey, ignoreExpiry, listener);
        }
        catch(Exception e) {
        	log.errorIfEnabled("Exception" + e.getMessage());
            result = -1;
        }

        // A negative result is reported through onPageFailed with a null task, which
        // DownloadListener only logs.
        if (result < 0) {
            listener.onPageFailed(null, null, null, -1, null);
        }

        return result;
    }

    public final int uploadFile(String url, String contentType, String filePath,
    		byte[] body, boolean overwrite, int requestId, String sessionKey)
    {
        int result;
        UploadListener listener = new UploadListener(this, requestId);

        try {
            byte[] data;

            // A non-empty body takes precedence over filePath. With no body and no path, the body
            // is posted as given, even if null or empty.
            if (body != null && body.length > 0 || filePath == null || filePath.length() <= 0) {
                data = body;
            }
            else {
                String lowerPath = filePath.toLowerCase();
                Uri uri;

                if (!lowerPath.startsWith("file://") && !lowerPath.startsWith("content://")) {
                    uri = Uri.fromFile(new File(filePath));
                }
                else {
                    uri = Uri.parse(filePath);
                }

                data = FileUtils.readUriBytes(this.context, uri);
            }

            Map headers = new TreeMap();

            // Defaults to application/octet-stream when no content type is given.
            if (contentType != null && contentType.length() > 0) {
                headers.put("Content-Type", contentType);
            } else {
                headers.put("Content-Type", "application/octet-stream");
            }

            // Uploads are POSTs with no destination uri or local path, are never cached, and have
            // ignoreExpiry set.
            result = this.enqueueDownload(url, null, null, "POST", data,
                                        headers, false, overwrite, sessionKey, true, listener);
        }
        catch(Exception e) {
        	log.errorIfEnabled("Exception" + e.getMessage());
            result = -1;
        }

        if (result < 0) {
            listener.onPageFailed(null, null, null, -1, null);
        }

        return result;
    }

    /**
     * Accepts either a batch id or a single task id. A batch is paused under its own lock so
     * BatchDownloadListener submits no further page, the task named by its requestId is cancelled
     * if that value is non-negative, and the batch is dropped from batches. Any other id is looked
     * up directly in tasks, and an unknown id does nothing.
     */
    public final void cancel(int id)
    {
        int taskId = -1;
        BatchDownloadTask batch;

        synchronized(this.batches) {
            batch = (BatchDownloadTask) this.batches.get(id);
        }

        if (batch != null) {
            synchronized(batch) {
                batch.paused = true;
                if (batch.requestId >= 0) {
                    taskId = batch.requestId;
                }
            }

            // The batches lock is taken again rather than held across the batch lock, so the two
            // locks are never nested here.
            synchronized(this.batches) {
                this.batches.remove(Integer.valueOf(id));
            }
        }
        else {
            // not a batch: the id names a single task
            taskId = id;
        }

        if (taskId >= 0) {
            synchronized(this.tasks) {
                DownloadTask task = (DownloadTask) this.tasks.get(taskId);
            
	            if (task != null) {
	                task.cancel();
	                this.tasks.remove(Integer.valueOf(taskId));
	            }
            }
        }

    }

    public final synchronized void setAccount(String account)
    {
        // Cookies are cleared only on a switch between two different non-null accounts; going from
        // null to "a", or from "a" to null, keeps them.
        if (this.account != null && account != null && !this.account.equals(account)) {
            this.clearCookies();
        }

        this.account = account;

    }

    protected final void reportStat(String host, long bytes, String detail)
    {
        FlowStatMgr collector;

        // Flow is recorded only when the environment has a deviceInfo collector.
        collector = this.options.deviceInfo;
        if (collector != null) {
            collector.recordFlow(host, bytes);
        }
    }

    public final synchronized void setCookie(String name, String value)
    {
        // Null or empty names are ignored, and an unchanged value leaves the header alone.
        // Otherwise the header is rebuilt with CookieUtils.joinCookies from cookies, replacing
        // what loadCookies put there.
        if (name != null) {
            if (name.length() > 0) {
               String current = (String) this.cookies.get(name);
               if (current == null || !current.equals(value)) {
                   this.cookies.put(name, value);
                   this.cookieHeader = CookieUtils.joinCookies("", this.cookies);
               }
           }
        }
    }

    public final void setProxy(boolean enabled, String host, int port)
    {
        synchronized (this.proxyLock) {
            // A disabled proxy is stored as null, and setDefaultProxy with null clears the
            // client's default proxy.
            if (enabled) {
                this.proxyHost = new HttpHost(host, port, "http");
            }
            else {
                this.proxyHost = null;
            }

            // Failures here are only logged; proxyHost keeps its new value.
            try {
                HttpParams params = this.httpClient.getParams();

                if (params != null) {
                    if (this.proxyHost != null) {
                        log.infoIfEnabled("Has proxy" + this.proxyHost.toString());
                    }
                    else {
                        log.infoIfEnabled("No proxy." + this.proxyHost);
                    }

                    ConnRouteParams.setDefaultProxy(params, this.proxyHost);
                }
            }
            catch (Exception e) {
                log.errorIfEnabled("exception set proxy" + e.getMessage());
            }

        }

    }

    /**
     * Tears down in this order: closes pooled connections; drops the client, connection manager
     * and params; interrupts workers with shutdownNow; pauses every batch so no further page is
     * submitted; and finally cancels and forgets every task. Each step has its own catch, so one
     * failure does not skip the rest.
     */
    public final synchronized void shutdown()
	{
        if (this.connManager != null) {
            ThreadSafeClientConnManager manager = this.connManager;
            
            try {
                manager.shutdown();
            }
            catch (Exception e) {
                log.errorIfEnabled("Exception " + e.getMessage());
            }
        }

        this.httpClient = null;
        this.connManager = null;
        this.httpParams = null;

        try {
            this.executor.shutdownNow();
        }
        catch (Throwable e) {
            log.errorIfEnabled("Exception " + e.getMessage());
        }

        try {
            synchronized (this.batches) {
                Collection batchList = this.batches.values();

                for (Object next: batchList) {
                    ((BatchDownloadTask)next).paused = true;
                }
            }
         }
         catch(Throwable e) {
        	 log.errorIfEnabled("Exception " + e.getMessage());
         }

        try {
            synchronized(this.tasks) {
                Collection taskList = this.tasks.values();
                Iterator iterator = taskList.iterator();
                while (iterator.hasNext()) {
                    DownloadTask next = (DownloadTask) iterator.next();
                    try {
                        next.cancel();
                    }
                    catch (Throwable e) {
                        log.errorIfEnabled("Exception cancel: " + next);
                    }
                }
                this.tasks.clear();
            }
        }
        catch(Throwable e) {
        	log.errorIfEnabled("exception " + e.getMessage());
        }

        log.debug("Downloader killed");
    }

    public final synchronized void applyNothing(String name, String value)
    {
        return;
    }

    public final synchronized String getCookieHeader() {
        String header;
 
        // A header shorter than 2 characters counts as empty and triggers a reload from the
        // account store; the shortest real pair, such as a=b, has 3 characters. Returns null if
        // the header is still short after the reload, and a new String copy otherwise.
        if (this.cookieHeader == null || this.cookieHeader.length() < 2) {
            this.loadCookies();
            if (this.cookieHeader == null || this.cookieHeader.length() < 2) {
                header = null;
            }
            else {
                header = new String(this.cookieHeader);
            }
        }
        else {
            header = new String(this.cookieHeader);
        }

        return header;
    }

    public final synchronized void clearCookies() {
        this.cookies.clear();
        this.cookieHeader = "";
    }

    public final synchronized String getAccount() {
        String account = this.account;
        
        if (this.account != null) {
            account = new String(this.account);
        }
        
        return account;
    }

    /**
     * Null after shutdown.
     */
    public final HttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Lets only one caller at a time run connectionMgr.connect. A call that arrives while another
     * is connecting returns at once instead of waiting, and the lock is held only around the flag,
     * not during connect.
     */
    protected final void flushPending()
	{
        synchronized (flushLock) {
            if (flushing) {
                return;
            }
            flushing = true;
        }

        options.connectionMgr.connect();
        synchronized (flushLock) {
            flushing = false;
        }
    }
}
