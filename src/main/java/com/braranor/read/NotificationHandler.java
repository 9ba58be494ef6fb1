/*
 * Cancels a notification when its delayed message arrives: the message's what field carries the id
 * to cancel.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

final class NotificationHandler extends Handler {
    NotificationHandler(NotificationHelper owner) {
        super();
        this.owner = owner;
    }

    private NotificationHelper owner;

    @Override
    public final void handleMessage(Message msg) {
        int id = msg.what;
        owner.cancelNotification(id);
    }
}
