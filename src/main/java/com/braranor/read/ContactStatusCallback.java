/*
 * HTTP handler for ContactStatusTask. Once handleResponse has found no error, a non-empty body is
 * wrapped in a stream and parsed as an XML status reply. A null or empty body sets error -6
 * instead.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;

final class ContactStatusCallback extends AbstractHttpHandler {
    private ContactStatusTask task = null;
    
    ContactStatusCallback(ContactStatusTask task) {
        this.task = task;
    }

    @Override
    protected final void onComplete() {
        if (task.handleResponse(this)) { // error occurs, no need to read from body
            return;
        }
        if (this.body != null && this.body.length > 0) {
            ByteArrayInputStream is = new ByteArrayInputStream(this.body);
            // A false result may already have set error -5 inside parseResponse; here it is only
            // logged, in debug mode.
            if (!task.parseResponse(is, null)) {
                if (com.braranor.fun.App.debugMode) {
                    ContactStatusTask.log.errorIfEnabled("Fail to process data");
                }
            }
        } else {
            if (com.braranor.fun.App.debugMode) {
                ContactStatusTask.log.errorIfEnabled("Server return empty data");
            }
            task.setError(-6,
                    task.context.getString(R.string.err_fail_read_data) + " empty");
        }
    }
}
