/*
 * Handler that turns message codes from the category screen into UI work on the thread whose
 * Looper it was created on. Code 3 refreshes the adapter and views, 6 reloads categories
 * asynchronously with refresh set, and 7 and 8 both show the check-network toast. Other codes are
 * ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.CategoryActivity;

public final class CategoryHandler2 extends Handler {
	
	private CategoryActivity activity;

	public CategoryHandler2(CategoryActivity activity) {
		super();
		this.activity = activity;
	}
	
	public final void handleMessage(Message message) {
		CategoryActivity.getLogger().verbose("handleMessage:" + message.what);

		switch (message.what) {
		case 3:
			CategoryActivity.getAdapter(activity).notifyDataSetChanged();
			CategoryActivity.refreshViews(activity);
			break;
		case 6:
			CategoryActivity.loadCategoriesAsync(activity, true);
			break;
		case 7:
			Toast.makeText(CategoryActivity.getContext(activity),
					R.string.check_network, Toast.LENGTH_LONG).show();
			break;
		case 8:
			Toast.makeText(CategoryActivity.getContext(activity),
					R.string.check_network, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
