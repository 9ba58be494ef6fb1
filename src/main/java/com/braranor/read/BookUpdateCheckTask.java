/*
 * Decides whether an app update should be offered, using the "account" settings read through
 * AccountProvider. run first records the check time. It then tells the activity no update is
 * needed in three cases: "toup" is not "true", the URL or version is unusable, or the stored
 * "nuver" equals the latest version while "forceup" is not "true". Otherwise it posts message 29
 * when the latest APK file already exists, or message 23 carrying the version string when it does
 * not.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.os.Message;

import com.braranor.read.activity.MainActivity;

public final class BookUpdateCheckTask implements Runnable 
{
	public BookUpdateCheckTask(MainActivity xiActivity, boolean xiByUser) 
	{
		activity	= xiActivity;
		byUser		= xiByUser;
	}
	final MainActivity	activity;
	final boolean		byUser;

	@Override
	public final void run() {
		activity.updateCheckApkVerTime();
		
		ContentResolver cr	= activity.getContentResolver();
		String toUp			= AccountProvider.getConfig(cr, "account", "toup");
		MainActivity.log.debug("checkApkVersion:" + toUp);
		// Only the exact lowercase string "true" enables the check; a null value counts as
		// disabled.
		if(toUp == null || toUp.compareTo("true") != 0) {
			activity.sendCheckApkNotNeedToastToUser(byUser);
			return;	
		}
		
		String dlUrl 		= AccountProvider.getConfig(cr, "account", "url");
		String latestVer 	= AccountProvider.getConfig(cr, "account", "latver");
		
		// The download URL and the version must each be at least two characters long; anything
		// shorter is logged as invalid.
		if (dlUrl == null || dlUrl.length() < 2
				|| latestVer == null || latestVer.length() < 2) {
			MainActivity.log.fatal("Invalid dlUrl:" + dlUrl
					+ " or latestVer:" + latestVer);
			// byUser is passed unchanged to each sendCheckApkNotNeedToastToUser call.
			activity.sendCheckApkNotNeedToastToUser(byUser);
			return;
		}

		
		String nuVer	= AccountProvider.getConfig(cr, "account", "nuver");
		// A null "nuver" skips this test, and the flow goes on to the file check.
		if (nuVer != null) {
			if (nuVer.compareTo(latestVer) ==  0) {
			
				String forceUp	= AccountProvider.getConfig(cr, "account", "forceup");
				if (forceUp == null || forceUp.compareTo("true") != 0) {
					MainActivity.log.notice("User already set nuVer:" + nuVer
							+ ",the same with latestVer:" + latestVer);
							
					activity.sendCheckApkNotNeedToastToUser(byUser);
					return;
				}
			}
		}
		//根据最新版本apk是否已下载发送不同的消息
		String fullPath		= UrlBuilder.getApkPathByName(latestVer);
		boolean isDownload	= BookDataStore.fileExists(fullPath);

		Message msg = new Message();
		if(isDownload) {
			msg.what	= 29;
		} else {
			msg.what	= 23;
			// Only message 23 carries latestVer as msg.obj; message 29 has no payload.
			msg.obj		= latestVer;
		}
		activity.mHander.sendMessage(msg);
	}
}
