// Stand-in for the Weixin SDK's send-message request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
