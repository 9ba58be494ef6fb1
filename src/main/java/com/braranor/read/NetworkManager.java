/*
 * Sends HTTP GET and POST requests through a lazily built Apache HttpClient and keeps session
 * cookies itself instead of in the client. Cookies load from the account store (ui, cm, ti) into a
 * permanent map. storeCookies splits given cookie strings into permanent and temporary maps. Both
 * maps are flattened into cookieString, which is sent as the Cookie header only to the configured
 * server. executeRequest builds the headers, applies the proxy from setProxy, tries up to three
 * times, and reports each outcome through an AbstractHttpHandler. shutdown drops the client so the
 * next request builds a new one.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;

import com.braranor.fun.App;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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

public final class NetworkManager
{

	private static final Logger logger = LoggerFactory.getLogger();
	
	/**
	 * Cookies stored without an expires attribute. loadCookies clears them, so they last only
	 * until the next reload.
	 */
	private Map tempCookies = new HashMap();

	/**
	 * Holds cookies that carry an expires attribute, plus the stored ui, cm and ti values.
	 * getPermCookies returns this same map.
	 */
	private Map permCookies = new HashMap();

	/**
	 * Built on the first executeRequest and set back to null by shutdown.
	 */
	private DefaultHttpClient httpClient = null;
	
	private Context context = null;
	
	/**
	 * Precomputed Cookie header value, rebuilt whenever either map changes here. When it is empty
	 * no Cookie header is sent, because empty header values are skipped.
	 */
	private String cookieString = "";
	
	/**
	 * Guarded by lock. Null means requests connect directly.
	 */
	private HttpHost proxy;

	/**
	 * Monitor object guarding proxy, shared by setProxy and executeRequest.
	 */
	private byte lock[] = {};
	
	ReaderEnv host = null;

	public NetworkManager(ReaderEnv context)
	{
		this.context = context.context;
		this.host = context;
		loadCookies();
		if (App.debugMode) {
			logger.infoIfEnabled("Network Mgr created!");
		}
	}

	/**
	 * Resets both maps to the stored ui, cm and ti values and rebuilds cookieString. Missing
	 * values are left out, so cookieString can end up empty. The client's own CookieStore is
	 * cleared too.
	 */
	public final void loadCookies()
	{
		permCookies.clear();
		tempCookies.clear();
		ContentResolver resolver = context.getContentResolver();
		String ui = AccountStore.getValue(resolver, "account", "ui");
		if(ui != null) {
			permCookies.put("ui", ui);
		}else{
			logger.warnIfEnabled("no UI cookies");
		}
		String cm = AccountStore.getValue(resolver, "account", "cm");
		if(cm != null){
			permCookies.put("cm", cm);
		}else{
			logger.warnIfEnabled("no CM cookies");
		}
		String ti = AccountStore.getValue(resolver, "account", "ti");
		if(ti != null) {
			permCookies.put("ti", ti);
		}
		
		cookieString = buildCookieString();

		logger.errorIfEnabled("m_strCookieStr is set, length:"+cookieString.length());

		if (httpClient != null) {
			CookieStore cookieStore = httpClient.getCookieStore();
			if (cookieStore != null) {
				cookieStore.clear();
			}
		}
	}

	/**
	 * Reloads both maps from the account store through loadCookies.
	 */
	public final void refreshCookies(String cookies)
	{
		loadCookies();
	}

	/**
	 * Puts permanent pairs first, then temporary ones, joined by "; ". For example, perm {ui=a}
	 * and temp {sid=b} give "ui=a; sid=b". An empty perm map gives just "sid=b", with no leading
	 * separator.
	 */
	private String buildCookieString()
	{
		String resultStr = "";

		String permCookieStr = joinCookies(permCookies);
		if (permCookieStr != null) {
			resultStr += permCookieStr;
		}

		String tempCookieStr = joinCookies(tempCookies);

		if (tempCookieStr != null && tempCookieStr.length() > 0) {
			if (resultStr.length() > 0) {
				resultStr += "; ";
			}

			resultStr += tempCookieStr;
		}

		return resultStr;
	}

	/**
	 * Joins name=value pairs with "; " in HashMap iteration order, which is not fixed. Pairs with
	 * a null or empty name or value are dropped. A null or empty map returns "", never null.
	 */
	private static String joinCookies(Map cookies)
	{
		String resultStr = "";

		if (cookies != null && cookies.size() > 0) {
			Set keys = cookies.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String skey = (String) it.next();
				String svalue = (String) cookies.get(skey);

				if (svalue != null && skey != null && svalue.length() > 0 && skey.length() > 0) {

					if (resultStr.length() > 0) {
						resultStr += "; ";
					}

					resultStr += skey + "=" + svalue;
				}
			}
		}

		return resultStr;
	}

	/**
	 * Shuts the connection manager down, ignoring any exception. It then sets the client to null
	 * so the next executeRequest builds a fresh one.
	 */
	public final void shutdown()
	{
		if (httpClient != null) {
			try {
				ClientConnectionManager connectionManager = httpClient.getConnectionManager();
				if (connectionManager != null) {
					connectionManager.shutdown();
				}
			} catch (Exception _e) {
			}
			httpClient = null;
		}
		if (App.debugMode) {
			logger.debug("NetworkMgr killed");
		}
	}

	/**
	 * Forwards url and speed to the host's FlowStatMgr when one is present.
	 */
	public final void reportProgress(String url, long speed, String msg)
	{
		FlowStatMgr stats = host.deviceInfo;
		if (stats != null) {
			stats.recordFlow(url, speed);
		}
	}

	/**
	 * Entry point that always passes reused as true to executeRequest.
	 */
	public final void request(String method, String url, Map headers, byte[] postData, AbstractHttpHandler handler, String userUrl)
	{
		boolean reused = true;
		executeRequest(method, url, headers, postData, handler, reused, userUrl);
	}

	/**
	 * Connects through the host first, then sends the request synchronously on the calling thread.
	 * Results and failures during execution go to handler instead of being returned or thrown.
	 */
	public final void executeRequest(String method, String url, Map headers, byte[] postData,
			AbstractHttpHandler handler, boolean reused, String userUrl)
	{
		host.connectionMgr.connect();
		host.markActive();

		// Built once with 50 s socket and connect timeouts and a 51200-byte socket buffer. The
		// connection-manager timeout of 0 means waiting without limit for a connection.
		if (httpClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParameters, 0);

			int timeoutConnection = 50 * 1000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

			int timeoutSocket = 50 * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);

			int socketBufferSize = 51200;

			HttpConnectionParams.setSocketBufferSize(httpParameters, socketBufferSize);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// SingleClientConnManager keeps one connection for this client.
			ClientConnectionManager connectionManager = new SingleClientConnManager(httpParameters, schemeRegistry);
			httpClient = new DefaultHttpClient(connectionManager, httpParameters);

			// With these interceptors removed the client neither adds nor records cookies, so the
			// only cookies sent are in the Cookie header built below.
			httpClient.removeRequestInterceptorByClass(RequestAddCookies.class);
			httpClient.removeResponseInterceptorByClass(ResponseProcessCookies.class);

			// The handler always refuses redirects, so 3xx responses reach handler.handleResponse
			// unchanged.
			httpClient.setRedirectHandler(new NoRedirectHandler2(this));
		}

		ConfigLoader conf = ConfigLoader.getInstance(context);
		Map hs = new HashMap();
		hs.put("User-Agent", "UMeRead_A" + conf.swVersion);
		
		hs.put("Cookie", cookieString);

		hs.put("Accept-Encoding", "gzip");
		hs.put("Accept", "*/*");

		// Defaults are set first, so putAll lets caller headers replace any of them, including
		// Cookie.
		if (headers != null) {
			hs.putAll(headers);
		}

		String theUrl = CookieUtils.toAbsoluteUrl(url, ConfigLoader.getInstance(context).serverHost);

		if (App.debugMode) {
			logger.debug("requestURL:" + theUrl + ", headers: " + hs);
		}

		HttpUriRequest hr = null;

		if ("get".equalsIgnoreCase(method)) {
			hr = new HttpGet(theUrl);

		} else { // post
			hr = new HttpPost(theUrl);

			if (postData != null && postData.length > 0) {
				ByteArrayEntity oe = new ByteArrayEntity(postData);
				((HttpPost) hr).setEntity(oe);
			}
		}

		Set keys = hs.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String oname = (String) it.next();

			if (oname != null && oname.length() > 0) {
				String ovalue = (String) hs.get(oname);

				// Empty values are skipped, so an empty cookieString sends no Cookie header.
				if (ovalue != null && ovalue.length() > 0) {
					hr.setHeader(oname, ovalue);
				}
			}
		}

		String lowUrl = theUrl.toLowerCase();
		boolean isLocal = false;

		String serverHost = ConfigLoader.getInstance(context).serverHost;

		// A URL counts as local when it starts with the configured host under http or https, or
		// with "/".
		if (lowUrl.startsWith("http://" + serverHost) || lowUrl.startsWith("https://" + serverHost) || lowUrl.startsWith("/")) {
			isLocal = true;
		}
		// Session cookies go to the configured server only.
		if (!isLocal) {
			hr.removeHeaders("Cookie");
		}

		handler.setListener(this);
		handler.setTag(userUrl);

		// Gives the handler the request details, including isLocal, before the first attempt.
		handler.setRequest(method, theUrl, headers, postData, reused, isLocal);//保存下载地址等信息

		try {
			// The proxy is applied to the client for each request while holding lock, so a
			// setProxy call takes effect on the next request. A null proxy means a direct
			// connection.
			HttpParams httpParams = httpClient.getParams();

			if (httpParams != null) {
				synchronized (lock) {
					if (proxy != null) {
						logger.debug("Has proxy" + proxy.toString());
					}
					ConnRouteParams.setDefaultProxy(httpParams, proxy);
				}
			}

			// a response the handler does not accept is retried like a failure
			int retryCount = 3;
			// Up to three attempts, 500 ms apart. A SocketException reconnects before the next
			// try. The last failure of either kind is rethrown to the outer catch, and a third
			// rejected response is reported as a failure after the loop.
			for (int i = 0; i < retryCount; i++) {
				try {
					HttpResponse response = httpClient.execute(hr);

					if (handler.handleResponse(response)) {
						return;
					}

				} catch (SocketException _he) {
					logger.warnIfEnabled(i + " get socket exception:" + _he.getMessage());
					if (i + 1 >= retryCount) {
						throw _he;
					}
					// After a SocketException the host reconnects before the next attempt; other
					// exceptions are retried without reconnecting.
					host.connectionMgr.reconnect();

				} catch (Exception exc) {
					DeviceUtil.logException(exc, "request. url:" + theUrl + ", method: " + method + ", headers: " + headers
							+ ", body: " + postData + ", mProxy: " + proxy + ", hr: " + hr);

					if (i + 1 >= retryCount) {
						throw exc;
					}
				}

				try {
					Thread.sleep(500L);
				} catch (Exception _e) {

				}
			}
			// Reached only after three rejected responses. The error code is -3 here and in the
			// catch below.
			handler.fail(-3, context.getString(R.string.network_error));
		} catch (Exception e) {
			// Appends the exception's message and class name to the network error text.
			handler.fail(-3, context.getString(R.string.network_error) + " " + e.getMessage() + " " + e.getClass().getName());
			logger.errorIfEnabled("Exception:" + e.getMessage());
			DeviceUtil.logException(e, "request. url:" + theUrl + ", method: " + method + ", headers: " + headers
					+ ", body: " + postData + ", mProxy: " + proxy + ", hr: " + hr);
		}
	}

	/**
	 * Parses each string as "name=value; attributes" and keeps only the first pair. For example,
	 * "sid=abc; Path=/; Expires=x" gives name sid and value abc, stored as permanent because the
	 * lowercased string contains "expires". "tok=1; Path=/" goes to the temporary map.
	 */
	public final void storeCookies(ArrayList cookies)
	{
		if (cookies == null || cookies.size() <= 0) {
			return;
		}
		boolean cookieUpdated = false;

		for (Iterator it = cookies.iterator(); it.hasNext();) {
			String cookie = (String) it.next();

			if (cookie != null && cookie.length() > 0) {
				String pair = "";
				String cname = "";
				String cvalue = "";

				int iend = cookie.indexOf(";");
				if (iend >= 0) {
					pair = cookie.substring(0, iend);
				} else {
					pair = cookie;
				}

				// When the '=' is missing or at index 0 the name stays empty, and the length check
				// below drops the entry.
				int equalCharPos = pair.indexOf("=");
				if (equalCharPos > 0) {
					cname = pair.substring(0, equalCharPos).trim();
					cvalue = pair.substring(equalCharPos + 1).trim();
				}

				// UMePassport cookies are never stored.
				if("UMePassport".equals(cname)){
					continue;
				}
				
				String cookie_temp = cookie.toLowerCase();

				if (cname.length() > 0 && cvalue.length() > 0) { // valid cookie

					// Searches the whole lowercased string, so "expires" anywhere, even inside a
					// value, makes the cookie permanent.
					if (cookie_temp.indexOf("expires") >= 0) {
						String val = (String) permCookies.get(cname);

						// An unchanged value is left alone and does not trigger a rebuild.
						if (val != null && val.equals(cvalue)) {
						} else {

							logger.infoIfEnabled("save perm cookie:" + cname);

							permCookies.put(cname, cvalue);
							cookieUpdated = true;
						}

					} else {
						String val = (String) tempCookies.get(cname);

						if (val != null && val.equals(cvalue)) {
						} else {
							logger.infoIfEnabled("save temp cookie:" + cname);

							tempCookies.put(cname, cvalue);
							cookieUpdated = true;
						}
					}
				}
			}
		}

		// cookieString is rebuilt only when some value was added or changed.
		if (cookieUpdated) {
			cookieString = buildCookieString();

			logger.errorIfEnabled("m_strCookieStr updated, length:" + cookieString.length());
		}
	}

	/**
	 * When bTunnel is true, sets an http proxy at strWapProxy:iWapPort; when false, removes it.
	 * The change takes effect from the next executeRequest.
	 */
	public final void setProxy(boolean bTunnel, String strWapProxy, int iWapPort)
	{	
		synchronized(lock){
			if(bTunnel){
				proxy = new HttpHost(strWapProxy, iWapPort, "http");
			}else{
				proxy = null;
			}
		}
	}

	/**
	 * Returns the live map, not a copy. Changes made through it are not reflected in cookieString
	 * until something here rebuilds it.
	 */
	public final Map getPermCookies()
	{
		return permCookies;
	}

}
