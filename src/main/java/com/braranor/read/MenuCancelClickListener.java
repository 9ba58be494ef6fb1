/*
 * Cancel button of the delete confirmation. It does nothing itself; the AlertDialog dismisses on
 * the button press, so the book is kept.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class MenuCancelClickListener implements DialogInterface.OnClickListener {
	final ItemMenuClickListener menuListener;

	MenuCancelClickListener(ItemMenuClickListener paramItemLongClickListener2) {
		this.menuListener = paramItemLongClickListener2;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
