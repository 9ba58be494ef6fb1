/*
 * On click, builds a text-only message with the Weibo SDK, sends it through the activity's
 * mWeiboShareAPI, then closes the share menu with finShareMenu(true). If the API has not been set,
 * it only logs and leaves the menu open.
 */
package com.braranor.read;

import android.view.View;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.braranor.read.activity.MainActivity;

/**
 * Share to weibo
 * 
 * 
 */
public final class WeiboShareListener implements View.OnClickListener {

	final MainActivity activity;
	final String userId;

	public WeiboShareListener(MainActivity c, String uid) {
		activity = c;
		userId = uid;
	}

	@Override
	public void onClick(View v) {
		MainActivity.log.trace("llShareWeibo");
		if (activity.mWeiboShareAPI == null) {
			MainActivity.log.error("weibo is not init");
		} else {
			// 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			// Each message gets a new GUID as its identifier.
			textObject.identify = Utility.generateGUID();

			// Joins the first invitation string, a colon, the second string, userId, the third
			// string and the share link; the next assignment appends a mention and the link once
			// more.
			String msg = activity.mContext
					.getString(R.string.please_meet_my_friend1)
					+ ":"
					+ activity.mContext
							.getString(R.string.please_meet_my_friend21)
					+ userId
					+ activity.mContext
							.getString(R.string.please_meet_my_friend3)
					+ "http://cl1.share.example";

			textObject.text = msg + " @书客 http://cl1.share.example";
			weiboMessage.textObject = textObject; // 分享文字内容

			// 发送请求消息到微博，唤起微博分享界面
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id, so two requests sent
			// in the same millisecond share one id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			activity.mWeiboShareAPI.sendRequest(request);

			activity.finShareMenu(true);
		}
	}
}
