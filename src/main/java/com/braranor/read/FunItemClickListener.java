/*
 * Item-click handler for the detail screen's list. It takes the BookItem at the clicked position
 * from the activity's book list and passes it to onCategoryClick. Nothing happens while the
 * activity has no list view, and the position is used directly as an index into the book list.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;

import com.braranor.fun.activity.FunDetailActivity;

/**
 * Opens the clicked list item
 *
 */
public final  class FunItemClickListener implements AdapterView.OnItemClickListener {
    private FunDetailActivity activity;
    
    public FunItemClickListener(FunDetailActivity activity) {
    	this.activity = activity;
	}
    
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (FunDetailActivity.getListView(activity) != null) {
			FunDetailActivity.getLogger().verbose("onclick posistion:" + position);
			BookItem item = (BookItem) FunDetailActivity.getBookList(activity).get(position);
		    
			FunDetailActivity.onCategoryClick(activity, item);
		}
	}
}
