/*
 * Opens the detail screen for a tapped row of the online book list. The Book is read from the
 * manager's onlineBookAdapter by row index, and BookDetailActivity is started with the book id and
 * name as extras. A missing list view, adapter, book or book id ends the tap after at most a log
 * line.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.BookDetailActivity;

final class BookDetailItemClickListener implements AdapterView.OnItemClickListener
{
	final BookListManager bookListManager;

	BookDetailItemClickListener( final BookListManager bookListManager )
	{
		this.bookListManager = bookListManager;
	}

	@Override
	public final void onItemClick( final AdapterView parent,
			final View view,
			final int index,
			final long id )
	{
		BookListManager.log.info( "onItemClick,pos:" + index );
		if ( bookListManager.listView == null )
		{
			BookListManager.log.info( "onItemClick,listView is null" );
			return;
		}
		Book bookItem = null;
		if ( bookListManager.onlineBookAdapter == null )
		{
			BookListManager.log.error( "onlineBookAdapter is null" );
			return;
		}
		bookItem = bookListManager.onlineBookAdapter.getBook( index );
		if ( bookItem == null )
		{
			BookListManager.log.info( "onItemClick,la bookItem is null" );
			return;
		}
		if ( bookItem == null || bookItem.bookId == null )
		{
			return;
		}
		else
		{
			final Intent intent = new Intent();
			intent.setClass( bookListManager.mContext, BookDetailActivity.class );
			// Extras "bi" and "bn" carry the id and the name; a null name is still sent.
			intent.putExtra( "bi", bookItem.bookId );
			intent.putExtra( "bn", bookItem.bookName );
			bookListManager.mContext.startActivity( intent );
		}
	}
}
