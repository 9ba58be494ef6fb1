/*
 * Handles the reply to InviteReportTask: when handleResponse returns false, an empty body sets
 * error -6; otherwise the body goes to parseStatusResponse, which sets error -5 itself on a
 * non-zero status, and a false result is only logged in debug mode.
 */
package com.braranor.read;

import com.braranor.fun.App;

import java.io.ByteArrayInputStream;

/* package */final class InviteReportCallback extends AbstractHttpHandler {
	private InviteReportTask	owner	= null;

	InviteReportCallback(InviteReportTask task) {
		this.owner = task;
	}

	@Override
	protected final void onComplete() {
		if (!this.owner.handleResponse(this)) {
			if (this.body == null || this.body.length <= 0) {
				if (App.debugMode) {
					InviteReportTask.logger.errorIfEnabled("Server return empty data");
				}
				this.owner.setError(-6,
						this.owner.context.getString(R.string.network_error) + " empty");
			} else {
				if (this.owner.parseStatusResponse(new ByteArrayInputStream(body), null)) {
					;
				} else {
					if (App.debugMode) {
						InviteReportTask.logger.errorIfEnabled("Fail to process data");
					}
				}
			}
		}
	}
}
