/*
 * Turns a tap on a category row into a result for CategoryActivity. The tapped category's id goes
 * back in an Intent with RESULT_OK, together with a changed flag of 1, and then the activity
 * finishes.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.fun.activity.CategoryActivity;

public final class CategoryItemClickListener2 implements AdapterView.OnItemClickListener {
	private CategoryActivity activity;
	public CategoryItemClickListener2(CategoryActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener.onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Taps are ignored while the activity has no list view.
		if (null != CategoryActivity.getListView(activity)) {
			CategoryActivity.getLogger().verbose("onclick posistion:" + position);
			// The row position indexes getCategories directly, so that list must stay in the same
			// order as the rows shown.
			final CategoryItem item = (CategoryItem) CategoryActivity.getCategories(activity).get(position);
			Intent intent = new Intent();
			intent.putExtra("catId", item.categoryId);
			intent.putExtra("catChaged", 1);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
