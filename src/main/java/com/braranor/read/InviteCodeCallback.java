/*
 * Handles the reply to InviteCodeTask: when handleResponse returns false, an empty body sets error
 * -6, and a non-empty one is written through InviteCodeTask.saveToCache; a failed save is only
 * logged in debug mode.
 */
package com.braranor.read;

import com.braranor.fun.App;

/* package */final class InviteCodeCallback extends AbstractHttpHandler {
	private InviteCodeTask	owner	= null;

	InviteCodeCallback(InviteCodeTask task) {
		this.owner = task;
	}

	@Override
	protected final void onComplete() {
		if (!this.owner.handleResponse(this)) {
			if (this.body == null || this.body.length <= 0) {
				if (App.debugMode) {
					InviteCodeTask.logger.errorIfEnabled("Server return empty data");
				}
				this.owner.setError(-6,
						this.owner.context.getString(R.string.network_error) + " empty");
			} else {
				if (InviteCodeTask.saveToCache(this.body)) {
					;
				} else {
					if (App.debugMode) {
						InviteCodeTask.logger.errorIfEnabled("Fail to save data");
					}
				}
			}
		}
	}
}
