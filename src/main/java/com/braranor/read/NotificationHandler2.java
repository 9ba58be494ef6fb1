/*
 * Runs on the Handler's looper and cancels the notification whose id arrives in the message's what
 * field, through the owning helper.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

final class NotificationHandler2 extends Handler {

	private NotificationHelper2 owner = null;

	 NotificationHandler2(NotificationHelper2 owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.cancelNotification(msg.what);
	}
}
