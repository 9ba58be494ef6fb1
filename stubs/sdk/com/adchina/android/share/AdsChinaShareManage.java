// Stand-in for the AdChina SDK's share set-up: nothing to initialise.
package com.adchina.android.share;

import android.content.Context;

public final class AdsChinaShareManage {

	public static void initSns(String appKey, Context context) {
	}
}
