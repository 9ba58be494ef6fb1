/*
 * Closes the search result activity when the attached view is clicked, by calling finish on the
 * activity given to the constructor.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.SearchResultActivity;

public final class SearchResultFinishListener implements View.OnClickListener {
	final SearchResultActivity activity;

	public SearchResultFinishListener(SearchResultActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
