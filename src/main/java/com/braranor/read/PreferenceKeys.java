/*
 * Preference key names kept in public static String fields that are not final; onlineModeKey and
 * savedStateKey hold the same values as in ServiceKeys.
 */
package com.braranor.read;

public final class PreferenceKeys {
	public static String networkConnectedKey = "network.connected";
	public static String onlineModeKey = "mode.online";
	public static String serverHostKey = "server.host";
	public static String currentFlowKey = "newtork.currentflow";
	public static String savedStateKey = "sys.savedstate";
}
