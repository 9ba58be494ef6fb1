/*
 * Receiver that ProxyMonitor2 registers for connectivity broadcasts. Each broadcast builds a key
 * from the active network's type name and number, subtype name and number, and extra info. A trace
 * is logged when the key differs from the last one; the key is then stored and the proxy
 * reapplied.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChangeReceiver2 extends BroadcastReceiver {
    
    private ProxyMonitor2 monitor;
    
    NetworkChangeReceiver2(ProxyMonitor2 hooker) {
        this.monitor = hooker;
    }
    
	@Override
    public final void onReceive(Context context, Intent intent) {
        ProxyMonitor2.log2.debug("Network changed: " + intent.getAction());
	    
	    String k = null;
	    // Any error, or having no active network, leaves k null.
	    try {
	        ConnectivityManager ncm = (ConnectivityManager)context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
    
            NetworkInfo networkInfo = ncm.getActiveNetworkInfo(); // is null
                                                                  // sometimes
            if (networkInfo != null) {
                // For example, a mobile network can give a key like "MOBILE-0-LTE-13-" followed by
                // its extra info, and a null extra info shows as "null".
                k = networkInfo.getTypeName() + "-" + networkInfo.getType() + "-"
                    + networkInfo.getSubtypeName() + "-" + networkInfo.getSubtype()
                    + "-" + networkInfo.getExtraInfo();
            }
	    } catch (Throwable th){
	    	// ignore
	    }
	    
	    // A null on either side counts as a change and is logged.
	    if (this.monitor.lastNetworkKey == null || k == null
	        || !this.monitor.lastNetworkKey.equals(k)) {
	        ProxyMonitor2.log2.trace("Network changed: " + this.monitor.lastNetworkKey
	            + "->" + k);
	    }
	
	    this.monitor.lastNetworkKey = k;
	    // The proxy is reapplied on every broadcast, whether or not the key changed.
	    this.monitor.applyProxy();
	}

}
