/*
 * Handles a tap on a search result row: it logs the position, then looks up the BookItem at that
 * position in the activity's book list, returning early when the list view or the item is null.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;

import com.braranor.fun.activity.SearchFunResultActivity;

public final class FunResultItemClickListener implements AdapterView.OnItemClickListener {
	/*****************************************************************************************************
	 * Constructor
	 * */	
	public FunResultItemClickListener(SearchFunResultActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
		SearchFunResultActivity.getLogger().debug("onItemClick,pos:" + arg2);
		// The list-view check guards the lookup below; the position comes straight from the
		// adapter view, so it must index the same book list the adapter shows, or get throws.
		if (SearchFunResultActivity.getListView(activity) == null){
			SearchFunResultActivity.getLogger().debug("onItemClick,listView is null");
			return;
		}
		final BookItem bookItem = (BookItem) SearchFunResultActivity.getBookList(activity).get(arg2);
		if (bookItem == null) {
			SearchFunResultActivity.getLogger().debug("onItemClick,la bookItem is null,position:" + arg2);
			return;
		}
	}
	
	private SearchFunResultActivity activity;
}
