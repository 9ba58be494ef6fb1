/*
 * Forwards callbacks to the book list manager: a book id with a cover URL goes to
 * checkOnlineBookCover, a user id with an icon to checkUserIcon.
 */
package com.braranor.read;

final class CoverCallbackListener implements BookCallback2
{
	final BookListManager bookListManager;

	CoverCallbackListener( final BookListManager bookListManager )
	{
		this.bookListManager = bookListManager;
	}

	@Override
	public final void bookCallback( final String contid, final String url3 )
	{
		bookListManager.checkOnlineBookCover( contid, url3 );
	}

	public final void userCallback( final String uid, final String icon )
	{
		bookListManager.checkUserIcon( uid, icon );
	}
}
