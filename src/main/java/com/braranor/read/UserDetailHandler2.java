/*
 * Drives the user detail screen by message code on the handler's thread. For most sections one
 * code starts a load, one sets the loaded list on its adapter and refreshes the view, and one
 * shows a failure toast and refreshes anyway: books 2/4/3, fans 8/7/9, friends 11/10/12. Base data
 * uses 0 to load and 15 to refresh, and 1 toasts then refreshes. Events load on 19 and refresh on
 * 18. User items load on 22, and 23 toasts. Codes 5 and 21 both call initUiData, 6 refreshes the
 * logo, and 16 and 17 report a friend operation.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.UserDetailActivity;

public final class UserDetailHandler2 extends Handler {
	final UserDetailActivity activity;

	public UserDetailHandler2(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 4: // '\004'
			activity.bookAdapter.setBooks(activity.bookList);
			activity.refleshBookData();
			break;

		case 2: // '\002'
			activity.loadBookData();
			break;

		case 3: // '\003'
			Toast.makeText(activity.getApplicationContext(), R.string.user_book_load_nk, Toast.LENGTH_LONG)
					.show();
			activity.refleshBookData();
			break;

		case 5: // '\005'
			activity.initUiData();
			break;

		case 1: // '\001'
			Toast.makeText(activity.getApplicationContext(), R.string.user_base_nk, Toast.LENGTH_LONG)
					.show();
			activity.refreshBase();
			break;

		case 0: // '\0'
			activity.loadUserBaseData();
			break;

		case 6: // '\006'
			activity.refreshLogo();
			break;

		case 7: // '\007'
			activity.fanAdapter.setUsers(activity.fanList);
			activity.refleshFanData();
			break;

		case 8: // '\b'
			activity.loadFanData();
			break;

		case 9: // '\t'
			Toast.makeText(activity.getApplicationContext(), R.string.user_fan_load_nk, Toast.LENGTH_LONG)
					.show();
			activity.refleshFanData();
			break;

		case 10: // '\n'
			activity.friendAdapter.setUsers(activity.friendList);
			activity.refleshFriendData();
			break;

		case 11: // '\013'
			activity.loadFriendData();
			break;

		case 12: // '\f'
			Toast.makeText(activity.getApplicationContext(), R.string.user_friend_load_nk, Toast.LENGTH_LONG)
					.show();
			activity.refleshFriendData();
			break;

		case 15: // '\017'
			activity.refreshBase();
			break;

		case 16: // '\020'
			Toast.makeText(activity.getApplicationContext(), R.string.user_friend_op_ok, Toast.LENGTH_LONG)
					.show();
			// A successful friend operation rechecks base data through checkUserBaseUpdate(true);
			// a failure (17) only shows a toast.
			activity.checkUserBaseUpdate(true);
			break;

		case 17: // '\021'
			Toast.makeText(activity.getApplicationContext(), R.string.user_friend_op_nk, Toast.LENGTH_LONG)
					.show();
			break;

		case 18: // '\022'
			activity.eventAdapter.setComments(activity.eventList);
			activity.refleshEventData();
			break;

		case 19: // '\023'
			activity.loadEventData();
			break;

		case 20: // '\024'
			Toast.makeText(activity.getApplicationContext(), R.string.user_event_load_nk, Toast.LENGTH_LONG)
					.show();
			// Unlike the other failure codes, 20 loads the event data again instead of refreshing
			// the current view.
			activity.loadEventData();
			break;

		case 21: // '\025'
			activity.initUiData();
			break;

		case 22: // '\026'
			activity.loadUserItemData();
			break;

		case 23: // '\027'
			Toast.makeText(activity.getApplicationContext(), R.string.user_item_nk, Toast.LENGTH_LONG)
					.show();
			break;
		}
	}
}
