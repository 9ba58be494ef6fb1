/*
 * Owns one shared Apache HttpClient and a cached thread pool, and turns download, upload and batch
 * requests into DownloadTask2 jobs. executeTask gives each job an id from the CountSource and
 * wraps the caller's listener in a ForwardingListener. It registers the job in tasks, then either
 * finishes it at once from local data or hands it to the executor. Batches are PageRangeTask
 * objects kept in batches under their taskIdBase; cancel and shutdown mark them finished and
 * cancel their current page request. Cookies read through AccountProvider are joined into a header
 * string that getCookieHeader returns.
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

public final class Downloader {
	static final Logger2 LOG = LoggerFactory2.getLogger();
	private boolean running = false;
	/**
	 * lock guards only the running flag used by drainTasks; proxyLock serialises setProxy.
	 */
	private byte[] lock = new byte[0];
	private byte[] proxyLock = new byte[0];
	private HttpHost proxy = null;
	/**
	 * cookies holds only values set through putCookie. loadCookies builds cookieHeader from its
	 * own local map and does not fill this one.
	 */
	private Map cookies;
	private String cookieHeader;
	private String userId;
	private DefaultHttpClient httpClient;
	private HttpParams params;
	private ThreadSafeClientConnManager connManager;
	private Context context;
	private CountSource idSource;
	ReaderContext settings;
	/**
	 * tasks maps a task id to its DownloadTask2, and batches maps a batch's taskIdBase to its
	 * PageRangeTask. Each map is guarded by synchronizing on the map itself.
	 */
	Map tasks;
	Map batches;
	private ExecutorService executor;
    
	public Downloader(CountSource config, ReaderContext context) {
		proxy = null;
		cookies = new HashMap(10);
		cookieHeader = "";
		httpClient = null;
		params = null;
		connManager = null;
		this.context = context.context;
		idSource = config;
		settings = context;
		tasks = new HashMap(20);
		batches = new HashMap(10);

		// serverHost from this config is the host that gets the larger per-route connection
		// allowance below.
		AppConfig appConfig = AppConfig.getInstance(this.context);
		
		this.executor = Executors.newCachedThreadPool();
		
		params = new BasicHttpParams();
		LOG.trace(new StringBuilder("Max totalConnections: ")
				.append(ConnManagerParams.getMaxTotalConnections(params))
				.append(", 20, http.conn-manager.max-per-route, http.conn-manager.max-total, timeout: ")
				.append(ConnManagerParams.getTimeout(params))
				.append(", http.conn-manager.timeout")
				.toString());

		// The pool allows 100 connections in total, 20 per route by default and 50 for port 80 on
		// the configured server host. A timeout of 0 for getting a pooled connection means waiting
		// without limit.
		ConnManagerParams.setMaxTotalConnections(params, 100);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		HttpHost host = new HttpHost(appConfig.serverHost, 80);
		connPerRoute.setMaxForRoute(new HttpRoute(host), 50);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		ConnManagerParams.setTimeout(params, 0L);
		LOG.trace(new StringBuilder("Max totalConnections: ")
				.append(ConnManagerParams.getMaxTotalConnections(params))
				.append(", ")
				.append(ConnManagerParams.getMaxConnectionsPerRoute(params
							).getMaxForRoute(new HttpRoute(host))
							)
				.append(", timeout: ")
				.append(ConnManagerParams.getTimeout(params))
				.toString());

		// Read and connect timeouts are 20000 ms each, and the socket buffer is 51200 bytes.
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 1024 * 50);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		connManager = new ThreadSafeClientConnManager(params, schemes);
		
		httpClient = new DefaultHttpClient(connManager, params);
		// With both cookie interceptors removed, the client neither adds stored cookies to
		// requests nor saves Set-Cookie headers from responses.
		httpClient.removeRequestInterceptorByClass(RequestAddCookies.class);
		httpClient.removeResponseInterceptorByClass(ResponseProcessCookies.class);
		// The client never follows redirects, so 3xx responses come back unchanged.
		httpClient.setRedirectHandler(new NoRedirectHandler3(this));

		// Runs last because it reads through context's ContentResolver, which is set above.
		loadCookies();
	}

	/**
	 * Queues a one-off request with no user data and a retry limit of -1, and returns the new task
	 * id.
	 */
	private synchronized int enqueueRequest(String url, String uri, String method, byte[] postBody, Map headers, boolean useCache, boolean forceReload, String scope, boolean autoReDirect, PageCallback2 listener) {
		int id = executeTask(url, uri, method, postBody, headers, useCache, forceReload, listener, null, true, scope, -1, autoReDirect);
		return id;
	}

	/**
	 * Joins entries as "k=v" separated by "; ", skipping pairs where either side is null or empty.
	 * For example, {ui=a, cm=b} gives "ui=a; cm=b" in the map's iteration order, and a null or
	 * empty map gives "".
	 */
	private static String buildCookieHeader(Map cookies) {
		String c = "";
		if (cookies != null && cookies.size() > 0) {
			StringBuilder sb = new StringBuilder(256);
			for (Iterator it = cookies.keySet().iterator(); it.hasNext ();) {
				String k = (String)it.next();
				String v = (String)cookies.get(k);
				if (v != null && k != null && v.length() > 0 && k.length() > 0) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					sb.append(k).append('=').append(v);
				}
			}
			c = sb.toString();
		} 
		return c;
	}

	private void loadCookies() {
		ContentResolver resolver = context.getContentResolver();
		Map cookies = new HashMap();
		
		// Each value is read from the "account" config. A missing ui or cm value is logged; a
		// missing ti value is not.
		String uiCookie = AccountProvider.getConfig(resolver, "account", "ui");
		if (uiCookie != null) {
		    cookies.put("ui", uiCookie);
		} else {
		    LOG.notice("no UI cookies");
		}
		
        String cmCookie = AccountProvider.getConfig(resolver, "account", "cm");
        if (cmCookie != null) {
            cookies.put("cm", cmCookie);
        } else {
            LOG.notice("no CM cookies");
        }
        
        String ti = AccountProvider.getConfig(resolver, "account", "ti");
        if (ti != null) {
            cookies.put("ti", ti);
        }

		this.cookieHeader = buildCookieHeader(cookies);
	}

	public final synchronized int nextId() {
		return idSource.count();
	}

	/**
	 * Returns the batch's taskIdBase if its first page fetch started, otherwise -1. If an
	 * exception is thrown after the batch was built, the batch is cancelled, which removes it from
	 * batches.
	 */
	public final int startBatchDownload(String urlTemplate, String mirrorUrlTemplate, int startIndex, int totalCount, int subPrecision, boolean useCache, boolean forceReload, boolean autoReDirect, int requestId, String scope, boolean singleIncrease) {
		int taskIdBase = -1;
		BatchDownloadListener2 listener = new BatchDownloadListener2(this, requestId);
		PageRangeTask batch = null;
		try {
			batch = new PageRangeTask(this, urlTemplate, mirrorUrlTemplate, startIndex, totalCount, subPrecision, useCache, forceReload, autoReDirect, scope, singleIncrease);
			synchronized(batches) {
				// The batch is registered before its first fetch so that cancel(taskIdBase) can
				// reach it while that fetch runs.
				batches.put(new Integer(batch.taskIdBase), batch);
			}
			// fetchNext runs under the same lock that BatchDownloadListener2.onPageFailed takes,
			// so the first fetch and a failure callback never drive the batch at the same time.
			synchronized(batch) {
				boolean b = batch.fetchNext(listener);
	            if (b)
	                taskIdBase = batch.taskIdBase;
			}
		} catch (Exception e) {
			LOG.fatal(new StringBuilder("Exception").append(e.getMessage()).toString());
			if (batch != null)
				cancel(batch.taskIdBase);
		} 
		return taskIdBase;
	}

	/**
	 * Returns the new task id. After prepare and checkLocalFile, a task that needs no refresh is
	 * finished at once on the calling thread. If the network is disabled but a complete local copy
	 * exists, that copy is moved to its destination and the task is finished. Otherwise the
	 * context is marked active and the task runs on the executor.
	 */
	public final synchronized int executeTask(String url, String uri, String method, byte[] body, Map headers, boolean useCache, boolean forceReload, PageCallback2 listener, Object userData, boolean autoReDirect, String scope, int retryLimit, boolean hasSidAtParams) {
		DownloadTask2 task = new DownloadTask2(settings, this, url, uri, method, body, headers, useCache, forceReload, null);
		task.setTaskId(nextId());
		task.setUserData(userData);
		task.setFollowRedirects(autoReDirect);
		task.setCacheKey(scope);
		task.setRetryLimit(retryLimit);
		task.setForceRevalidate(hasSidAtParams);
		// ForwardingListener removes the task from tasks when it fails and holds back callbacks
		// once the task is cancelled.
		task.callback = new ForwardingListener(this, listener);
		synchronized (tasks) {
			// The task is registered before it is prepared or run, so cancel(id) can find it at
			// any point after this.
			tasks.put(task.getTaskId(), task);
		}

		task.prepare();
		task.checkLocalFile();
        if (!task.isNeedsRefresh())
        {
            task.notifyFinished();
        }
        else if (!settings.networkEnabled && task.isLocalComplete())
        {
            task.copyToDestUri();
            task.notifyFinished();
        } else {
            settings.markActive();
            executor.execute(task);
		}
		return task.getTaskId();
	}

	public final int upload(String url, String contentType, String filename, byte[] body, boolean forceReload, int requestId, String scope) {
		int taskId = -1;
		PageCallback2 listener = new UploadListener2(this, requestId);
		try {
			if ((body != null) && (body.length > 0)) {
				// only body is valid
			} else if ((filename != null) && (filename.length() > 0)) {
				String lcFileName = filename.toLowerCase();
				Uri uriFile = null;
				if ((lcFileName.startsWith("file://")) || (lcFileName.startsWith("content://"))) {
					uriFile = Uri.parse(filename);
				} else {
					uriFile = Uri.fromFile(new File(filename));
				}
				body = BookFileUtils.readUriBytes(context, uriFile);
			}
			Map headers = new TreeMap();
			if ((contentType != null) && (contentType.length() > 0))
				headers.put("Content-Type", contentType);
			else {
				headers.put("Content-Type", "application/octet-stream");
			}
			taskId = enqueueRequest(url, null, "POST", body, headers, false, forceReload, scope, true, listener);
		} catch (Exception e) {
			LOG.fatal(new StringBuilder("Exception").append(e.getMessage()).toString());
			taskId = -1;
		}
		// A failed enqueue is reported once through the listener with null arguments, which only
		// logs.
		if (taskId < 0) {
			listener.onPageFailed(null, null, null, -1, null);
		}
		return taskId;
	}

	/**
	 * Queues a request with no method, body or headers, and reports a failed enqueue the same way
	 * upload does.
	 */
	public final int download(String url, String uri, boolean useCache, boolean forceReload, int requestId, String scope, boolean autoReDirect) {
		int taskId = -1;
		PageCallback2 listener = new DownloadListener2(this, requestId);
		try {
			taskId = enqueueRequest(url, uri, null, null, null, useCache, forceReload, scope, autoReDirect, listener);
		} catch (Exception e) {
			LOG.fatal(new StringBuilder("Exception").append(e.getMessage()).toString());
			taskId = -1;
		}
		if (taskId < 0) {
			listener.onPageFailed(null, null, null, -1, null);
		}
		return taskId;
	}

	/**
	 * id may be a batch's taskIdBase or a plain task id; batches are looked up first.
	 */
	public final void cancel(int id) {
        int requestId = -1;

        PageRangeTask batch = null;
		synchronized(batches) {
            batch = (PageRangeTask)batches.get(id);
        }

        // a batch id maps to its current single request; otherwise the id is the request itself
        if (batch != null) {
        	synchronized(batch) {
	            batch.finished = true;
	            // A negative batch.requestId leaves no page request to cancel; the batch is still
	            // marked finished and removed.
	            requestId = (batch.requestId >= 0 ? batch.requestId : -1);
        	}
			synchronized(batches) {
	        	batches.remove(new Integer(id));
        	}
        } else {
            requestId = id;
        }

        if (requestId >= 0) {
			synchronized (tasks) {
				DownloadTask2 task = (DownloadTask2)tasks.get(requestId);
				if (task != null) {
					task.cancel();
					tasks.remove(new Integer(requestId));
				}
			}
		}
	}

	/**
	 * Switching between two different non-null user ids clears the cookie map and header. Changing
	 * to or from null keeps them.
	 */
	public final synchronized void setUserId(String userId) {
		if ((this.userId != null) && (userId != null) && (!this.userId.equals(userId))) {
			clearCookies();
		}
		this.userId = userId;
	}

	/**
	 * Does nothing; both arguments are ignored.
	 */
	public final synchronized void ignoreHeader(String name, String value) {
	}

	/**
	 * Only the uri and byte count are recorded; userId is unused. Nothing happens when no
	 * FlowStatManager is set.
	 */
	protected final void reportStats(String uri, long flow, String userId) {
		FlowStatManager statManager = settings.settings;
		if (statManager != null) {
			statManager.addFlowStat(uri, flow);
		}
	}

	/**
	 * A header shorter than 2 characters counts as missing and triggers a reload through
	 * AccountProvider. The method returns null if the header is still too short after that,
	 * otherwise a copy of it.
	 */
	public final synchronized String getCookieHeader() {
		if ((cookieHeader != null) && (cookieHeader.length() >= 2)) {
			// cookie valid
		} else {
			loadCookies();
			if ((cookieHeader == null) || (cookieHeader.length() < 2)) {
				return null;
			}
		}
		return new String(cookieHeader);
	}

	/**
	 * A null or empty key is ignored. The header is rebuilt only when the value changes, and a
	 * null value for a new key is still stored.
	 */
	public final synchronized void putCookie(String key, String value) {
		if ((key == null) || (key.length() <= 0)) {
			return;
		}
		String current = (String)cookies.get(key);
		if ((current == null) || (!current.equals(value))) {
			cookies.put(key, value);
			// The header is rebuilt from the cookies map alone, so this replaces any header that
			// loadCookies built from AccountProvider.
			cookieHeader = StringUtil.mapToCookieString("", cookies);
		}
	}

	public final synchronized void clearCookies() {
		cookies.clear();
		// With an empty header, the next getCookieHeader call reloads the cookies through
		// AccountProvider.
		cookieHeader = "";
	}

	public final synchronized String getUserId() {
		return userId==null ? null : new String(userId);
	}

	/**
	 * host and port are ignored when useProxy is false. The proxy is set as the default on the
	 * shared client's params, so it applies to later requests from every task.
	 */
	public final void setProxy(boolean useProxy, String host, int port) {
		synchronized (proxyLock) {
    		if (!useProxy)
    			proxy = null;
    		else
    			proxy = new HttpHost(host, port, "http");
            try {
                HttpParams httpParams = httpClient.getParams();
                if (httpParams != null) {
                    if (proxy != null)
                        LOG.debug(new StringBuilder("Has proxy").append(proxy.toString()).toString());
                    else
                        LOG.debug(new StringBuilder("No proxy.")
                        		.append(proxy)
                        		.toString());
                    ConnRouteParams.setDefaultProxy(httpParams, proxy);
                }
            } catch (Exception e) {
                LOG.fatal(new StringBuilder("exception set proxy")
                		.append(e.getMessage())
                		.toString());
            }
		}
	}

	/**
	 * Shuts the connection pool down first, then interrupts the executor, then marks every batch
	 * finished so failure callbacks stop fetching. Last, it cancels every registered task and
	 * clears the map. Each step catches its own errors, so one failure does not skip the rest, and
	 * afterwards getHttpClient returns null.
	 */
	public final synchronized void shutdown() {		
    	if (connManager != null) {
    		try {
    			connManager.shutdown();
    		} catch (Exception e) {
    			LOG.fatal(new StringBuilder("Exception ")
                		.append(e.getMessage())
                		.toString());
    		}
    	}
    	httpClient = null;
    	connManager = null;
		params = null;

    	try {
    		executor.shutdownNow();
    	} catch (Throwable e) {
    		LOG.fatal(new StringBuilder("Exception ")
                		.append(e.getMessage())
                		.toString());
    	}
    	
		try {
			synchronized(batches) {
				Collection col = batches.values();
		        Iterator it = col.iterator();
		        while (it.hasNext()) {
		        	PageRangeTask task = (PageRangeTask)it.next();
		        	task.finished = true;
		        }
			}
		} catch (Throwable e) {
			LOG.fatal(new StringBuilder("Exception ")
					.append(e.getMessage())
					.toString());
		}

        try {
	        synchronized(tasks) {
		        Collection col = tasks.values();
		        Iterator it = col.iterator();
		
		        while (it.hasNext()) {
		            DownloadTask2 task = (DownloadTask2)it.next();
		            try {
		            	task.cancel();
		            } catch (Throwable e) {
		            	LOG.fatal(new StringBuilder("Exception cancel: ")
		                        .append(task)
		                        .toString());
		            }
		        }
		
		        tasks.clear();
	        }
        } catch (Throwable e) {
            LOG.fatal(new StringBuilder("exception ")
                    .append(e.getMessage())
                    .toString());
        }
	
        LOG.trace("Downloader killed");
    }
	
	/**
	 * Returns null after shutdown.
	 */
	public final HttpClient getHttpClient() {
		return httpClient;
	}
	
    /**
     * A caller that arrives while another is inside open() returns at once instead of opening
     * again. The lock is released while open() itself runs.
     */
    protected final void drainTasks() {
		synchronized (lock) {
			if (running)
				return;
	        running = true;
        }
        settings.connectionManager.open();
        synchronized (lock) {
        	running = false;
        }
	}
}
