/*
 * Handles long presses on book rows. It looks up the book at the pressed position in bookItemList
 * and offers a two-entry menu, read position or delete, handled by ItemMenuClickListener.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BookListManager manager;

	ItemLongClickListener(BookListManager manager) {
		this.manager = manager;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Stays false unless the row holds a book with an id, so in that case the long press is
		// left unconsumed.
		boolean handled = false;
		Book book = (Book) this.manager.bookItemList.get(position);
		if (book != null && book.bookId != null) {
			handled = true;
			CharSequence[] items = new CharSequence[] { this.manager.mContext.getString(R.string.book_readpos), 
					this.manager.mContext.getString(R.string.delete2) };
			(new AlertDialog.Builder(this.manager.mContext)).setCancelable(true).setItems(items, new ItemMenuClickListener(this,book,position)).show();
		}

		return handled;
	}
}
