// Stand-in for the Weixin SDK's API factory: its handle takes each message and reports it sent, sending nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public final class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				Log.i("WXAPI", "sendReq scene " + req.scene + ": " + req.message.title);
				return true;
			}
		};
	}
}
