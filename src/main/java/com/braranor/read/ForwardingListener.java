package com.braranor.read;

/**
 * Sits between a DownloadTask2 and the caller's listener. When the task fails, it is removed from
 * the Downloader's tasks map even if cancelled, and each callback reaches the delegate only when
 * one is set and the task is not cancelled.
 */
final class ForwardingListener implements PageCallback2 {
	private Downloader owner;
	private PageCallback2 delegate;

	ForwardingListener(Downloader downloader, PageCallback2 pageCallback2) {
		owner = downloader;
		delegate = pageCallback2;
	}

	@Override
	public final void onPageLoaded(DownloadTask2 task, String request, String uri, int bytesReceived, int totalBytes) {
		if (delegate != null && !task.isCancelled())
			delegate.onPageLoaded(task, request, uri, bytesReceived, totalBytes);
	}

	@Override
	public final void onPageFailed(DownloadTask2 task, String request, String uri, int statusCode, String message) {
		synchronized (owner.tasks) {
			owner.tasks.remove(new Integer(task.getTaskId()));
		}
		if (delegate != null && !task.isCancelled())
			delegate.onPageFailed(task, request, uri, statusCode, message);
	}
}
