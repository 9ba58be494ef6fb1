/*
 * Runnable that waits one second, then queues an apk download on the background download service
 * and reports failure to the book-info object. The url gets the client base url as a prefix when
 * it starts with a slash, and the file name is mapped to a local apk location. A negative task id
 * from addDownload, or any exception, leads to downloadFinishCallback(false) when a book-info
 * object is set.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

public final class ApkDownloadTask2 implements Runnable {
	private DlService service;
	private String downloadUrl;
	private String fileName;

	public ApkDownloadTask2(DlService serivce, String downVersionUrl,
			String fileName) {
		this.service = serivce;
		this.downloadUrl = downVersionUrl;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		try {
			// The pause runs on this worker thread, before anything is queued.
			Thread.sleep(1000L);
			String downUrl = null;
			// Relative urls are resolved against the client base url
			if (this.downloadUrl.startsWith("/")) {
				downUrl = UrlBuilder.getClientBaseUrl(this.service
						.getApplicationContext()) + this.downloadUrl;
			} else {
				downUrl = this.downloadUrl;
			}
			String downloadFile = UrlBuilder.getApkUriByName(this.fileName);
			// Registration comes first because addDownload needs the callback id it returns.
			int callbackId = DlService.getBkService(this.service).registerCallback(
					DlService.getZipCallback(this.service));
			int taskId = DlService.getBkService(this.service).addDownload(downUrl,
					downloadFile, false, true, callbackId, null);
			// A negative task id means the download was not queued.
			if (taskId < 0) {
				DlService.getLogger().fatal(
						"Failed to download apk task, downVersionUrl: "
								+ this.downloadUrl);
				if (DlService.getBookInfo(this.service) != null) {
					DlService.getBookInfo(this.service).downloadFinishCallback(
							false);
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			if (DlService.getBookInfo(this.service) != null) {
				DlService.getBookInfo(this.service).downloadFinishCallback(
						false);
			}
		}
	}
}
