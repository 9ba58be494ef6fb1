/*
 * HTTP handler for ChapterTask2. If handleResponse reports no error, a non-empty body is saved
 * through saveChapter. Otherwise error -6 is recorded with the read-failure string and " empty".
 */
package com.braranor.read;

final class ChapterSaveCallback extends AbstractHttpHandler {
    private ChapterTask2 task = null;
    
    ChapterSaveCallback(ChapterTask2 task) {
        this.task = task;
    }

    @Override
    protected final void onComplete() {
        if (task.handleResponse(this)) { // error occurs, no need to read from body
            return;
        }
        if (this.body != null && this.body.length > 0) {
            // A false result from saveChapter is logged in debug mode only; no error code is set.
            if (!task.saveChapter(this.body)) {
                if (com.braranor.fun.App.debugMode) {
                    ChapterTask2.log.errorIfEnabled("Fail to save data");
                }
            }
        } else {
            if (com.braranor.fun.App.debugMode) {
                ChapterTask2.log.errorIfEnabled("Server return empty data");
            }
            task.setError(-6,
                    task.context.getString(R.string.err_fail_read_data) + " empty");
        }
    }
}
