/*
 * Result callback for a book-logo download. On success it extracts the cover file name from the
 * URL and, if LogoCache has that file, sends message 6 to the detail activity's handler. A
 * failure, a missing or short URL, or no usable "f=" value ends the method without notifying the
 * activity.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;
import com.braranor.fun.activity.FunDetailActivity;

/**
 * Callback of downloading book logo
 *
 */
public final class DownloadLogoCallback extends BkServiceCallbackStub {

    private FunDetailActivity activity;
    
    public DownloadLogoCallback(FunDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final void onResult(Bundle param) {
        if (param == null)
            return;

        String action = param.getString("__action");
        // A missing errcode reads as 0, which is treated as success.
        int errCode = param.getInt("errcode", 0);
        if (App.debugMode) {
        	FunDetailActivity.getLogger().verbose("action: " + action + ", errCode: " + errCode + ", param: " + param);
        }
        String url = param.getString("url");
        if (errCode != 0) {
            FunDetailActivity.getLogger().error("download book logo failed!" + "url:" + url);
            return ;
        }
        FunDetailActivity.getLogger().verbose("download book logo ok! url=" + url);
        if (url == null) {
			return;
		}
		if (url.length() <= 2) {
			return;
		}
		
		// Uses the last "f=" and rejects it when absent or at index 0. From "a?f=abc.png&s=2" the
		// name becomes "abc.png", cut at the first '&' after it.
		int fileNameIndex = url.lastIndexOf("f=");
		if (fileNameIndex <= 0) {
			return;
		}
		
		String coverName =  url.substring(fileNameIndex + 2, url.length());
		int coverNameIndex = coverName.indexOf ("&");
		if (coverNameIndex >0 ) {
			coverName = coverName.substring(0, coverNameIndex);
		}
		
		FunDetailActivity.getLogger().verbose("coverName:" + coverName);
		if (coverName != null) {
			// getInstance runs with the app context before the static fileExists query.
			LogoCache.getInstance(FunDetailActivity.getAppContext(activity));
			if(LogoCache.fileExists(coverName)) {
				activity.handler.sendEmptyMessage(6);
			} else {
				FunDetailActivity.getLogger().error("it's ok to download logo, but no file found!" + coverName);
				return;
			}
		}
    }
}
