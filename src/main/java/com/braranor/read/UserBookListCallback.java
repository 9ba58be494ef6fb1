/*
 * Handles the reply to UserBookListTask: when handleResponse returns false, an empty body sets
 * error -6; otherwise the body is parsed with FunListManager.parseFunList and only the number of
 * books is logged, with no error set when the list is null or empty.
 */
package com.braranor.read;

import com.braranor.fun.App;

import java.util.ArrayList;

/* package */final class UserBookListCallback extends AbstractHttpHandler {
	private UserBookListTask owner;

	UserBookListCallback(UserBookListTask task) {
		owner = task;
	}

	@Override
	protected final void onComplete() {
		if (!this.owner.handleResponse(this)) {
			if (this.body == null || this.body.length <= 0) {
				if (App.debugMode) {
					UserBookListTask.logger.errorIfEnabled("Server return empty data");
				}
				this.owner.setError(-6, this.owner.context.getString(R.string.network_error) + " empty");
			} else {
				ArrayList bookList = FunListManager.parseFunList(body, null);
				if (bookList != null && bookList.size() > 0) {
					UserBookListTask.logger.infoIfEnabled("get "+bookList.size()+" books from server");
				} else {
					UserBookListTask.logger.infoIfEnabled("no user book from server");
				}
			}
		}
	}
}
