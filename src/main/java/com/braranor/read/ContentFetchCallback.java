/*
 * Completes a ContentFetchTask request. Unless the task's handleResponse reports the response as
 * handled, a non-empty body goes to the task's saveToCache, and a null or empty body marks the
 * task failed with code -6.
 */
package com.braranor.read;

final class ContentFetchCallback extends AbstractHttpHandler {

    private ContentFetchTask task;

    ContentFetchCallback(ContentFetchTask task) {
        this.task = task;
    }

    @Override
    protected final void onComplete() {
        if (!this.task.handleResponse(this)) {
            if (this.body != null && this.body.length > 0) {
                boolean ret = task.saveToCache(this.body);
                if (!ret && com.braranor.fun.App.debugMode) {
                    ContentFetchTask.log.errorIfEnabled("Fail to save data");
                }
            } else {
                if (com.braranor.fun.App.debugMode) {
                    ContentFetchTask.log.errorIfEnabled("Server return empty data");
                }
                task.setError(-6, this.task.context.getString(R.string.net_error) + " empty");
            }
        }
    }
}
