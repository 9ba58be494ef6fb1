/*
 * Passes upload progress into its owning DownloadTask2, setting bytesReceived and calling the
 * callback at most about every 8 KB.
 */
package com.braranor.read;

final class ProgressAdapter extends ProgressListener2 {
	private DownloadTask2 owner = null;
	private int lastReportedLength = 0;

	ProgressAdapter(DownloadTask2 task) {
		super();
		this.owner = task;
	}

	@Override
	public final void onProgress(int uncompressedLength) {
		owner.bytesReceived = uncompressedLength;
		if (owner.bytesReceived == 0) {
			lastReportedLength = 0;
		}
		if (owner.reportProgress && owner.callback != null) {
			// Report progress
			int contentLength = 0;
			if (owner.postData != null) {
				contentLength = owner.postData.length;
			}
			// Reports after 8 KB more, or at the post data length; the mark then resets to zero.
			if (uncompressedLength - lastReportedLength >= 8 * 1024
					|| uncompressedLength >= contentLength) {
				owner.callback.onPageLoaded(owner, owner.url,
						owner.contentUri, uncompressedLength, contentLength);
				lastReportedLength = uncompressedLength;
				if (uncompressedLength >= contentLength) {
					lastReportedLength = 0;
				}
			}
		}
	}
}
