/*
 * Turns a tap on a row's status button into a download action code for the adapter's callback. It
 * reads the book from the adapter's list by position at click time. With isUpdated 2, the code is
 * 2 for status 5 and 3 otherwise; any other positive isUpdated gives 1; zero or negative gives 0.
 * Nothing happens when the callback, the list or the element is null.
 */
package com.braranor.read;

import android.view.View;

final class StatusClickListener implements View.OnClickListener
{
	private BookStatusAdapter adapter; 
	private int position;
	 
	StatusClickListener(BookStatusAdapter adapter, int position)
	{
        this.adapter = adapter;
        this.position = position;
    }
	
	public final void onClick(View v) 
	{
		if (adapter.callback != null && adapter.books != null)
		{
			if(adapter.books.get(position) == null)
				return;
			Book book = (Book)adapter.books.get(position);
			if(book == null)
				return ;
			if(book.isUpdated > 0)
		    {
				if(book.isUpdated == 2)
				{
			        if(book.bookStatus == 5)
			        {
			        	adapter.callback.handleDownloadAction(book.bookId,2);
			        }
			        else
			        {
		        		adapter.callback.handleDownloadAction(book.bookId,3);
			        }
				}
				else
				{
					adapter.callback.handleDownloadAction(book.bookId,1);
				}
		    }
			else
			{
		        if(book.bookStatus == 5)
		        {
		        	adapter.callback.handleDownloadAction(book.bookId,0);
		        }
		        else
		        {
		        	adapter.callback.handleDownloadAction(book.bookId,0);
		        	// Both branches send code 0; only books whose status is not 5 are also logged.
		        	BookStatusAdapter.LOG.fatal("unkown adapter call back,bookName:"+book.bookName+",isUpdate:"+book.isUpdated+",status:"+book.bookStatus);
		        }
			}
		}
	}
}
