/*
 * Routes a finished HTTP exchange back to its BookTask. Only when handleResponse returns false
 * does it inspect body: null or zero length ends with setError(-6, ...), otherwise saveResponse
 * caches it.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class BookCallback extends AbstractHttpHandler {

	BookCallback(BookTask owner) {
        super();
        this.owner = owner;
    }

    private BookTask owner;


    @Override
    protected final  void onComplete() {
        if (!owner.handleResponse(this)) {
            
            if (body == null || body.length <= 0) {
                if (App.debugMode) {
                    BookTask.logger.errorIfEnabled("Server return empty data");
                }
                owner.setError(-6, owner.context.getString(R.string.error_server_maintaining)+" empty");
                return;
            }
            
            // A failed save is only logged in debug mode; no error reaches the task.
            if (!owner.saveResponse(body) && App.debugMode) {
                BookTask.logger.errorIfEnabled("Fail to save data");
            }
        }
    }
}
