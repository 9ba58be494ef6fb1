/*
 * Acts on a long-press menu choice for one book. Index 0 opens BookReaderActivity for the book,
 * index 1 asks for delete confirmation, and other indexes do nothing. The book and its position
 * are kept here so the confirmation listeners can reach them through this object.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.braranor.read.activity.BookReaderActivity;

final class ItemMenuClickListener implements DialogInterface.OnClickListener {
	final ItemLongClickListener listener;
	final Book bookItem;
	final int position;

	ItemMenuClickListener(ItemLongClickListener listener, Book bookItem, int position) {
		this.listener = listener;
		this.bookItem = bookItem;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(this.listener.manager.mContext, BookReaderActivity.class);
			// The reader receives the book id under the "bi" extra.
			intent.putExtra("bi", this.bookItem.bookId);
			this.listener.manager.mContext.startActivity(intent);
			break;
		case 1:
			(new AlertDialog.Builder(this.listener.manager.mContext)).setTitle(R.string.book_dl_delete_title)
			.setMessage(this.listener.manager.mContext.getString(R.string.book_dl_delete_msg))
			.setPositiveButton(R.string.ok, new DeleteConfirmClickListener(this))
			.setNegativeButton(R.string.cancel, new MenuCancelClickListener(this)).show();
		}

	}
}
