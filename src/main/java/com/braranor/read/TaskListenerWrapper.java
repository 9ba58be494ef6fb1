/*
 * Sits between each DownloadTask and the caller's callback. It forwards progress and failure only
 * while the task is not cancelled, and on onPageFailed it first removes the task from
 * DownloadManager.tasks.
 */
package com.braranor.read;

import java.util.Map;

final class TaskListenerWrapper
    implements BatchCallback
{
    private BatchCallback listener;
    private DownloadManager manager;

    TaskListenerWrapper(DownloadManager manager, BatchCallback listener)
    {
        super();
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onPageLoaded(DownloadTask task, String url, String uri, int current, int total)
    {
        // A null callback is allowed and simply swallows the events.
        if (this.listener != null) {
            if (!task.isCancelled()) {
                this.listener.onPageLoaded(task, url, uri, current, total);
            }
        }
    }

    @Override
    public final void onPageFailed(DownloadTask task, String url, String uri, int status, String message)
    {
        // The task is removed even when it is cancelled, and before the callback runs, so a
        // listener that reacts by enqueuing more work does so after this task has left the map.
        Map tasks = this.manager.tasks;
        synchronized(tasks) {
              this.manager.tasks.remove(Integer.valueOf(task.getPriority()));
        }

        if (this.listener != null) {
            if (!task.isCancelled()) {
                this.listener.onPageFailed(task, url, uri, status, message);
            }
        }
    }
}
