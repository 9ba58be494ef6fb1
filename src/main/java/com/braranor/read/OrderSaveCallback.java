/*
 * HTTP handler for OrderTask. If handleResponse finds no error, a non-empty body is saved through
 * saveToFile. Otherwise the task gets error -6 with the read-failure string plus " empty".
 */
package com.braranor.read;

final class OrderSaveCallback extends AbstractHttpHandler {
    private OrderTask task = null;
    
    OrderSaveCallback(OrderTask task) {
        this.task = task;
    }

    @Override
    protected final void onComplete() {
        if (task.handleResponse(this)) { // error occurs, no need to read from body
            return;
        }
        if (this.body != null && this.body.length > 0) {
            // A failed save is only logged, in debug mode, and leaves no error on the task.
            if (!task.saveToFile(this.body)) {
                if (com.braranor.fun.App.debugMode) {
                    OrderTask.log.errorIfEnabled("Fail to save data");
                }
            }
        } else {
            if (com.braranor.fun.App.debugMode) {
                OrderTask.log.errorIfEnabled("Server return empty data");
            }
            task.setError(-6,
                    task.context.getString(R.string.err_fail_read_data) + " empty");
        }
    }
}
