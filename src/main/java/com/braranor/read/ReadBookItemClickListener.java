/*
 * Opens a tapped shelf book in the reader when its status is 6. In list view type 0 the Book comes
 * from the list's adapter if that is a BookStatusAdapter; status 6 starts BookReaderActivity with
 * the id as "bi", and any other status shows a not-downloaded toast.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.braranor.read.activity.BookReaderActivity;

final class ReadBookItemClickListener implements AdapterView.OnItemClickListener
{
	final BookListManager bookListManager;

	ReadBookItemClickListener( final BookListManager bookListManager )
	{
		this.bookListManager = bookListManager;
	}

	@Override
	public final void onItemClick( final AdapterView parent,
			final View view,
			final int index,
			final long id )
	{
		if ( bookListManager.listView == null )
			return;
		Book bookItem = null;
		// Any listViewType other than 0 leaves bookItem null, so the tap is ignored.
		switch ( bookListManager.listViewType )
		{
			case 0:
			{
				final ListAdapter la = bookListManager.listView.getAdapter();
				if ( la != null && la instanceof BookStatusAdapter )
				{
					bookItem = ( ( BookStatusAdapter ) la ).getBook( index );
					if ( bookItem == null )
					{
						return;
					}
				}
				else
				{
					return;
				}
				break;
			}
		}
		if ( bookItem == null || bookItem.bookId == null )
			return;
		else if ( bookItem.bookStatus == 6 )
		{
			final Intent intent = new Intent();
			intent.setClass( bookListManager.mContext, BookReaderActivity.class );
			intent.putExtra( "bi", bookItem.bookId );
			bookListManager.mContext.startActivity( intent );
		}
		else
			Toast.makeText( bookListManager.mContext,
					R.string.txt_book_not_downloaded,
					Toast.LENGTH_LONG ).show();
	}
}
