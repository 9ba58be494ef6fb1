/*
 * Handles a row tapped in a book's options dialog. The row index means different things depending
 * on bookItem.bookStatus, so the rows shown must follow the same status-to-row layout as this
 * switch. Two Book objects are held: bookItem is the one whose status is changed and saved, while
 * item supplies the id and name used for downloads and logs.
 */
package com.braranor.read;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.MainActivity;

final class DownloadOptionClickListener implements AdapterView.OnItemClickListener
{
	final BookListManager bookListManager;
	final Dialog dialog;
	final Book bookItem;
	final Book item;
	final int position;

	DownloadOptionClickListener( final BookListManager bookListManager,
			final Dialog dialog,
			final Book bookItem,
			final Book item,
			final int position )
	{
		this.bookListManager = bookListManager;
		this.dialog = dialog;
		this.bookItem = bookItem;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onItemClick( final AdapterView parent,
			final View view,
			final int index,
			final long id )
	{
		// Without a bound download service nothing happens except closing the dialog.
		if ( MainActivity.serviceBinder == null )
			dialog.dismiss();
		else
		{
			// options depend on the book's status
			switch ( bookItem.bookStatus )
			{
				case 0:
				{
					switch ( index )
					{
						case 0:
						{
							bookListManager.downloadBook( item.bookId );
							break;
						}
					}
					break;
				}
				case 1:
				{
					switch ( index )
					{
						case 0:
						{
							// Status 1, row 0 sets both copies to status 2, saves bookItem, then
							// posts message 3 to the manager's handler.
							bookItem.bookStatus = 2;
							item.bookStatus = 2;
							BookItemMng.getInstance( bookListManager.mContext )
									.updateBookItem( bookItem );
							bookListManager.mHander.sendEmptyMessage( 3 );
							break;
						}
						case 1:
						{
							BookListManager.log.error( "delete book:" + item.bookName
									+ " in downloading status:"
									+ bookItem.bookStatus );
							bookListManager.mHander.sendEmptyMessage( 3 );
							break;
						}
						case 2:
						{
							// cancel
							dialog.dismiss();
							break;
						}
					}
					break;
				}
				case 2:
				{
					switch ( index )
					{
						case 0:
						{
							// re-download
							bookListManager.downloadBook( item.bookId );
							break;
						}
						case 1:
						{
							// Status 2, row 1 deletes the book at position, then posts message 3.
							bookListManager.deleteBook( position, bookItem );
							bookListManager.mHander.sendEmptyMessage( 3 );
							break;
						}
						case 2:
						{// cancel
							dialog.dismiss();
							break;
						}
					}
					break;
				}
				case 3:
				{
					switch ( index )
					{
						case 0:
						{
							BookListManager.log.error( "delete book:" + item.bookName
									+ " in downloading status:"
									+ bookItem.bookStatus );
							bookListManager.mHander.sendEmptyMessage( 3 );
							break;
						}
					}
					break;
				}
			}
			// Reached after every status, including statuses and rows with no case, so the dialog
			// closes whenever the service is bound.
			dialog.dismiss();
		}
	}
}
