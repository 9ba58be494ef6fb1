package com.braranor.read;

/**
 * Callback when finished downloading files of a batch task.
 */
public interface BatchCallback
{
    /**
     * Called when page download finished.
     * 
     * @param task The download task
     * @param url Download URL
     * @param path Path to a downloaded file
     * @param index 0-based index in this task
     * @param count Number of files in this task
     */
    public void onPageLoaded(final DownloadTask task, String url, String path, int index, int count);


    // / <summary>Called when page download failed.</summary>
    // / <param name="task">The task.</param>
    // / <param name="url">The URL.</param>
    // / <param name="code">The code.</param>
    // / <param name="errorType">The error type.</param>
    // / <param name="errorMsg">The error message.</param>
    public void onPageFailed(final DownloadTask task, String url, String code, int errorType, String errorMsg);
}
