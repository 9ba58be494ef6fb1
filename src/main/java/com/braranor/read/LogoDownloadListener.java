/*
 * Receives cover download results from the book service: a null bundle is dropped, a non-zero
 * errcode is logged as a failure, and on success the file name is cut from the url's f= parameter
 * and checked in LogoCache before the activity's handler gets message 2 to redraw the list.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.activity.SearchFunResultActivity;

public final class LogoDownloadListener extends BkServiceCallbackStub {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public LogoDownloadListener(SearchFunResultActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * OnResult
	 * */
	@Override
	public final void onResult(final Bundle resp) {
		if (resp == null) return;

		final String action = resp.getString("__action");
		final int errCode = resp.getInt("errcode", 0);
		if (com.braranor.fun.App.debugMode) SearchFunResultActivity.getLogger().debug("action: " + action + ", errCode: " + errCode + ", param: " + resp);

		final String strUrl = resp.getString("url");
		if (errCode != 0) {
			SearchFunResultActivity.getLogger().error("download book logo failed!url:" + strUrl);
		} else {
			SearchFunResultActivity.getLogger().verbose("download book logo ok! url="+strUrl);
			//检查一下文件是否存在
			if (strUrl != null && strUrl.length() > 2 && strUrl.lastIndexOf("f=")>0){
				// Example: for a url ending "?id=7&f=a.jpg&s=1" the text after the last "f=" is
				// "a.jpg&s=1", and cutting at the first "&" leaves "a.jpg"; an "&" at index 0 is
				// not cut.
				String fName = strUrl.substring(strUrl.lastIndexOf("f=") + 2,strUrl.length()); 
				int i = fName.indexOf("&");
				if (i>0){
					fName = fName.substring(0,i);
				}
				SearchFunResultActivity.getLogger().verbose("coverName:" + fName);
				if (fName != null){
					LogoCache.getInstance(SearchFunResultActivity.getContext(activity));
					if (LogoCache.fileExists(fName) ){
						/* 下载完成，发送Msg，请求更新View */
						activity.messageHandler.sendEmptyMessage(2);
					}else{
						/* no file?? */
						SearchFunResultActivity.getLogger().error("it's ok to download logo, but no file found!"+fName);
					}
				}
			}
		}
	}
	
	private SearchFunResultActivity activity;
}
