/*
 * Opens the detail screen of the book behind a tapped row in the book user list, passing its id
 * and name as the extras bi and bn.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.BookDetailActivity;
import com.braranor.read.activity.BookUserActivity;

public final class UserItemClickListener2 implements AdapterView.OnItemClickListener {
    public UserItemClickListener2(final BookUserActivity uma) {
    	this.activity = uma;
    }

    @Override
    public final void onItemClick(AdapterView<?>parent, View convertView,
            int position,long trueId) {
        BookUserActivity.log.verbose("onItemClick,pos:" + position);
        // A null list view, or a null item at the tapped position, ends the tap with only a log
        // line.
        if (this.activity.listView == null){
            BookUserActivity.log.verbose("onItemClick,listView is null");
            return;
        }
        UserItem laItem = (UserItem) this.activity.userList.get(position);
        if (laItem == null) {
            BookUserActivity.log.verbose("onItemClick,la UserItem is null,position:" + position);
            return;
        }
        // Both id and name must be set; a row missing either is logged as an error and opens
        // nothing.
        if (laItem.bookId != null && laItem.bookName != null) {
            Intent intent = new Intent();
            intent.setClass(this.activity.mContext, BookDetailActivity.class);
            // NEW_TASK lets the start go through mContext even when that context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bi", laItem.bookId);
            intent.putExtra("bn", laItem.bookName);
            this.activity.mContext.startActivity(intent);
        } else {
            BookUserActivity.log.error("bookId or bookName is null");
        }
    }
    final BookUserActivity activity;
}
