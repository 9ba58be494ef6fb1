/*
 * Runs book user screen updates on the thread whose looper it was created on, chosen by message
 * code. Code 0 loads user data, 1 shows a category update toast then refreshes, 2 hands userList
 * to the adapter then refreshes, and 3 sets the right button; other codes are dropped.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.BookUserActivity;

public final class UserMessageHandler extends Handler {
    public UserMessageHandler(final BookUserActivity uma) {
    	this.activity = uma;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.loadUserData();
                break;
            case 1:
                Toast.makeText(this.activity.getApplicationContext(),R.string.update_book_category,Toast.LENGTH_LONG).show();
                this.activity.refleshUserData();
                break;
            case 2:
                this.activity.userAdapter.setUsers(this.activity.userList);
                this.activity.refleshUserData();
                break;
            case 3:
            	this.activity.setRightBtn();
            	break;
        }
    }
    
    final BookUserActivity activity;
}
