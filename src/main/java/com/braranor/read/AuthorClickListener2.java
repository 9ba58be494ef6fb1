/*
 * Opens the author's book list when a row's author label is tapped. It uses the adapter's shared
 * context to start AuthorBookActivity, passing the book's authorInfo as "ai" and bookAuthor as
 * "ba".
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.AuthorBookActivity;

final class AuthorClickListener2 implements View.OnClickListener{
	private BookStatusAdapter adapter; 
	private Book book;
	
	AuthorClickListener2(BookStatusAdapter adapter, Book book) {
        this.adapter = adapter;
        this.book = book;
    }
	public final void onClick(View v) {
		BookStatusAdapter.LOG.trace("onclick book author:"+book.bookAuthor);
		  Intent intent = new Intent();
		  intent.setClass(adapter.context, AuthorBookActivity.class);

		  intent.putExtra("ai",book.authorInfo);
		  intent.putExtra("ba",book.bookAuthor);
		  adapter.context.startActivity(intent);
		
	}
	
}
