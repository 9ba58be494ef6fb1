/*
 * Dialog button handler whose click does nothing, for dialogs tied to the book list manager.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	final BookListManager bookListManager;

	NoOpDialogClickListener( final BookListManager bookListManager )
	{
		this.bookListManager = bookListManager;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
	}

}
