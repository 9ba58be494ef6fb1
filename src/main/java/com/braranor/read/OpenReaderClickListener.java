/*
 * Confirm handler that clears the manager's bShowConfirm flag and opens BookReaderActivity for the
 * held book id, passed as the "bi" extra.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.content.Intent;

import com.braranor.read.activity.BookReaderActivity;

final class OpenReaderClickListener implements DialogInterface.OnClickListener
{
	final BookListManager bookListManager;
	final String bookId;

	OpenReaderClickListener( final BookListManager bookListManager,
			final String bookId )
	{
		this.bookListManager = bookListManager;
		this.bookId = bookId;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// The flag is cleared before the reader starts, so it is reset even if starting fails.
		bookListManager.bShowConfirm = false;
		final Intent intent = new Intent();
		intent.putExtra( "bi", bookId );
		intent.setClass( bookListManager.mContext, BookReaderActivity.class );
		bookListManager.mContext.startActivity( intent );
	}
}
