/*
 * Handles the chapter-content reply: after checkResponse, a non-empty body goes to the task's
 * cache method, and a null or empty one sets error -6.
 */
package com.braranor.read;

final class ChapterContentCallback extends AbstractHttpHandler2 {

	private ChapterContentTask owner;
	ChapterContentCallback(ChapterContentTask task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				// request success to cache the result only
				if (!owner.cacheChapterContent(responseBody)) {
					// ignore the task result
				}
			} else {
				// The error message is the serverNotHost string with " empty" appended.
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
