/*
 * Reports a single download's progress and failure to the service as Bundles tagged with the
 * object name network. The taskid field holds the task's priority value, which
 * DownloadManager.enqueue uses as the task id. DownloadManager.downloadFile creates one listener
 * per call and passes it as the callback that enqueue wraps in TaskListenerWrapper.
 */
package com.braranor.read;

import android.os.Bundle;

final class DownloadListener
    implements BatchCallback
{
    private int requestId;
    private DownloadManager manager;

    DownloadListener(DownloadManager manager, int requestId)
    {
        super();
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public final void onPageLoaded(DownloadTask task, String url, String uri, int current, int total)
    {
        Bundle bundle = new Bundle(7);
        // task must not be null here; unlike onPageFailed, this method has no null check.
        int taskid = task.getPriority();
        bundle.putInt("taskid", taskid);
        bundle.putString("__obj", "network");
        bundle.putString("__action", "download_progress_ntf");
        bundle.putString("url", url);
        bundle.putString("uri", uri);
        bundle.putInt("current_size", current);
        bundle.putInt("total_size", total);

        ReaderEnv options = manager.options;
        ServiceCaller service = options.service;
        int id = requestId;
        service.dispatch(bundle, id);
     }

    @Override
    public final void onPageFailed(DownloadTask task, String url, String uri, int status, String message)
    {
        // downloadFile calls this with a null task when enqueueing fails; that case is only logged
        // and no bundle is sent.
        try {
            if(task != null) {
                Bundle bundle = new Bundle(8);
                bundle.putInt("taskid", task.getPriority());
                bundle.putString("__obj", "network");
                bundle.putString("__action", "mt_download");
                bundle.putString("url", url);
                if (uri == null) {
                    uri = "";
                }
                bundle.putString("uri", uri);
                // code, errcode and errmsg are read from the task, not from the status and message
                // arguments.
                int code = task.getStatusCode2();

                bundle.putInt("code", code);
                int errorCode = task.getErrorCode();

                bundle.putInt("errcode", errorCode);
                String str = task.getErrorMessage();
                bundle.putString("errmsg", str);

                ReaderEnv options = manager.options;
                ServiceCaller service = options.service;
                int id = requestId;
                service.dispatch(bundle, id);
            }
            else {
                DownloadManager.log.errorIfEnabled("Invalid param: r1=null");
            }

        }
        catch(Exception e) {
            DownloadManager.log.errorIfEnabled("Exception" + e.getMessage());
        }
    }
}
