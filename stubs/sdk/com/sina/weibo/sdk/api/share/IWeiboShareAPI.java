// Stand-in for the Weibo SDK's share API handle.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
