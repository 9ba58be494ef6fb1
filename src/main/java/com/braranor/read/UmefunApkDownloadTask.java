/*
 * Runnable that waits one second, then queues the umefun apk download on the download service and
 * reports failure to the cover-info object. A url starting with a slash gets the client base url
 * as a prefix, and the file goes to the fixed apk location. The chapter callback is registered,
 * and its id is passed to addDownload. A negative task id or any exception triggers
 * downloadFinishCallback(false) when a cover-info object is set.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

public final class UmefunApkDownloadTask implements Runnable {
	private DlService service;
	private String downVersionUrl;

	public UmefunApkDownloadTask(DlService service, String downVersionUrl) {
		this.service = service;
		this.downVersionUrl = downVersionUrl;
	}

	@Override
	public final void run() {
		try {
			// The pause runs on this worker thread, before anything is queued.
			Thread.sleep(1000L);
			String downUrl = null;
			// Relative urls are resolved against the client base url
			if (this.downVersionUrl.startsWith("/")) {
				downUrl = UrlBuilder.getClientBaseUrl(this.service
						.getApplicationContext()) + this.downVersionUrl;
			} else {
				downUrl = this.downVersionUrl;
			}
			String downloadFile = UrlBuilder.getApkUri();
			// Registration comes first because addDownload needs the callback id it returns.
			int callbackId = DlService.getBkService(this.service).registerCallback(
					DlService.getChapterCallback(this.service));
			int taskId = DlService.getBkService(this.service).addDownload(downUrl,
					downloadFile, false, true, callbackId, null);
			// A negative task id means the download was not queued.
			if (taskId < 0) {
				DlService.getLogger().fatal(
						"Failed to download umefun apk task, downVersionUrl: "
								+ this.downVersionUrl);
				if (DlService.getCoverInfo(this.service) != null) {
					DlService.getCoverInfo(this.service)
							.downloadFinishCallback(false);
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			if (DlService.getCoverInfo(this.service) != null) {
				DlService.getCoverInfo(this.service)
						.downloadFinishCallback(false);
			}
		}
	}
}
