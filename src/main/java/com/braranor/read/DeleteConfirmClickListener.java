/*
 * Runs when the delete confirmation is accepted. It removes the book's record through BookItemMng,
 * then has BookListManager.deleteBook remove it again along with its directory and set the delete
 * flag, and finally posts message 3 to mHander.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
	final ItemMenuClickListener menuListener;

	DeleteConfirmClickListener(ItemMenuClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookItemMng.getInstance(this.menuListener.listener.manager.mContext).deleteBookItem(this.menuListener.bookItem.bookId);
		this.menuListener.listener.manager.deleteBook(this.menuListener.position, this.menuListener.bookItem);
		this.menuListener.listener.manager.mHander.sendEmptyMessage(3);
	}
}
