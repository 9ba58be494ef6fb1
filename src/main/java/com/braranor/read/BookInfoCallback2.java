package com.braranor.read;

final class BookInfoCallback2 extends AbstractHttpHandler2 {

	private BookInfoTask3 owner;
	BookInfoCallback2(BookInfoTask3 task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				// request success to cache the result only
				if (!owner.cacheBookInfo(responseBody)) {
					// ignore the task result
				}
			} else {
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
