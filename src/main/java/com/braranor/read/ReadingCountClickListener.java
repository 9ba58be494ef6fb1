/*
 * Opens BookUserActivity when a bookshelf row's reader count is tapped. It sends the book id, name
 * and cover under "bi", "bn" and "bc", plus "rs" fixed at 2. It starts the activity through the
 * adapter's shared context.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookUserActivity;

final class ReadingCountClickListener implements View.OnClickListener{
	private BookStatusAdapter adapter; 
	private Book book;
	
	ReadingCountClickListener(BookStatusAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }
	public final void onClick(View v) {
		
		BookStatusAdapter.LOG.trace("onclick book reading cnt:");
		  Intent intent = new Intent();
		  intent.setClass(adapter.context, BookUserActivity.class);
	
		  intent.putExtra("bi",book.bookId);
		  intent.putExtra("bn",book.bookName);
		  intent.putExtra("bc",book.bookCover);
		  intent.putExtra("rs", 2);
		  adapter.context.startActivity(intent);
	}
}
