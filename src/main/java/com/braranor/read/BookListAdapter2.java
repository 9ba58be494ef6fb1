/*
 * Feeds a list view with book rows that show a cover, the book name and the source name. Rows are
 * read from an untyped list whose elements must be Book. setBooks swaps the list and asks the view
 * to redraw. Covers come from the shared BookLogoCache, with a default picture when the cache
 * returns none.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class BookListAdapter2 extends BaseAdapter
{
	private Context context;
	/**
	 * Untyped list: each element is cast to Book when read, so any other element type throws
	 * ClassCastException.
	 */
	private List books; 
	
	public BookListAdapter2(Context context, List books)
	{
		this.context = context;
		this.books = books;
	}
	
	public final Book getBook(int position)
	{
		return (Book)books.get(position); 
	}
	
	public final void setBooks(List books)
	{
		this.books = books;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		// books must not be null here, since this class has no guard for an empty or missing list.
		return books.size();  
	}

	@Override
	public final Object getItem(int position)
	{
		return getBook(position); 
	}

	@Override
	public final long getItemId(int position)
	{
		// The row index serves as the id, so ids shift whenever setBooks replaces the list.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		if(convertView == null)
		{
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when the list offers no recycled row; otherwise the old row is rebound
			// below.
			v = vi.inflate(R.layout.book_head, null);
        }
        else
        {
        	v = convertView;
        }
		
		Book book = (Book)books.get(position);
		ImageView bookCover = (ImageView) v.findViewById(R.id.book_cover);
		TextView bookNameId = (TextView) v.findViewById(R.id.bookName);
		TextView bookAuthor = (TextView) v.findViewById(R.id.bookAuthor);
		bookNameId.setText(book.bookName);
		// The bookAuthor view is filled with sourceName, not the author's name.
		bookAuthor.setText(book.sourceName);
		
		BookLogoCache instance = BookLogoCache.getInstance(context);
		Bitmap logoBitmap = instance.getBookLogo(book);
		if(logoBitmap != null)
		{
		    bookCover.setImageBitmap(logoBitmap);
		}
		else
		{
			// Set on every cache miss, so a recycled row never keeps the previous book's cover.
			bookCover.setImageResource(R.drawable.default_cover);
		}

    	return v;
	}
}
