/*
 * Handles taps on a bookshelf row's source-time line. BookStatusAdapter makes that line visible
 * only in one status-4 case. The tap opens BookDetailActivity with the same "bi" and "bn" extras
 * the title listener sends.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookDetailActivity;

final class OtherSourceClickListener implements View.OnClickListener{
	private BookStatusAdapter adapter; 
	private Book book;
	
	OtherSourceClickListener(BookStatusAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }
	public final void onClick(View v) {
		BookStatusAdapter.LOG.trace("onclick other src with book title:"+book.bookName);
		  Intent intent = new Intent();
		  intent.setClass(adapter.context, BookDetailActivity.class);
	
		  intent.putExtra("bi",book.bookId);
		  intent.putExtra("bn",book.bookName);
		  adapter.context.startActivity(intent);
	}
}
