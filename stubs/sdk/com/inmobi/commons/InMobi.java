// Stand-in for the InMobi SDK's set-up calls: nothing to initialise.
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {

	public enum LOG_LEVEL {
		NONE
	}

	public static void initialize(Context context, String appId) {
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
