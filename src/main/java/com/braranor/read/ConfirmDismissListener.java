/*
 * Dialog button handler that only resets the manager's bShowConfirm flag to false, whichever
 * button was pressed.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener
{
	final BookListManager bookListManager;

	ConfirmDismissListener( final BookListManager bookListManager )
	{
		this.bookListManager = bookListManager;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		bookListManager.bShowConfirm = false;
	}
}
