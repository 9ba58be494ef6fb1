/*
 * Sends HTTP GET and POST requests through a lazily built Apache DefaultHttpClient, and keeps
 * session cookies itself instead of leaving them to the client. Cookies are split into a permanent
 * map and a temporary map. loadCookies fills the permanent map from the account provider and
 * saveCookies merges parsed response cookies; both rebuild the cached cookieString that doRequest
 * sends as the Cookie header. doRequest passes each response to an AbstractHttpHandler2, with this
 * object as its cookie jar, and tries up to three times. The proxy is shared between setProxy and
 * doRequest under the lock object.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class CookieHttpClient 
{
    private static final Logger2 log = LoggerFactory2.getLogger();
	 
    /**
     * Holds cookies without an expires attribute. loadCookies clears them, so they last only until
     * the next reload.
     */
    private Map/*<String , String>*/ tempCookies = new HashMap/*<String , String>*/();
    /**
     * Holds cookies with an expires attribute plus the ui, cm and ti values from the account
     * provider; the header lists these first.
     */
    private Map/*<String , String>*/ permCookies = new HashMap/*<String , String>*/();
    private DefaultHttpClient httpClient = null;
    private Context context = null;
    /**
     * Cached Cookie header value. Only saveCookies (when a value changes) and loadCookies rebuild
     * it; doRequest reads it as it stands.
     */
    private String cookieString = "";
    
    /**
     * Zero-length array used only as the monitor that guards proxy.
     */
    private byte[] lock = new byte[0];
    private HttpHost proxy;
    ReaderContext manager = null;
	/**
	 * Reads context from manager, so manager.context must be set before construction. Cookies are
	 * loaded from the account provider at once.
	 */
	public CookieHttpClient(ReaderContext manager)
	{
		this.context = manager.context;
		this.manager = manager;
		loadCookies();
	}
	
	/**
	 * Joins entries as key=value separated by "; " and skips null or empty keys and values;
	 * HashMap iteration decides the order. For {a=1, b=""} the result is "a=1". The result is
	 * never null, and is empty when nothing qualifies.
	 */
	private static String buildCookieString(Map/*<String , String>*/ cookies)
	{
		String cookieStr = "";
	    if (cookies != null && cookies.size() > 0) {
	        for (Iterator iter = ((Map) cookies).keySet().iterator(); iter.hasNext(); ) {
	            String key = (String) iter.next();
	            String value = null;
	            value = (String) cookies.get(key);
	            if (value != null && key != null && value.length() > 0 && key.length() > 0) {
	                if (cookieStr.length() > 0) {
	                	cookieStr += "; ";
	                }
	                cookieStr += (key + "=" + value);
	            }
	        }
	     }
		return cookieStr;
	}
	
	/**
	 * Puts permanent cookies before temporary ones, adding the separator only when both parts are
	 * non-empty: perm "ui=x" and temp "sid=y" give "ui=x; sid=y". A key that is in both maps
	 * appears twice.
	 */
	private String buildCookieHeader()
	{
	     String cookiesStr = "";
	     String permCookieStr = buildCookieString(permCookies);
	     if (permCookieStr != null) cookiesStr += permCookieStr;
	     String tempCookieStr = buildCookieString(tempCookies);
	     if (tempCookieStr != null && tempCookieStr.length() > 0) {
	      if (cookiesStr.length() > 0)cookiesStr += "; ";
	      cookiesStr += tempCookieStr;
	     }
	     return cookiesStr;
	}
	
	/**
	 * Any exception from the shutdown is ignored. Clearing httpClient makes the next doRequest
	 * build a new client.
	 */
	public final void close() {
	    if (httpClient != null) {
	        try {
	            ClientConnectionManager conEng = httpClient.getConnectionManager();
	            if (conEng != null) {
	                conEng.shutdown();
	            }
	            
	        } catch (Exception ex) {

	        }
	        httpClient = null;
	    }
	}
	
    /**
     * acctId is not used; both cookie maps are reset and reloaded from the account provider.
     */
    public final void onAccountChanged(String acctId) {
        loadCookies();
    }
	
	/**
	 * When manager.settings is non-null, adds processed to its flow statistics under taskId;
	 * message is ignored.
	 */
	public final void reportProgress(String taskId, long processed, String message)
	{
	    FlowStatManager stat = manager.settings;
	    if (stat != null) {
	        stat.addFlowStat(taskId, processed);
	    }
	}
	
	public final void request(String method, String url, Map/*<String, String>*/headers, byte[]content, AbstractHttpHandler2 response, String tag) {
	    doRequest(method, url, headers, content, response, true, tag);
	}
	
	/**
	 * The connection manager is opened and the context marked active before every request,
	 * including requests that later fail.
	 */
	public final void doRequest(String method, String url, Map/*<String, String>*/headers, byte[]content, AbstractHttpHandler2 response, boolean autogzip, String tag) {
	    manager.connectionManager.open();
	    manager.markActive();
	    if (this.httpClient == null) {
	        HttpParams params = new BasicHttpParams();
	        // A timeout of 0 here means waiting without limit for the single managed connection.
	        // Read and connect timeouts are 50000 ms, and the socket buffer is 51200 bytes.
	        ConnManagerParams.setTimeout(params, 0);
	        HttpConnectionParams.setSoTimeout(params, 50000);
	        HttpConnectionParams.setConnectionTimeout(params, 50000);
	        HttpConnectionParams.setSocketBufferSize(params, 51200);
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        schemeRegistry.register(
	                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        schemeRegistry.register(
	                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	        SingleClientConnManager cm = new SingleClientConnManager(params, schemeRegistry);

	        httpClient = new DefaultHttpClient(cm, params);

	        // cookies are sent and stored by this class, not by the client
	        httpClient.removeRequestInterceptorByClass(RequestAddCookies.class);
	        httpClient.removeResponseInterceptorByClass(ResponseProcessCookies.class);
	        // Redirects are never followed, so the handler receives 3xx responses directly.
	        httpClient.setRedirectHandler(new NoRedirectHandler4(this));
	    }

	    AppConfig config = AppConfig.getInstance(context);
	    // Defaults go in first and caller headers override them. A caller value that is empty is
	    // skipped by the loop below, which drops that header altogether.
	    Map/*<String, String>*/ hdrs = new HashMap/*<String, String>*/();
	    hdrs.put("User-Agent", "UMeRead_A" + config.swVersion );
	    // Uses the cookie string as cached at this moment; cookies saved while this request runs
	    // reach only later requests.
	    hdrs.put("Cookie", cookieString);
	    hdrs.put("Accept-Encoding", "gzip");
	    hdrs.put("Accept", "*/*");
	    if (headers != null) {
	        hdrs.putAll(headers);
	    }

	    // Resolves the URL against the configured server host before the request type is chosen.
	    url = StringUtil.toAbsoluteUrl(url,  AppConfig.getInstance(this.context).serverHost);
	    
	    HttpUriRequest hr = null;

	    // Only "get", in any letter case, yields a GET. Every other method, including null, is
	    // sent as a POST, with a body only when content is non-empty.
	    if ("get".equalsIgnoreCase(method)) {
	        hr = new HttpGet(url);
	    } else {
	        hr = new HttpPost(url);
	        if (content != null && content.length > 0) {
	            ((HttpPost) hr).setEntity(new ByteArrayEntity(content));
	        }
	    }

	    Iterator keys = hdrs.keySet().iterator();
	    while (keys.hasNext()) {
	        String key = (String) keys.next();
	        if (key == null || key.length() == 0) continue;
	        String value = (String) hdrs.get(key);
	        if (value == null || value.length() == 0) continue;
	        hr.setHeader(key, value);
	    }
	    String lowUrl = url.toLowerCase();
	    String serverHost = AppConfig.getInstance(this.context).serverHost;
	    String oHost = "http://" + serverHost;
	    String oHost_s = "https://" + serverHost;
	    // A request counts as standard when it targets the configured server over http or https,
	    // or when the URL still starts with "/".
	    boolean bStdReq = lowUrl.startsWith(oHost) || lowUrl.startsWith(oHost_s) || lowUrl.startsWith("/");
	    // Session cookies go to the configured server only.
	    if (!bStdReq) {
	        hr.removeHeaders("Cookie");
	    }
	    response.setCookieJar(this);
	    response.setTaskId(tag);
	    // Besides the request details, the handler learns whether this was a standard request.
	    response.configure(method, url, headers, content, autogzip, bStdReq);

	    try {
	        HttpParams params2 = httpClient.getParams();
	        if (params2 != null) {
	            synchronized (lock) {
	                if (proxy != null) {
	                    log.trace("Has proxy" + proxy.toString());
	                }
	                // Set on every request from the current value under lock, so a setProxy call
	                // takes effect on the next request; a null proxy clears it.
	                ConnRouteParams.setDefaultProxy(params2, proxy);
	            }
	        }
	        Exception exc = null;
	        // A handler returning true ends the loop; false or an exception retries. If all three
	        // attempts return false, onError reports the failure after the loop.
	        for (int i = 0; i < 3; i++) {
	            try {
	                HttpResponse resp = httpClient.execute(hr);
	                if (response.handleResponse(resp)) {
	                    return;
	                }
	            } catch (SocketException e) {
	                log.notice(i + " get socket exception:" + e.getMessage());
	                exc = e;
	                // A third SocketException is rethrown to the outer catch. Earlier ones
	                // reconnect through the connection manager before the retry.
	                if (i + 1 >= 3) {
	                    throw exc;
	                }
	                manager.connectionManager.reconnect();
	            } catch (Exception e) {
	                // Other exceptions are logged on every attempt and retried without
	                // reconnecting.
	                exc = e;
	                AppUtils.logError(e, "request. url:" + url + ", method: " + method + ", headers: "
	                        + headers
	                        + ", body: " + content + ", mProxy: " + proxy + ", hr: " + hr);
	                if (i + 1 >= 3) throw e;
	            }
	            try {
	                // The 500 ms pause follows every unsuccessful attempt, the last included, so
	                // three false results add about 1.5 s of pauses before onError.
	                Thread.sleep(500);
	            } catch (Exception t) {

	            }
	        }
	        response.onError(-3, context.getString(R.string.net_err));
	        return;

	    } catch (Exception e) {
	        // Exceptions rethrown from the third attempt, or thrown while setting the proxy, end
	        // here. They report code -3 with the exception message and class name appended.
	        response.onError(-3, context.getString(R.string.net_err) + ' ' + e.getMessage() + ' ' + e.getClass().getName());
	        log.fatal("Exception:" + e.getMessage());
	        AppUtils.logError(e, "request. url:" + url + ", method: " + method + ", headers: "
	                + headers
	                + ", body: " + content + ", mProxy: " + proxy + ", hr: " + hr);
	    }
	}
	
	/**
	 * Takes the text before the first ';' and splits it at the first '='. The key must be
	 * non-empty, so "=abc" is dropped. Empty values are ignored and do not delete a stored cookie.
	 */
	public final void saveCookies(ArrayList/*<String>*/ cookies)
	{
	    boolean cookieStrUpdate = false;
	    if (cookies != null && cookies.size() > 0) {
	        for (Iterator iter = ((ArrayList) cookies).iterator(); iter.hasNext(); ) {
	            String sCookie = (String) iter.next();
	            if (sCookie == null || sCookie.length() == 0) continue;
	            int i = sCookie.indexOf(";");
	            String sKvPair = null;
	            if (i >= 0) {
	                sKvPair = sCookie.substring(0, i);
	            } else {
	                sKvPair = sCookie;
	            }

	            i = sKvPair.indexOf("=");
	            String sKey = "";
	            String sValue = "";
	            if (i > 0) {
	                sKey = sKvPair.substring(0, i).trim();
	                sValue = sKvPair.substring(i + 1).trim();
	            }
	            // The UMePassport cookie is never stored.
	            if ("UMePassport".equals(sKey)) continue;
	            sCookie = sCookie.toLowerCase();
	            // The search covers the whole lowercased string, value included. So "ui=q;
	            // Expires=Wed" goes to the permanent map, and "sid=abc; Path=/" goes to the
	            // temporary one.
	            i = sCookie.indexOf("expires");
	            // cookies with an expiry date are kept as permanent ones
	            if (sKey.length() > 0 && sValue.length() > 0) {
	                if (i >= 0) {

	                    String oldValue = (String) permCookies.get(sKey);
	                    // Only new or changed values trigger a header rebuild, so identical
	                    // cookies leave cookieString alone. A key that moves to the permanent map
	                    // also stays in the temporary map.
	                    if (oldValue == null || !oldValue.equals(sValue)) {
	                        log.debug("save perm cookie:" + sKey);
	                        permCookies.put(sKey, sValue);
	                        cookieStrUpdate = true;
	                    }
	                } else {
	                    String oldValue = (String) tempCookies.get(sKey);
	                    if (oldValue == null || !oldValue.equals(sValue)) {
	                        log.debug("save temp cookie:" + sKey);
	                        tempCookies.put(sKey, sValue);
	                        cookieStrUpdate = true;
	                    }
	                }
	            }
	        }
	        if (cookieStrUpdate) {
	            cookieString = buildCookieHeader();
	            log.fatal("m_strCookieStr updated");
	        }
	    }
	}
	
	/**
	 * Uses the same lock that doRequest reads the proxy under; the proxy host always gets the http
	 * scheme.
	 */
	public final void setProxy(boolean useProxy, String proxyHost, int proxyPort) {
	    synchronized (lock) {
	        if (useProxy) {
	            this.proxy = new HttpHost(proxyHost, proxyPort, "http");
	        } else {
	            this.proxy = null;
	        }
	    }
	}
	
	/**
	 * Returns the map itself, not a copy. Changes made through it do not reach cookieString until
	 * the next rebuild.
	 */
	public final Map/*<String, String>*/ getPermCookies() {
	    return permCookies;
	}
	
	/**
	 * Clearing both maps first discards cookies added by saveCookies, leaving only the ui, cm and
	 * ti entries found.
	 */
	public final void loadCookies() {
        this.permCookies.clear();
        this.tempCookies.clear();
	    final String UI_COOKIE_STR_KEY = "ui";
	    final String CM_COOKIE_STR_KEY = "cm";
	    final String TI_COOKIE_STR_KEY = "ti";
	    ContentResolver cr = this.context.getContentResolver();
	    String uiCookie = AccountProvider.getConfig(cr, "account", UI_COOKIE_STR_KEY);
	    if (uiCookie != null) {
	        this.permCookies.put(UI_COOKIE_STR_KEY, uiCookie);
	    } else {
	        log.notice("no UI cookies");
	    }
	    String cmCookie = AccountProvider.getConfig(cr, "account", CM_COOKIE_STR_KEY);
	    if (cmCookie != null) {
	        this.permCookies.put(CM_COOKIE_STR_KEY, cmCookie);
	    } else {
	        log.notice("no CM cookies");
	    }
	    String tiCookie = AccountProvider.getConfig(cr, "account", TI_COOKIE_STR_KEY);
	    if (tiCookie != null) {
	        this.permCookies.put(TI_COOKIE_STR_KEY, tiCookie);
	    }

	    cookieString = buildCookieHeader();
	    log.fatal("m_strCookieStr is set");

	    // When a client exists, its own cookie store is cleared as well.
	    if (httpClient != null) {
	        CookieStore cs = httpClient.getCookieStore();
	        if (cs != null) {
	            cs.clear();
	        }
	    }
	}

}
