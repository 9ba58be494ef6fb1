/*
 * Handles the reply to RecommendFetchTask: when handleResponse returns false, a non-empty body is
 * saved with RecommendFetchTask.saveCache, and only after a successful save is FunListManager
 * obtained with the task's context and clearCatIdsChanged called.
 */
package com.braranor.read;

import com.braranor.fun.App;

final class DataSaveCallback extends AbstractHttpHandler {
	private RecommendFetchTask owner = null;

	DataSaveCallback(RecommendFetchTask task) {
		this.owner = task;
	}

	@Override
	protected final void onComplete() {
		if (!owner.handleResponse(this)) {
			// 处理正确返回结果的情况
			if (this.body == null || this.body.length <= 0) {
				if (App.debugMode) {
					RecommendFetchTask.logger.errorIfEnabled("Server return empty data");
				}
				owner.setError(-6, owner.context.getString(R.string.network_error) + " empty");
			} else {
				if (RecommendFetchTask.saveCache(this.body)) {
					// 更新活动列表
					FunListManager.getInstance(owner.context);
					FunListManager.clearCatIdsChanged();
				} else if (App.debugMode) {
					RecommendFetchTask.logger.errorIfEnabled("Fail to save data");
				}
			}
		}
	}
}
