/*
 * Completion handler for PageTask, with the same flow as the other task callbacks: an unclaimed
 * response with no body sets error -6, and any other is cached through saveResponse for that key
 * and page.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class PageCallback extends AbstractHttpHandler {

	PageCallback(PageTask owner) {
        super();
        this.owner = owner;
    }

    private PageTask owner;


    @Override
    protected final  void onComplete() {
        if (!owner.handleResponse(this)) {
            
            if (body == null || body.length <= 0) {
                if (App.debugMode) {
                    PageTask.logger.errorIfEnabled("Server return empty data");
                }
                // The return keeps an empty reply from reaching saveResponse.
                owner.setError(-6, owner.context.getString(R.string.error_server_maintaining)+" empty");
                return;
            }
            
            if (!owner.saveResponse(body) && App.debugMode) {
                PageTask.logger.errorIfEnabled("Fail to save data");
            }
        }
    }
}
