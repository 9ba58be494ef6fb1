/*
 * Service-side key names kept in public static String fields that are not final; two of them hold
 * the same values as in PreferenceKeys.
 */
package com.braranor.read;

public final class ServiceKeys {
	public static String proxyPingPongKey = "proxy.pingpongcontent";
	public static String onlineModeKey = "mode.online";
	public static String savedStateKey = "sys.savedstate";
}
