// Stand-in for the Weibo SDK's factory: its handle takes each share request and reports it sent, sending nothing.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.util.Log;

public final class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				Log.i("WeiboShareAPI", "sendRequest " + request.transaction + ": " + request.multiMessage.textObject.text);
				return true;
			}
		};
	}
}
