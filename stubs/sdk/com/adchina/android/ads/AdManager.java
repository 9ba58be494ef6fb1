// Stand-in for the AdChina SDK's AdManager: settings only, nothing is fetched.
package com.adchina.android.ads;

public final class AdManager {

	public static void setAnimation(boolean animation) {
	}

	public static void setLogMode(boolean logMode) {
	}
}
