package com.braranor.read;

/**
 * Callback invoked when a download ends.
 */
public interface DownloadFinishCallback
{
	/**
	 * Implementations decide what isContinue means; this interface only carries it.
	 */
	void downloadFinishCallback(boolean isContinue);
}
