/*
 * Runnable that downloads a book logo. The url joins the client base url with a logo path built
 * from the book id, the icon name and whether the screen is large, and the file is stored at the
 * cover location named by the icon. The caller's callback is registered and its id passed to
 * addDownload. A negative task id or an exception is only logged.
 */
package com.braranor.read;

import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.service.DlService;

public final class LogoDownloadTask3 implements Runnable {
	private DlService service;
	private String bookId;
	private String sysIcon;
	private IBkServiceCallback callback;

	public LogoDownloadTask3(DlService service, String bookId, String sysIcon,
			IBkServiceCallback callback) {
		this.service = service;
		this.bookId = bookId;
		this.sysIcon = sysIcon;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = UrlBuilder.getClientBaseUrl(this.service
				.getApplicationContext())
				+ UrlBuilder.getDownloadLogoUrl(this.bookId, this.sysIcon,
						AppUtils.isLargeScreen(this.service));
		String localPath = UrlBuilder.getCoverUri(this.sysIcon);
		try {
			int callbackIndex = DlService.getBkService(this.service).registerCallback(
					this.callback);
			int taskId = DlService.getBkService(this.service).addDownload(url, localPath,
					false, false, callbackIndex, null);
			if (taskId < 0) {
				DlService.getLogger().fatal(
						"Failed to download logo task, bookId: " + this.bookId);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
