/*
 * Callbacks reporting each page download's outcome: progress counts on success, an error code and
 * message on failure.
 */
package com.braranor.read;

public interface PageCallback2 {
	void onPageLoaded(DownloadTask2 task, final String pageUrl, final String filePath, int totalCount, int completedCount);
	void onPageFailed(DownloadTask2 task, final String pageUrl, final String filePath, int errorCode, String errorMessage);
}
