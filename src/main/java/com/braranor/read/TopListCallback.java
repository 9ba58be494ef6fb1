/*
 * Completes a TopListTask request. Only when the body is non-empty and caching succeeds does it
 * reset the changed-category flag in BookListConfig; an empty body sets error -6 instead.
 */
package com.braranor.read;

final class TopListCallback extends AbstractHttpHandler2 {

	private TopListTask owner;
	TopListCallback(TopListTask task) {
		owner = task;
	}

	@Override
	protected void onComplete() {
		final boolean cancel = owner.checkResponse(this);
		if (!cancel) {
			if (null != responseBody && responseBody.length > 0) {
				// request success to cache the result only
				if (TopListTask.cacheTopList(responseBody)) {
					// getInstance is called before the static clear, so BookListConfig is created
					// with this context if it does not exist yet.
					BookListConfig.getInstance(owner.context);
					BookListConfig.clearCatIdsChanged();
				}
			} else {
				owner.setError(-6, owner.context.getString(R.string.serverNotHost) + " empty");
			}
		}
	}
}
