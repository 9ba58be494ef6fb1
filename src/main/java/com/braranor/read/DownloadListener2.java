/*
 * Sends the callbacks of a single download through the service bridge with the requestId given at
 * construction. Each progress update becomes a download_progress_ntf bundle. The failure callback
 * becomes an mt_download bundle carrying the HTTP status, error code and error message read from
 * the task.
 */
package com.braranor.read;

import android.os.Bundle;

final class DownloadListener2 implements PageCallback2 {
	private int requestId;
	private Downloader owner;

	DownloadListener2(Downloader downloader, int requestId) {
		owner = downloader;
		this.requestId = requestId;
	}

	@Override
	public final void onPageLoaded(DownloadTask2 task, String request, String uri, int bytesReceived, int totalBytes) {
        // The task must be non-null here because its id is read directly. uri is stored exactly as
        // given, null included.
        Bundle extras = new Bundle(7);
        extras.putInt("taskid", task.getTaskId());
        extras.putString("__obj", "network");
        extras.putString("__action", "download_progress_ntf");
        extras.putString("url", request);
        extras.putString("uri", uri);
        extras.putInt("current_size", bytesReceived);
        extras.putInt("total_size", totalBytes);
        owner.settings.serviceBridge.sendResponse(extras, requestId);
	}

	@Override
	public final void onPageFailed(DownloadTask2 task, String request, String uri, int statusCode, String message) {
		// Downloader.download calls this with every argument null when no task could be queued;
		// that call only logs.
		if (task == null) {
			owner.LOG.fatal(new StringBuilder("Invalid param: r1=null").toString());
			return;
		}
		try {
			Bundle args = new Bundle(8);
			args.putInt("taskid", task.getTaskId());
			args.putString("__obj", "network");
			args.putString("__action", "mt_download");
			args.putString("url", request);
			args.putString("uri", uri != null ? uri : "");
			// The statusCode and message parameters are not used; code, errcode and errmsg are all
			// read from the task itself.
			args.putInt("code", task.getHttpStatus());
			args.putInt("errcode", task.getErrorCode());
			args.putString("errmsg", task.getErrorMessage());
			owner.settings.serviceBridge.sendResponse(args, requestId);
		} catch (Exception e) {
			owner.LOG.fatal(new StringBuilder("Exception").append(e.getMessage()).toString());
		}
	}

}
