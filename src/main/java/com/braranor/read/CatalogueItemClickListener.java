/*
 * Item click handler for the book detail list. It takes the Book at the tapped position and passes
 * it to bookCatelogue.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.BookDetailActivity;

public final class CatalogueItemClickListener implements AdapterView.OnItemClickListener {
	final BookDetailActivity activity;
	
	public CatalogueItemClickListener(BookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.listView != null) {
			BookDetailActivity.log.trace("onclick posistion:"+ position);
			// The position indexes bveList directly, so the list must be in the same order as the
			// rows the adapter shows.
			Book bi = (Book) activity.bveList.get(position);
        
			activity.bookCatelogue(bi);
		}
	}
}
