/*
 * On each connectivity broadcast, describes the active network as type name, type, subtype name,
 * subtype and extra info joined by dashes, such as "MOBILE-0-LTE-13-null" when extra info is null.
 * The description stays null when there is no active network or the lookup throws.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braranor.fun.App;

final class NetworkChangeReceiver extends BroadcastReceiver {
	private ProxyMonitor manager;

	NetworkChangeReceiver(ProxyMonitor mgr) {
		manager = mgr;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ProxyMonitor.log
				.infoIfEnabled("Network changed: " + intent.getAction());
		String nType = null;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = connMgr.getActiveNetworkInfo();

			if (nInfo != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(nInfo.getTypeName());
				sb.append("-").append(nInfo.getType());
				sb.append("-").append(nInfo.getSubtypeName());
				sb.append("-").append(nInfo.getSubtype());
				sb.append("-").append(nInfo.getExtraInfo());
				nType = sb.toString();
			}
		} catch (Throwable e) {
			if (App.debugMode) {
				e.printStackTrace();
			}
		}

		// Logs unless both descriptions are non-null and equal, then stores the new one before
		// calling updateProxySetting.
		if (null == manager.proxyHost || null == nType
				|| !manager.proxyHost.equals(nType)) {
			ProxyMonitor.log.debug("Network changed: " + manager.proxyHost
					+ "->" + nType);
		}
		manager.proxyHost = nType;
		manager.updateProxySetting();
	}
}
