/*
 * Completes a LoginTask request. When handleResponse has not handled the response and the task is
 * not cancelled, the body is wrapped in a stream and parsed by parseLoginResponse.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;

final class LoginCallback extends AbstractHttpHandler {

    private LoginTask task = null;

    LoginCallback(LoginTask task) {
        this.task = task;
    }

    @Override
    protected final void onComplete() {
        if (this.task.handleResponse(this)) {
            return;
        }
        if (this.task.isCancelled()) {
            return;
        }

        ByteArrayInputStream responseStream = new ByteArrayInputStream(this.body);
        this.task.parseLoginResponse(responseStream, null);
    }
}
