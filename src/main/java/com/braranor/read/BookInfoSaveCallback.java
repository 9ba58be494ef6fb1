/*
 * HTTP handler for BookInfoTask2. When the request completes without a reported error, it saves a
 * non-empty body through the task. Otherwise it marks the task with error -6 and an " empty"
 * suffix.
 */
package com.braranor.read;

final class BookInfoSaveCallback extends AbstractHttpHandler {
    private BookInfoTask2 task = null;
    
    BookInfoSaveCallback(BookInfoTask2 task) {
        this.task = task;
    }

    @Override
    protected final void onComplete() {
        if (task.handleResponse(this)) { // error occurs, no need to read from body
            return;
        }
        if (this.body != null && this.body.length > 0) {
            // A failed save sets no error code here; it is only logged, and only in debug mode.
            if (!task.saveBookInfo(this.body)) {
                if (com.braranor.fun.App.debugMode) {
                    BookInfoTask2.log.errorIfEnabled("Fail to save data");
                }
            }
        } else {
            if (com.braranor.fun.App.debugMode) {
                BookInfoTask2.log.errorIfEnabled("Server return empty data");
            }
            task.setError(-6,
                    task.context.getString(R.string.err_fail_read_data) + " empty");
        }
    }
}
