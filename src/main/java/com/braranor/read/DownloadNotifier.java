/*
 * Callback that shows a download's progress in the service's notification and, when the download
 * finishes, turns that notification into an install prompt for the downloaded package. Progress
 * events update the bar, the percentage and the total size. Completion builds an ACTION_VIEW
 * intent for the apk path taken from the account "latver" config, then stores it as the pending
 * intent and sets the download-done icon. Either action reports failure or success through
 * downloadFinishCallback. Nothing is shown or reported while getBookInfo returns null.
 */
package com.braranor.read;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braranor.read.service.DlService;

import java.util.Date;

public final class DownloadNotifier extends BkServiceCallbackStub2 {
	private DlService service;
	/**
	 * Time of the last shown progress update, in epoch milliseconds, used to limit how often the
	 * notification is updated.
	 */
	private long lastNotifyTime = 0;
	public DownloadNotifier(DlService service) {
		super();
		this.service = service;
	}

	@Override
	public final void callback(Bundle param) {
		if (param != null) {
			String action = param.getString("__action");
			int errcode = param.getInt("errcode", 0);

			if (action.equalsIgnoreCase("download_progress_ntf")) {
				if (errcode != 0) {
					DlService.getLogger().fatal("download book logo failed!");
					if (DlService.getBookInfo(service) != null) {
						DlService.getBookInfo(service).downloadFinishCallback(false);
                    }
				} else {
					int currentSize = param.getInt("current_size");
					int totalSize = param.getInt("total_size");
					
					if (DlService.getBookInfo(service) != null) {
						long curTime = new Date().getTime();
						// Unfinished progress is shown at most once a second. The final event,
						// where currentSize reaches totalSize, always passes.
						if (currentSize < totalSize && curTime - lastNotifyTime <= 1000) {
							return;
						}
						
						lastNotifyTime = curTime;
						
						// The long cast keeps the product from overflowing int. For example,
						// 1,500,000 of 3,000,000 gives 50, and the result is then clamped to
						// 0..100.
						long x = (long) currentSize * 100/totalSize;
						if (x < 0) {
							x = 0;
						}
						if (x > 100) {
							x = 100;
						}

						//百分比(进度条，文本)
						DlService.getNotificationView(service).setProgressBar(R.id.pg_apk_progress, 100, (int)x, false);
						DlService.getNotificationView(service).setTextViewText(R.id.apk_download_progress, x+"%");
						
						//总共文件大小
						DlService.getNotificationView(service).setTextViewText(R.id.apk_download_totalsize, 
								TimeUtil2.formatSize(totalSize));
						
						// The content view and intent are set again before notify. Posting under
						// bookNotifyId replaces the existing notification rather than adding a new
						// one.
						DlService.getNotification(service).contentView = DlService.getNotificationView(service);
						DlService.getNotification(service).contentIntent = DlService.getPendingIntent(service);
						DlService.getNotificationManager(service).notify(service.bookNotifyId, DlService.getNotification(service));
					}
				}
			} else if (action.equalsIgnoreCase("mt_download")) {
				if (errcode != 0) {
                    DlService.getLogger().fatal(
                            "download new version apk failed!");
                    if (DlService.getBookInfo(service) != null) {
						DlService.getBookInfo(service).downloadFinishCallback(false);
                    }
                } else {
                	if(DlService.getBookInfo(service) != null){
                		// The apk file name comes from the "latver" entry of the "account" config
                		// and is mapped to a local path.
                		String path = AccountProvider.getConfig(service.getContentResolver(), "account", "latver");
                		
                		String apkPath = UrlBuilder.getApkPathByName(path);
                		
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setDataAndType(Uri.parse("file://"+apkPath),
							"application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// The pending intent is kept on the service, so later progress updates
						// reuse it as the content intent.
						DlService.setPendingIntent(service, PendingIntent.getActivity(service,0, intent, 0));
						
						// update notification
						DlService.getNotification(service).contentIntent = DlService.getPendingIntent(service);
						DlService.getNotification(service).icon = android.R.drawable.stat_sys_download_done;
						DlService.getNotificationManager(service).notify(service.bookNotifyId, DlService.getNotification(service));
                		
						// The finish callback runs only after the notification has been updated.
						DlService.getBookInfo(service).downloadFinishCallback(true);
                	}
                }
			}
		}
	}
}
