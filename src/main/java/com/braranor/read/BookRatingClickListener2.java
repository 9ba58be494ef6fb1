/*
 * BookStatusAdapter attaches this to each row's rating-count label. A tap uses the adapter's
 * shared context to start the rating screen for that row's book. The screen gets the book id and
 * name under "book_id" and "book_name".
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookRatingActivity;

/**
 * Opens BookRatingActivity with rating_type 1. rating_num is ratingNum, the same number the
 * clicked label shows.
 */
final class BookRatingClickListener2 implements View.OnClickListener{
	private BookStatusAdapter adapter; 
	private Book book;
	
	BookRatingClickListener2(BookStatusAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }
	public final void onClick(View v) {
		
		BookStatusAdapter.LOG.trace("onclick book rating cnt:");
		Intent intent = new Intent();
		  intent.setClass(adapter.context, BookRatingActivity.class);
		  intent.putExtra("book_id",book.bookId);
		  intent.putExtra("book_name",book.bookName);
		  intent.putExtra("rating_type",1);
		  intent.putExtra("rating_num",book.ratingNum);
		  adapter.context.startActivity(intent);
	}
}
