/*
 * Completes an AuthorListTask request. Unless handleResponse reports the response as handled, a
 * non-empty body goes to saveDirectory, whose false result is logged in debug mode. A null or
 * empty body sets error -6 with the network-error text followed by empty.
 */
package com.braranor.read;

final class SourceSaveCallback extends AbstractHttpHandler {

    private AuthorListTask loader = null;

    SourceSaveCallback(AuthorListTask loader) {
        this.loader = loader;
    }

    @Override
    protected final void onComplete() {
        if (!this.loader.handleResponse(this)) {
            if (this.body != null && this.body.length > 0) {
                boolean ret = loader.saveDirectory(body);
                if (!ret && com.braranor.fun.App.debugMode) {
                    AuthorListTask.log.errorIfEnabled("Fail to save data");
                }
            } else {
                if (com.braranor.fun.App.debugMode) {
                    AuthorListTask.log.errorIfEnabled("Server return empty data");
                }
                this.loader.setError(-6,
                        this.loader.context.getString(R.string.net_error) + " empty");
            }
        }
    }
}
