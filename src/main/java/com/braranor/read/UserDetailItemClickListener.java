/*
 * Opens a book's detail screen from a tap on the user detail list. onItemClick picks the list for
 * the current tab (2 bookList, 1 eventList, 3 friendList, 4 fanList) and reads the book id and
 * name from the tapped item. When both are set, it starts BookDetailActivity with them as "bi" and
 * "bn". Taps with no list view or a null item are logged and ignored.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.BookDetailActivity;
import com.braranor.read.activity.UserDetailActivity;

public final class UserDetailItemClickListener implements
		AdapterView.OnItemClickListener {
	public UserDetailItemClickListener(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		UserDetailActivity.log.trace((new StringBuilder())
				.append("onItemClick,pos:").append(position).toString());
		if (activity.listView == null) {
			UserDetailActivity.log
					.trace("onItemClick,listView is null");
			return;
		}
		String bookId = null;
		String bookName = null;
		// Any other tab value leaves both fields null, so the check below logs and returns.
		switch (activity.currentTab) {
		case 2: // '\002'
		{
			Book bookItem = (Book) activity.bookList.get(position);
			if (bookItem == null) {
				UserDetailActivity.log.trace((new StringBuilder())
						.append("onItemClick,la bookItem is null,position:")
						.append(position).toString());
				return;
			}
			bookId = bookItem.bookId;
			bookName = bookItem.bookName;
			break;
		}
		case 1: // '\001'
		{
			EventInfo eventItem = (EventInfo) activity.eventList.get(position);
			if (eventItem == null) {
				UserDetailActivity.log.trace((new StringBuilder())
						.append("onItemClick,la eventItem is null,position:")
						.append(position).toString());
				return;
			}
			bookId = eventItem.bookId;
			bookName = eventItem.bookName;
			break;
		}
		case 3: // '\003'
		{
			// Friend and fan entries carry their own book id and name, so tapping a person opens
			// the book held on that entry.
			UserItem userItem = (UserItem) activity.friendList.get(position);
			if (userItem == null) {
				UserDetailActivity.log.trace((new StringBuilder())
						.append("onItemClick,la UserItem is null,position:")
						.append(position).toString());
				return;
			}
			bookId = userItem.bookId;
			bookName = userItem.bookName;
			break;
		}
		case 4: // '\004'
		{
			UserItem userItem = (UserItem) activity.fanList.get(position);
			if (userItem == null) {
				UserDetailActivity.log.trace((new StringBuilder())
						.append("onItemClick,la UserItem is null,position:")
						.append(position).toString());
				return;
			}
			bookId = userItem.bookId;
			bookName = userItem.bookName;
			break;
		}
		default:
			break;
		}
		// Both the id and the name are required here, while BookItemClickListener2 checks only the
		// id.
		if (bookId == null || bookName == null) {
			UserDetailActivity.log.fatal("bookId or bookName is null");
			return;
		} else {
			Intent intent = new Intent();
			intent.setClass(activity.mContext, BookDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("bi", bookId);
			intent.putExtra("bn", bookName);
			activity.mContext.startActivity(intent);
			return;
		}
	}

	final UserDetailActivity activity;
}
