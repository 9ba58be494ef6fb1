/*
 * Reports request outcomes against the configured server host: a success there clears the stored
 * failure count and time, while a failure only logs. Each public method first checks its arguments
 * and logs instead of acting when any is null; isMyHost decides whether a url belongs to that
 * host.
 */
package com.braranor.read;

import android.content.Context;
import android.util.Log;

/**
 * Counts failed requests to the configured server host (read twin of HostBlockManager).
 */
public final class HostBlockManager2 {

	private static Object LOCK = new Object();

	private static void onNetworkFailed() {
		Log.d("HostBlockMgr", "onNetworkFailed, not support yet");
	}

	public static void mark(Context context, CookieHttpClient client, RequestDispatcher dispatcher, String url) {
		if (null == context || null == client || null == dispatcher || null == url) {
			Log.e("HostBlockMgr", "Invalid param. ctx: " + context + "" + client + "" + dispatcher + ", url:" + url);
		} else if (isMyHost(context, url)) {
			onNetworkFailed();
		}
	}

	public static void markNormal(Context context, String url) {
		if (null == context || null == url) {
			Log.e("HostBlockMgr", "Invalid param. ctx: " + context + ", url:" + url);
		} else {
			synchronized (LOCK) {
				AppConfig config = AppConfig.getInstance(context);
				// The config is written only when a field is nonzero, so repeated successes cause
				// no write; the static LOCK keeps two resets from interleaving.
				if ((0 != config.hostFailedCnt || 0 != config.hostFailedTs) && isMyHost(context, url)) {
					Log.d("HostBlockMgr", "reset failed cnt");
					config.hostFailedCnt = 0;
					config.hostFailedTs = 0;
					config.saveConfig(context.getContentResolver());
				}
			}
		}
	}

	public static void handleBlockedEnvUrl(ReaderContext env, String url) {
		if (null == env || null == url) {
			Log.e("HostBlockMgr", "Invalid param. env: " + env + ", url:" + url);
		} else if (isMyHost(env.context, url)) {
			onNetworkFailed();
		}
	}

	// relative urls always belong to the configured server host
	private static boolean isMyHost(Context context, String url) {
		// A url such as "/list" counts as the host's; otherwise a null host on either side gives
		// false.
		if (url.startsWith("/")) {
			return true;
		}
		String myhost = AppConfig.getInstance(context).serverHost;
		String host = StringUtil.extractHost(url);
		return null != myhost && null != host && myhost.equalsIgnoreCase(host);
	}
}
