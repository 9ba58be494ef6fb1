/*
 * Opens the detail screen for a tapped online search result. onItemClick takes the Book at the
 * tapped position from the activity's bookList and starts BookDetailActivity with that book's id
 * and name. The activity given to the constructor supplies the list view, the book list and the
 * context used to launch.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.BookDetailActivity;
import com.braranor.read.activity.OnlineSearchBookActivity;

public final class BookItemClickListener2 implements AdapterView.OnItemClickListener 
{
	public BookItemClickListener2(OnlineSearchBookActivity xiActivity) 
	{
		activity = xiActivity;
	}
	final OnlineSearchBookActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,long id) 
	{
		OnlineSearchBookActivity.log.trace("onItemClick,pos:" 
				+ position);
		// Taps are ignored while the activity has no list view.
		if (activity.listView == null) 
		{
			OnlineSearchBookActivity.log.trace("onItemClick,listView is null");
			return;
		}
		
		Book bookItem = (Book) activity.bookList.get(position);
		if(bookItem == null) 
		{
			OnlineSearchBookActivity.log.trace("onItemClick,la bookItem is null,position:" 
					+ position);
			return;
		}
		
		// A book with no id is skipped, so the detail screen is never opened without an id.
		if(bookItem == null || bookItem.bookId == null) return;
		
		Intent intent = new Intent();
		intent.setClass(activity.mContext, BookDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extras use the short keys "bi" for the book id and "bn" for the book name.
		intent.putExtra("bi", bookItem.bookId);
		intent.putExtra("bn", bookItem.bookName);
		activity.mContext.startActivity(intent);
	}
}
