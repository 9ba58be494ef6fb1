/*
 * Confirms re-downloading a book: once setRedownloadBook succeeds, an online book gets status 5
 * and any other gets status 1 and is downloaded again; either way isUpdated is cleared, the item
 * saved and message 3 posted.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class MarkBookStatusListener implements DialogInterface.OnClickListener
{
	final BookListManager bookListManager;
	final String bookId;
	final boolean isOnline;

	MarkBookStatusListener( final BookListManager bookListManager,
			final String bookId,
			final boolean isOnline )
	{
		this.bookListManager = bookListManager;
		this.bookId = bookId;
		this.isOnline = isOnline;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// getBookItem must return a book for bookId, since its fields are used without a null
		// check.
		final Book bookItem = BookItemMng.getInstance(
				bookListManager.mContext ).getBookItem( bookId );
		if ( BookItemMng.getInstance( bookListManager.mContext )
				.setRedownloadBook( bookItem.bookId ) )
		{
			if ( isOnline )
			{
				bookItem.bookStatus = 5;
				bookItem.isUpdated = 0;
			}
			else
			{
				bookItem.bookStatus = 1;
				bookItem.isUpdated = 0;
				bookListManager.downloadBook( bookId );
			}
			BookItemMng.getInstance( bookListManager.mContext )
					.updateBookItem( bookItem );
			bookListManager.mHander.sendEmptyMessage( 3 );
		}
	}
}
