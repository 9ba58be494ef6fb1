/*
 * Runs a local search from the search box. On click the text is trimmed; an empty result shows an
 * input prompt, otherwise the keyword is stored on the activity and searchLocation is called.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

import com.braranor.read.activity.SearchResultActivity;

public final class SearchButtonListener implements View.OnClickListener {
	final SearchResultActivity activity;

	public SearchButtonListener(SearchResultActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void onClick(View view) {
		String keyword = activity.key.getText().toString().trim();
		if (keyword == null || keyword.equals("")) {
			Toast.makeText(activity, R.string.inputkey, Toast.LENGTH_SHORT).show();
		} else {
			// The keyword is stored first, so code that reads activity.keyword, such as
			// SearchTask, sees the new value.
			activity.keyword = keyword;
			activity.searchLocation();
		}
	}
}
