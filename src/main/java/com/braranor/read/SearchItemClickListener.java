/*
 * Opens MainActivity with the tapped hot keyword: it reads the ItemScore at the clicked position
 * from the activity's keyword list and passes its icon field as the "keyword" extra. Nothing
 * happens while the list view is null.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.fun.activity.MainActivity;
import com.braranor.fun.activity.SearchActivity;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public SearchItemClickListener(SearchActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
		if (SearchActivity.getListView(activity) == null) return;
		SearchActivity.getLogger().debug("onclick posistion:" + arg2);
		// The position indexes getKeywords directly, so that list must match the rows shown by
		// SearchResultAdapter, which also renders icon as the keyword text.
		final ItemScore score = (ItemScore)SearchActivity.getKeywords(activity).get(arg2);
		
		Intent it = new Intent();
		it.putExtra("keyword", score.icon); 
		it.setClass(activity, MainActivity.class);
		activity.startActivity(it);
	}

	private SearchActivity activity;
}
