package com.braranor.read;

final class ChapterListCallback extends AbstractHttpHandler2 {

	private ChapterListTask3 owner;
	ChapterListCallback(ChapterListTask3 task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				// request success to cache the result only
				if (!owner.cacheChapterList(responseBody)) {
					// ignore the task result
				}
			} else {
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
