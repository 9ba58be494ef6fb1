/*
 * Runnable that calls CategoryActivity.reloadCategories for one activity, with the refresh flag
 * fixed at construction, on whichever thread runs it.
 */
package com.braranor.read;

import com.braranor.fun.activity.CategoryActivity;

public final class CategoryRefreshTask implements Runnable {

	private CategoryActivity activity;
	private boolean refresh;

	public CategoryRefreshTask(CategoryActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	public final void run() {
		CategoryActivity.reloadCategories(activity, refresh);
	}
}
