/*
 * Opens BookReaderActivity for a row's book, passing only its id as "bi". BookStatusAdapter
 * attaches it to the whole book area of every row, whatever the download status.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookReaderActivity;

final class ReaderClickListener implements View.OnClickListener
{
	private BookStatusAdapter adapter; 
	private Book book;
	 
	ReaderClickListener(BookStatusAdapter adapter, Book book)
	{
        this.adapter = adapter;
        this.book = book;
    }
	
	public final void onClick(View v)
	{
		  Intent intent = new Intent();
		  intent.setClass(adapter.context, BookReaderActivity.class);
		  intent.putExtra("bi", book.bookId);
		  adapter.context.startActivity(intent);
	}
}
