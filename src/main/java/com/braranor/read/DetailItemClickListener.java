/*
 * Click listener for a book row's detail label; it passes the row's BookItem and the adapter's
 * owning activity, read through the adapter's field, to FunDetailActivity.onCategoryClick.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.FunDetailActivity;

final class DetailItemClickListener
        implements android.view.View.OnClickListener
{

    DetailItemClickListener(BookListAdapter bookListadapter, BookItem item)
    {
        adapter = bookListadapter;
        this.item = item;
    }

    public final void onClick(View v)
    {
        BookItem item1 = item;
        FunDetailActivity.onCategoryClick(adapter.activity, item);
    }

    private BookListAdapter adapter;
    private BookItem item;
}
