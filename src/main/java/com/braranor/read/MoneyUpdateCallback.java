/*
 * Handles the reply to MoneyUpdateTask: when handleResponse returns false, an empty body sets
 * error -6; otherwise the body first goes to parseResponse, which may store a new balance, and is
 * then saved to the income-list cache whatever parseResponse returned.
 */
package com.braranor.read;

import com.braranor.fun.App;

import java.io.ByteArrayInputStream;

/* package */final class MoneyUpdateCallback extends AbstractHttpHandler {

	private MoneyUpdateTask	owner	= null;

	MoneyUpdateCallback(MoneyUpdateTask task) {
		this.owner = task;
	}

	@Override
	protected final void onComplete() {
		if (!this.owner.handleResponse(this)) {
			if (this.body == null || this.body.length <= 0) {
				if (App.debugMode) {
					MoneyUpdateTask.logger.errorIfEnabled("Server return empty data");
				}
				this.owner.setError(-6,
						this.owner.context.getString(R.string.network_error) + " empty");
			} else {
				owner.parseResponse(new ByteArrayInputStream(body), null);
				if (MoneyUpdateTask.saveToCache(this.body)) {
				} else if (App.debugMode) {
					MoneyUpdateTask.logger.errorIfEnabled("Fail to save data");
				}
			}
		}
	}
}
