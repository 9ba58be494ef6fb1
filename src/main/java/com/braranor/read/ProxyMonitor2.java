/*
 * Watches connectivity and tells the listener whether a proxy applies. The constructor registers
 * NetworkChangeReceiver2, which calls applyProxy on each connectivity broadcast. onStart resets
 * the listener, applies the proxy once and reports status 0. onDestroy unregisters the receiver
 * through the weakly held context, so it has to run while that context is still reachable.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public final class ProxyMonitor2 extends MonitorBase {
	
	/**
	 * Package-visible so that NetworkChangeReceiver2 logs through the same logger.
	 */
	static final Logger2 log2 = LoggerFactory2.getLogger();
	
    private BroadcastReceiver networkReceiver ;
    /**
     * Holds the last network key; NetworkChangeReceiver2 reads it and replaces it on each
     * broadcast.
     */
    String lastNetworkKey = "";

    public ProxyMonitor2(Context ctx, ProxyListener listener) {
		super(ctx, listener);
		networkReceiver = new NetworkChangeReceiver2(this);
		ctx.registerReceiver(networkReceiver, new IntentFilter(
		        ConnectivityManager.CONNECTIVITY_ACTION));
	}

	final void applyProxy() {
    	String host = null;
    	int port = -1;
    	
    	Context ctx = (Context)contextRef.get();
    	if (ctx != null) {
	    	try {
	            ConnectivityManager ncm = (ConnectivityManager)ctx
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);
	
	            // With no active network the method returns early, so the listener is not told
	            // anything for that change.
	            NetworkInfo networkInfo = ncm.getActiveNetworkInfo(); // is null
	                                                                  // sometimes
	            if (networkInfo == null) {
	                log2.fatal("networkInfo is null!");
	                return;
	            }
		
        	    // Only mobile networks read the system default proxy; any other network type
        	    // reports "no proxy".
        	    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        	        // proxy settings are read only on mobile networks
        	        host = Proxy.getDefaultHost();
        	        port = Proxy.getDefaultPort();
        	    } 
			
	    	} catch (Throwable th){
	    		// After an exception, host keeps whatever was read before it, and the port falls
	    		// back to the default below.
	    		port = -1;
	    	}
		
        	if (host != null && host.length() > 0) {
	    		// A host without a usable port gets 80. For example, a host with port -1 is
	    		// reported with port 80.
	    		if (port <= 0) {
	    			port = 80;
	    		}
        	    log2.trace("Proxy=" + host + ":" + port);
        	    if (listener != null) {
        	    	listener.onProxyChanged(true, host, port);
        	    }
        	} else {
        	    log2.trace("no proxy");
        	    if (listener != null) {
        	    	listener.onProxyChanged(false, null, 0);
        	    }
        	}
    	} else {
    		log2.fatal("Ctx is null");
    	}
	}

	@Override
	public final void onStart() {
        if (listener != null) {
        	listener.onReset();
        }
	    applyProxy();
        if (listener != null) {
        	listener.onStatus(0, "");
        }
	}

	@Override
	public final void onStop() {
		
		if (listener != null) {
			ProxyListener listener2 = listener;
		}
	}

	@Override
	public final void onDestroy() {
		Context ctx = (Context)contextRef.get();
    	if (ctx != null) {
    		// If the context has already been collected, the receiver can't be unregistered here
    		// and the case is only logged.
    		ctx.unregisterReceiver(networkReceiver);
    	} else {
    		log2.fatal("Ctx is null");
    	}
	}

}
