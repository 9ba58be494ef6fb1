/*
 * Handles download-service bundles for the apk download shown in the cover notification. The
 * bundle's "__action" value picks the case. "download_progress_ntf" updates the notification's
 * progress bar, percentage and size text, at most once a second except when the download
 * completes. "mt_download" points the notification at an installer intent for the apk and reports
 * success. A non-zero errcode in either case logs the error and reports failure through the
 * cover-info callback. The notification updates and the callbacks happen only while a cover-info
 * object is set.
 */
package com.braranor.read;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braranor.read.service.DlService;

import java.util.Date;

public final class DownloadBundleCallback extends BkServiceCallbackStub2 {
	private DlService service;
	private long lastNotifyTime = 0L;

	public DownloadBundleCallback(DlService service) {
		this.service = service;
	}

	@Override
	public final void callback(Bundle bundle) {
		String currentSize;
		int totalSize;
		if (bundle != null) {
			// currentSize holds the action name and totalSize holds the error code, which is 0
			// when absent.
			currentSize = bundle.getString("__action");
			totalSize = bundle.getInt("errcode", 0);
			if (currentSize
					.equalsIgnoreCase("download_progress_ntf")) {
				if (totalSize != 0) {
					DlService.getLogger().fatal("download umefun apk failed!");
					if (DlService.getCoverInfo(this.service) != null) {
						DlService.getCoverInfo(this.service)
								.downloadFinishCallback(false);
					}
				} else {
					int current = bundle.getInt("current_size");
					int total = bundle.getInt("total_size");
					if (DlService.getCoverInfo(this.service) != null) {
						long tm = new Date().getTime();
						// Refresh the notification at most once a second, and when done
						if ((current >= total)
								|| (tm - this.lastNotifyTime > 1000L)) {
							// The timestamp is updated only when the notification is redrawn, so
							// the one-second window counts from the last redraw.
							this.lastNotifyTime = tm;
							// Percentage for the bar, e.g. 512 of 2048 gives 25. Values outside
							// 0..100, such as current above total, are clamped.
							long l = (long) current * 100 / total;
							if (l < 0L) {
								l = 0L;
							}
							if (l > 100L) {
								l = 100L;
							}
							// The changed view is applied by reassigning contentView and calling
							// notify with the same coverNotifyId, which replaces the earlier
							// notification.
							DlService.getNotificationView(this.service)
									.setProgressBar(R.id.umefun_apk_progress,
											100, (int) l, false);
							DlService.getNotificationView(this.service).setTextViewText(R.id.e_umefun_apk_download_progress, l + "%");
							// The tip text shows the formatted total size, not the current one.
							DlService.getNotificationView(this.service).setTextViewText( R.id.e_umefun_apk_download_tip, TimeUtil2.formatSize(total));
							DlService.getNotification(this.service).contentView = DlService.getNotificationView(this.service);
							DlService.getNotification(this.service).contentIntent = DlService.getCancelIntent(this.service);
							DlService.getNotificationManager(this.service)
									.notify(this.service.coverNotifyId,
											DlService.getNotification(this.service));
						}
					}
				}
			} else if (currentSize.equalsIgnoreCase("mt_download")) {
				if (totalSize != 0) {
					DlService.getLogger().fatal("download umefun apk failed!");
					if (DlService.getCoverInfo(this.service) != null) {
						DlService.getCoverInfo(this.service)
								.downloadFinishCallback(false);
					}
				} else {
					if (DlService.getCoverInfo(this.service) != null) {
						String path = UrlBuilder.getApkPath();
						// An ACTION_VIEW intent with the package-archive type makes a tap on the
						// notification open the package installer for the downloaded file.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setDataAndType(Uri.parse("file://" + path),
								"application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The new PendingIntent replaces the stored cancel intent, so later
						// progress redraws would also use the installer intent.
						DlService.setCancelIntent(this.service, PendingIntent.getActivity(this.service, 0, intent, 0));
						DlService.getNotification(this.service).contentIntent = DlService.getCancelIntent(this.service);
						// Swapping to the system download-done icon marks completion in the status
						// bar.
						DlService.getNotification(this.service).icon = android.R.drawable.stat_sys_download_done;
						DlService.getNotificationManager(this.service).notify(this.service.coverNotifyId,
								DlService.getNotification(this.service));

						DlService.getCoverInfo(this.service)
								.downloadFinishCallback(true);
					}
				}
			}
		}
	}
}
