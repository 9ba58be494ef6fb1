/*
 * Progress listener for one DownloadTask. Each update is stored in the task's downloadedBytes.
 * When the task's reportProgress flag is set, the update is passed to the task's listener as
 * onPageLoaded, rate-limited against the post body length.
 */
package com.braranor.read;

final class ProgressThrottle
    extends ProgressListener
{
    private DownloadTask task;
    private int lastReported = 0;

    ProgressThrottle(DownloadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void onProgress(int bytes)
    {
        this.task.downloadedBytes = bytes;

        // A count of 0 marks a fresh transfer and resets the throttle.
        if (this.task.downloadedBytes == 0) {
            lastReported = 0;
        }

        if (this.task.reportProgress) {
            if (this.task.listener != null) {
                int total;
                // The total is the post body length, or 0 when there is no body; with a total of
                // 0, every update satisfies bytes >= total and is reported.
                if (task.postBody != null) {
                    total = task.postBody.length;
                }
                else {
                    total = 0;
                }

                // report at most every 8 KB, and always once the end is reached
                if ((bytes - lastReported) >= (8 * 1024) || bytes >= total) {
                    this.task.listener.onPageLoaded(this.task, this.task.originalUrl, this.task.contentUri,
                            bytes, total);
                    // With a 20000-byte body, reports go out at 8192 and at 16384 bytes, then at
                    // 20000 because that reaches the total, after which lastReported returns to 0.
                    this.lastReported = bytes;

                    if (bytes >= total) {
                        this.lastReported = 0;
                    }
                }
            }
        }
    }
}
