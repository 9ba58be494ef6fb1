/*
 * Reacts to network failures that involve the app's own server host. Each public method first
 * rejects null arguments with an error log, then uses isMyHost to check the host against
 * ConfigLoader's serverHost. A match for a blocked host leads to onNetworkFailed, which only logs.
 * A match in resetFailedCount clears the stored failure counter and timestamp, and that config
 * write happens under the shared LOCK.
 */
package com.braranor.read;

import android.content.Context;
import android.util.Log;

public final class HostBlockManager {

	private static Object LOCK = new Object();

	private static void onNetworkFailed() {
		Log.d("HostBlockMgr", "onNetworkFailed, not support yet");
	}

	public static void onHostBlocked(Context context, NetworkManager proxyCallback, ErrorInfo monitor, String host) {
        if (null == context || null == proxyCallback || null == monitor ||
            null == host) {
            Log.e("HostBlockMgr", "Invalid param. ctx: " + context + "" +
                  proxyCallback + "" + monitor + ", url:" + host);
        } else if (isMyHost(context, host)) {
            onNetworkFailed();
        }
	}

    public static void resetFailedCount(Context context, String host) {
        if (null == context || null == host) {
            Log.e("HostBlockMgr", "Invalid param. ctx: " + context + ", url:" + host);
        } else {
        	synchronized (LOCK) {
				ConfigLoader config = ConfigLoader.getInstance(context);
				// Saving only when either field is non-zero avoids a write when both are already
				// zero; the lock keeps the check, the two assignments and saveConfig together
				// against concurrent callers.
				if ((0 != config.hostFailedCount ||
					0 != config.hostFailedTs) && isMyHost(context, host)) {
					Log.d("HostBlockMgr", "reset failed cnt");
					config.hostFailedCount = 0;
					config.hostFailedTs = 0;
					config.saveConfig(context.getContentResolver());
				}
			}
        }
    }

	public static void onEnvHostBlocked(ReaderEnv env, String host) {
        if (null == env || null == host) {
            Log.e("HostBlockMgr", "Invalid param. env: " +
            		env + ", url:" + host);
        } else if (isMyHost(env.context, host)) {
            Context context = env.context;
            NetworkManager proxyCallback = env.proxyCallback;
            ErrorInfo monitor = env.proxyMonitor;
            onNetworkFailed();
        }
	}

    // relative urls always belong to the configured server host
    private static boolean isMyHost(Context context, String url) {
        boolean rval = false;
        // The do/while(false) acts as a breakable block, so each early exit falls through to the
        // single return.
        do {
            if (null == context || null == url) {
                break;
            } else if (url.startsWith("/")) {
                rval = true;
                break;
            }
            ConfigLoader clientConfig = ConfigLoader.getInstance(context);
            String myhost = clientConfig.serverHost;
            String host = CookieUtils.getHostFromUrl(url);
            // Hosts are compared case-insensitively: serverHost "example.com" matches a URL whose
            // extracted host is "EXAMPLE.com"; a null on either side gives false.
            rval = (null != myhost && null != host &&
                    myhost.equalsIgnoreCase(host));
            if (!rval) {
                Log.d("HostBlockMgr", "Not my host. ctx: " + context + ", url:" +
                      url + ", myhost: " + myhost);
            }
        } while (false);
        return rval;
    }
}
