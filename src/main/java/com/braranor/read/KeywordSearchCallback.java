/*
 * Handles the reply to KeywordSearchTask: when handleResponse returns false, an empty body sets
 * error -6, and a non-empty one is saved through the task's instance method saveToCache, which
 * uses the task's keyword for the file name.
 */
package com.braranor.read;

import com.braranor.fun.App;

/* package */final class KeywordSearchCallback extends AbstractHttpHandler {
	private KeywordSearchTask	owner	= null;

	KeywordSearchCallback(KeywordSearchTask task) {
		this.owner = task;
	}

	@Override
	protected final void onComplete() {
		if (!this.owner.handleResponse(this)) {
			if (this.body == null || this.body.length <= 0) {
				if (App.debugMode) {
					KeywordSearchTask.logger.errorIfEnabled("Server return empty data");
				}
				this.owner.setError(-6,
						this.owner.context.getString(R.string.network_error) + " empty");
			} else {
				if (this.owner.saveToCache(this.body)) {
				} else {
					if (App.debugMode) {
						KeywordSearchTask.logger.errorIfEnabled("Fail to save data");
					}
				}
			}
		}
	}
}
