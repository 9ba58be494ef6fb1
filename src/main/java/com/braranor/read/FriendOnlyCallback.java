/*
 * Finishes a FriendOnlyTask request. handleResponse gets the first say; if it returns false, an
 * absent or zero-length body becomes error -6 with the localized maintenance message, and a
 * non-empty one is handed to saveResponse.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class FriendOnlyCallback extends AbstractHttpHandler {

	FriendOnlyCallback(FriendOnlyTask owner) {
        super();
        this.owner = owner;
    }

    private FriendOnlyTask owner;


    @Override
    protected final  void onComplete() {
        if (!owner.handleResponse(this)) {
            
            if (body == null || body.length <= 0) {
                if (App.debugMode) {
                    FriendOnlyTask.logger.errorIfEnabled("Server return empty data");
                }
                owner.setError(-6, owner.context.getString(R.string.error_server_maintaining)+" empty");
                return;
            }
            
            // The save result is only logged.
            if (!owner.saveResponse(body) && App.debugMode) {
                FriendOnlyTask.logger.errorIfEnabled("Fail to save data");
            }
        }
    }
}
