/*
 * Handles the reply to CachedDataTask's request: when the task's handleResponse returns false, an
 * empty body sets error -6 with the network-error text plus " empty", and any other body is
 * written through CachedDataTask.saveToCache.
 */
package com.braranor.read;

import com.braranor.fun.App;

/* package */final class CachedDataCallback extends AbstractHttpHandler {
	private CachedDataTask owner;

	CachedDataCallback(CachedDataTask task) {
		owner = task;
	}

	@Override
	protected final void onComplete() {
		if (!this.owner.handleResponse(this)) {
			if (this.body == null || this.body.length <= 0) {
				if (App.debugMode) {
					CachedDataTask.logger.errorIfEnabled("Server return empty data");
				}
				this.owner.setError(-6, this.owner.context.getString(R.string.network_error) + " empty");
			} else {
				if(CachedDataTask.saveToCache(body)){
				}else if(App.debugMode) {
					CachedDataTask.logger.errorIfEnabled("Fail to save data");
				}
			}
		}
	}
}
