// Stand-in for the QQ connect SDK's entry point: takes the share and reports it done, sending nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * In this stub shareToQQ only logs and posts onComplete with ret 0; the real SDK hands shares
	 * to QQ.
	 */
	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		Log.i("Tencent", "shareToQQ " + appId + ": " + params.getString("title") + " " + params.getString("targetUrl"));
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(response);
				}
			}
		});
	}
}
