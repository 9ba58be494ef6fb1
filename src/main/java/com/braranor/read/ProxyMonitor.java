/*
 * Watches connectivity changes and reports the mobile proxy to a ConnectionListener. The
 * constructor registers a NetworkChangeReceiver for CONNECTIVITY_ACTION, onStart sends onReady,
 * then a proxy lookup, then onError with code 0, and onRelease undoes the registration through the
 * same context.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public final class ProxyMonitor extends ConnectionManager {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public ProxyMonitor(final Context c, final ConnectionListener l) {
		// Field initializers run right after this super call, so connectivityReceiver already
		// holds the NetworkChangeReceiver when it is registered just below.
		super(c, l);

		/* 订阅Network变化消息 */
		c.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/*****************************************************************************************************
	 * Update Proxy
	 * */
	final void updateProxySetting() {
		final Context currCtx = (Context) contextRef.get();
		// When contextRef yields null, the lookup logs and stops without calling the listener.
		if (null == currCtx) {
			log.error("Ctx is null");
			return;
		}

		String host = null;
		int port = -1;
		try {
			final ConnectivityManager connManager = (ConnectivityManager) currCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			// With no active network the method returns without notifying the listener; only
			// TYPE_MOBILE reads the default proxy, so other network types end in the no-proxy
			// branch.
			if (null == networkInfo) {
				log.error("networkInfo is null!");
				return;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				/* only valid for type mobile */
				host = Proxy.getDefaultHost();
				port = Proxy.getDefaultPort();
			}
		} catch (final Throwable e) {
			// Any failure in the lookup is swallowed, leaving host null, so the listener hears "no
			// proxy".
			if (com.braranor.fun.App.debugMode) e.printStackTrace();
		}

		if (host != null && host.length() > 0) {
			// Example: host "proxy" with port -1 is reported as port 80; a null or empty host
			// reports false, null and 0.
			port = (port > 0) ? port : 80;
			log.debug("Proxy=" + host + ":" + port);
			if (null != listener) listener.onResult(true, host, port);
		} else {
			log.debug("no proxy");
			if (null != listener) listener.onResult(false, null, 0);
		}
	}

	/*****************************************************************************************************
	 * ConnectionManager Abstract
	 * */
	@Override
	public final void onStart() {
		if (null != listener) listener.onReady();
		updateProxySetting();
		if (null != listener) listener.onError(0, "");
	}

	@Override
	public final void onStop() {
		if (null != listener) {
			final ConnectionListener current = listener;
			final ConnectionListener other = listener;
		}
	}

	@Override
	public final void onRelease() {
		final Context currCtx = (Context) contextRef.get();
		if (null == currCtx) {
			log.error("Ctx is null");
			return;
		}

		/* 退订Network变化消息 */
		currCtx.unregisterReceiver(connectivityReceiver);
	}

	/*****************************************************************************************************
	 * Network Change Receiver
	 * */	
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);

	static final Logger log = LoggerFactory.getLogger();
	String proxyHost = "";
}
