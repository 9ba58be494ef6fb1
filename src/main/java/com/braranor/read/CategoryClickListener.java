/*
 * Handles the finish click on a category screen: if the activity reports changed categories it
 * delegates to the activity's save-and-finish routine, otherwise it returns RESULT_OK with a
 * "catChaged" extra of 0 and finishes.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braranor.fun.activity.CategoryActivity;

public final class CategoryClickListener implements View.OnClickListener {

	private CategoryActivity activity;

	public CategoryClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int cc = 0;
		Intent data;
		if (CategoryActivity.getCategoryChanged(this.activity)) {
			CategoryActivity.saveAndFinish(this.activity);
		} else {
			data = new Intent();
			data.putExtra("catChaged", cc);
			this.activity.setResult(Activity.RESULT_OK, data);
			this.activity.finish();
		}
	}

}
