/*
 * Upload counterpart of DownloadListener. DownloadManager.uploadFile creates one per call, and it
 * turns upload progress and failure into network Bundles with the actions upload_progress_ntf and
 * mt_upload. Each bundle is dispatched to the service with the request id given at construction.
 */
package com.braranor.read;

import android.os.Bundle;

final class UploadListener
        implements BatchCallback
{
    private int requestId;
    private DownloadManager manager;

    UploadListener(DownloadManager manager, int requestId)
    {
        super();
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public final void onPageLoaded(DownloadTask task, String url, String uri, int current, int total)
    {
        Bundle bundle = new Bundle(7);
        // The task's priority is the id assigned by DownloadManager.enqueue; task must not be null
        // here.
        int taskid = task.getPriority();
        bundle.putInt("taskid", taskid);
        bundle.putString("__obj", "network");
        bundle.putString("__action", "upload_progress_ntf");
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

        try {
            // uploadFile passes a null task when the upload could not be enqueued; that case is
            // only logged and no bundle goes out.
            if(task != null) {
                Bundle bundle = new Bundle(8);
                bundle.putInt("taskid", task.getPriority());
                bundle.putString("__obj", "network");
                bundle.putString("__action", "mt_upload");
                bundle.putString("url", url);
                if (uri == null) {
                    uri = "";
                }
                bundle.putString("uri", uri);
                // code and errcode come from the task's own status and error fields, not from the
                // status and message arguments.
                bundle.putInt("code", task.getStatusCode2());
                bundle.putInt("errcode", task.getErrorCode());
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
