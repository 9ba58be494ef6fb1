/*
 * Opens BookDetailActivity when a row's title is tapped, passing the book id as "bi" and the name
 * as "bn" through the adapter's context. BookStatusAdapter attaches it only to books whose status
 * is not 6.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookDetailActivity;

final class BookTitleClickListener2 implements View.OnClickListener{
	private BookStatusAdapter adapter; 
	private Book book;
	
	BookTitleClickListener2(BookStatusAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }
	public final void onClick(View v) {
		BookStatusAdapter.LOG.trace("onclick book title:"+book.bookName);
		  Intent intent = new Intent();
		  intent.setClass(adapter.context, BookDetailActivity.class);
	
		  intent.putExtra("bi",book.bookId);
		  intent.putExtra("bn",book.bookName);
		  adapter.context.startActivity(intent);
	}
	
}
