/*
 * HTTP handler for CoverTask. Once the request completes without a reported error, a non-empty
 * body is written through the static saveCoverFile. An empty or missing body sets error -6 on the
 * task instead.
 */
package com.braranor.read;

final class CoverSaveCallback extends AbstractHttpHandler {
    private CoverTask task = null;
    
    CoverSaveCallback(CoverTask task) {
        this.task = task;
    }

    @Override
    protected final void onComplete() {
        if (task.handleResponse(this)) { // error occurs, no need to read from body
            return;
        }
        if (body != null && body.length > 0) {
            // saveCoverFile takes no book id, so the file it writes is the same whichever task
            // received the body.
            if (!CoverTask.saveCoverFile(body)) {
                if (com.braranor.fun.App.debugMode) {
                    CoverTask.log.errorIfEnabled("Fail to save data");
                }
            }
        } else {
            if (com.braranor.fun.App.debugMode) {
                CoverTask.log.errorIfEnabled("Server return empty data");
            }
            task.setError(-6,
                    task.context.getString(R.string.err_fail_read_data) + " empty");
        }
    }
}
