/*
 * Completion step for ConfigTask. When handleResponse leaves the response unclaimed, a missing or
 * empty body sets error -6 and stops; a non-empty body is saved into the book's property file.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class ConfigCallback extends AbstractHttpHandler {

	ConfigCallback(ConfigTask owner) {
        super();
        this.owner = owner;
    }

    private ConfigTask owner;


    @Override
    protected final  void onComplete() {
        if (!owner.handleResponse(this)) {
            
            if (body == null || body.length <= 0) {
                if (App.debugMode) {
                    ConfigTask.logger.errorIfEnabled("Server return empty data");
                }
                owner.setError(-6, owner.context.getString(R.string.error_server_maintaining)+" empty");
                return;
            }
            
            // A save failure is not reported as an error, only logged when debug mode is on.
            if (!owner.saveResponse(body) && App.debugMode) {
                ConfigTask.logger.errorIfEnabled("Fail to save data");
            }
        }
    }
}
