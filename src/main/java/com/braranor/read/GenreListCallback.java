package com.braranor.read;

final class GenreListCallback extends AbstractHttpHandler2 {

	private GenreListTask owner;
	GenreListCallback(GenreListTask task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				// request success to cache the result only
				if (!GenreListTask.cacheGenreList(responseBody)) {
					// ignore the task result
				}
			} else {
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
