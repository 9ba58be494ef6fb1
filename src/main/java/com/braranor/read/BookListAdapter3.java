/*
 * Adapts a List of Book objects to list rows that show a cover, a title and an author. Covers come
 * from BookLogoCache, and the launcher icon is used when no bitmap is returned; item ids are
 * simply positions.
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

public final class BookListAdapter3 extends BaseAdapter {
	/**
	 * A raw list whose elements must all be Book, because getBook and getView cast each one.
	 */
	private List books;
	private Context context;

	public BookListAdapter3(Context context, List books) {
		this.context = context;
		this.books = books;
	}


	public final Book getBook(int i) {
		return (Book) books.get(i);
	}

	/**
	 * Replacing the list and then notifying makes the attached list view redraw with the new rows.
	 */
	public final void setBooks(List books) {
		this.books = books;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// books must be non-null here, since size is read without a check.
		return books.size();
	}

	@Override
	public final Object getItem(int i) {
		return getBook(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		View v = view;
		// A row is inflated only when no recycled view is offered; a recycled row is refilled in
		// full, image included.
		if (v == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
			v = layoutInflater.inflate(R.layout.book_list_item_alt, null);
		}
		Book book = (Book) books.get(i);
		ImageView bookLogoImg = (ImageView) v.findViewById(R.id.book_logo_img);
		TextView titleTv = (TextView) v.findViewById(R.id.title_tv);
		TextView authorTv = (TextView) v.findViewById(R.id.author_tv);
		authorTv.setText(book.bookAuthor);
		titleTv.setText(book.bookName);

		Bitmap bitmap = BookLogoCache.getInstance(context).getBookLogo(book);
		// The else branch resets a recycled row to the launcher icon when the cache has no cover
		// for this book.
		if (bitmap != null)
			bookLogoImg.setImageBitmap(bitmap);
		else {
			bookLogoImg.setImageResource(R.drawable.ic_launcher);
		}
		return v;
	}

}
