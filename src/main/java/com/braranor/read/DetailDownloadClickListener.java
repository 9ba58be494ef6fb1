/*
 * Click listener for a book row's download label; on click it logs "onclick tvDl," followed by the
 * item's name, a comma and the text null at debug level, through FunDetailActivity's logger.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.FunDetailActivity;

final class DetailDownloadClickListener
        implements android.view.View.OnClickListener
{

    DetailDownloadClickListener(BookListAdapter bookListadapter, BookItem item)
    {
        adapter = bookListadapter;
        this.item = item;
    }

    public final void onClick(View v)
    {
        Logger logger = FunDetailActivity.getLogger();
        StringBuilder sb = (new StringBuilder("onclick tvDl,"));
        String s = item.name;
        BookItem item1 = item;
        logger.debug(sb.append(s).append(",").append((String)null).toString());
        BookItem item2 = item;
    }

    private BookListAdapter adapter;
    private BookItem item;
}
