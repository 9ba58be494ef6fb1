/*
 * Runnable that downloads a user icon. The url joins the server base url with the icon path, and
 * the local file is a cover location named from the user id and icon. It registers the caller's
 * callback with the download service and queues the download with that callback id. A negative
 * task id or an exception is only logged, and the callback is not told.
 */
package com.braranor.read;

import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.service.DlService;

public final class IconDownloadTask implements Runnable {
	private String userId;
	private String sysIcon;
	private IBkServiceCallback callback;
	private DlService service;

	public IconDownloadTask(DlService service, String userId, String sysIcon,
			IBkServiceCallback callback) {
		this.service = service;
		this.userId = userId;
		this.sysIcon = sysIcon;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = UrlBuilder.getServerBaseUrl(this.service
				.getApplicationContext())
				+ UrlBuilder.getUserIconUrl(this.sysIcon);
		String localPath = UrlBuilder.getCoverUri(UrlBuilder
				.getUserIconFileName(this.userId, this.sysIcon));
		try {
			// The callback id from registration is what ties the queued download to the caller's
			// callback.
			int callbackId = DlService.getBkService(this.service).registerCallback(
					this.callback);
			int taskId = DlService.getBkService(this.service).addDownload(url, localPath,
					false, false, callbackId, null);
			if (taskId < 0) {
				DlService.getLogger().fatal(
						"Failed to download icon task, userId: "
								+ this.userId + ",sysIcon:" + this.sysIcon);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
