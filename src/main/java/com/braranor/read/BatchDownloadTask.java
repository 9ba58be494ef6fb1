/*
 * Walks a numeric range of page indexes and queues one download per index through DownloadManager.
 * The constructor works out the direction and count from the start and end indexes and parks the
 * cursor one step before the start. Each submitNext advances the cursor, fills the URL template
 * (and the alternative template, if any) with the zero-padded index, and enqueues a GET carrying
 * this task and the given BatchCallback. The caller checks isFinished before each submitNext,
 * because submitNext advances without checking the end.
 */
package com.braranor.read;

import android.util.Log;

import com.braranor.fun.App;

// Batch (page) download task.
public final class BatchDownloadTask
{
    private DownloadManager downloader = null;
    
    String urlTemplate = ""; 
    String altUrlTemplate = ""; 
    int startIndex = 0;
    int endIndex = 0;
    private int width = 1;
    private boolean retryOnError = false;
    boolean followRedirects = false;
    boolean ignoreErrors = false;
    
    int taskId = 0; // Reference to main task Id
    int requestId = 0; // Current request Id
    
    
    int currentIndex = -1;
    int step = 1;
    int retries = 0;
    int count = 0;
    boolean paused = false;
    int progress = 0;
    String prefix = "";
    private String refer = null;
    private boolean forceNew = false;
    

    /**
     * Build a batch (page) download task.
     */
    public BatchDownloadTask(final DownloadManager downloader, String urlTemplate, String altUrlTemplate, int start, int end, int width, boolean retryOnError, boolean followRedirects, boolean ignoreErrors, String refer, boolean forceNew)
    {
        this.downloader = downloader;
        this.urlTemplate = urlTemplate;
        this.altUrlTemplate = altUrlTemplate; 
        this.startIndex = start;
        this.endIndex = end;
        this.width = width;
        this.retryOnError = retryOnError;
        this.followRedirects = followRedirects;
        this.ignoreErrors = ignoreErrors;
        this.refer = refer;
        this.forceNew = forceNew;
        
        this.taskId = downloader.getMaxTasks();
        // Both ends are inclusive; for example, start 5 and end 2 give count 4 and step -1.
        this.count = Math.abs(this.endIndex - this.startIndex) + 1;
        
        if (this.endIndex >= this.startIndex)
        {
            this.step = 1;
        }
        else
        {
            this.step = -1;
        }
        
        // Starting one step outside the range lets the first submitNext land exactly on
        // startIndex; with start 5 and step -1 the cursor begins at 6 and then visits 5, 4, 3 and
        // 2.
        this.currentIndex = this.startIndex - this.step;
        
        if (App.debugMode)
            Log.d("BatchDownloadTask", "batch download: tskId: " + this.taskId + ", start: " + this.startIndex + ", end: " + this.endIndex + ", width: " + this.width + ", step: " + step);
    }
    
    
    private static String fillIndex(String urlTemplate, int index, int width)
    {
        // Only the first "(*)" is replaced, padded with zeros to width digits; for example, index
        // 7 with width 3 becomes 007.
        return StringUtil.replaceFirst(urlTemplate, "(*)", String.format("%0" + width + "d", index));
    }


    /**
     * Return true if this task is done.
     */
    public boolean isFinished()
    {
        // Uses the cursor, which holds the last submitted index, so the task counts as finished as
        // soon as the end index has been submitted, not when its download completes.
        if (step > 0)
        {
            return this.currentIndex >= this.endIndex;
        }
        else
        {
            return this.currentIndex <= this.endIndex;
        }
    }
    
    
    /**
     * Kick one batch download page, trigger callback upon done.
     * 
     * @param callback for complete or fail
     */
    public boolean submitNext(BatchCallback callback)
    {
        this.currentIndex += step;
        
        // Kick download
        String url = fillIndex(this.urlTemplate, this.currentIndex, this.width);
        String url2 = null;
        
        if (null != altUrlTemplate && altUrlTemplate.length() > 0)
        {
            url2 = fillIndex(this.altUrlTemplate, this.currentIndex, this.width);
        }
        
        
        if (App.debugMode)
            Log.d("BatchDownloadTask", "kick batch download: " + this.currentIndex + "=" + url);
        
        this.requestId = this.downloader.enqueue(url, null, url2, "GET", null, null, retryOnError, followRedirects, callback, this, true, this.refer, -1, this.forceNew);
        
        // A negative request id from enqueue is reported as false; the cursor has already moved,
        // so calling again goes on to the next index rather than retrying this one.
        return this.requestId >= 0;
    }
}
