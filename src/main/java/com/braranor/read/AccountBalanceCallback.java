/*
 * Handles the reply to the request AccountBalanceTask sends: unless the task's checkResponse
 * reports a cancel, a non-empty body is parsed for the money value and then cached, while a null
 * or empty body sets error -6 on the task.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;

final class AccountBalanceCallback extends AbstractHttpHandler2 {

	private AccountBalanceTask owner;
	AccountBalanceCallback(AccountBalanceTask task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				// request success to cache the result only
				owner.parseAccountXml(new ByteArrayInputStream(responseBody), null);
				// The cache result is ignored on purpose here, so a failed write leaves the task
				// without an error.
				if (!AccountBalanceTask.cacheAccount(responseBody)) {
					// ignore the task result
				}
			} else {
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
