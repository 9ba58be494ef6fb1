/*
 * Click handler for the author name on the book detail screen. It opens AuthorBookActivity for a
 * result, passing the current book's author info and author name. It also sets a flag marking that
 * the launch came from the detail page.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.AuthorBookActivity;
import com.braranor.read.activity.BookDetailActivity;

public final class AuthorClickListener implements View.OnClickListener {
	final BookDetailActivity activity;
	
	public AuthorClickListener(BookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BookDetailActivity.log.trace("onclick tvAuthor,"+activity.mBookItem.authorInfo+","+activity.mBookItem.bookAuthor);
        Intent i = new Intent();
        i.setClass(activity.mContext, AuthorBookActivity.class);
        i.putExtra("ai", activity.mBookItem.authorInfo);
        i.putExtra("ba", activity.mBookItem.bookAuthor);
        i.putExtra("fromBookDetailPage", true);
        // The result comes back to BookDetailActivity under REQUEST_CODE_AUTHOR, so that
        // activity's result handling must check this same code.
        activity.startActivityForResult(i, activity.REQUEST_CODE_AUTHOR);
	}
}
