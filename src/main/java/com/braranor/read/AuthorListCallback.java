package com.braranor.read;

final class AuthorListCallback extends AbstractHttpHandler2 {

	private AuthorListTask2 owner;
	AuthorListCallback(AuthorListTask2 task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				// request success to cache the result only
				if (!AuthorListTask2.cacheAuthorList(responseBody)) {
					// ignore the task result
				}
			} else {
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
