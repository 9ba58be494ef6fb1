/*
 * Shows short-lived notifications with a custom layout and removes each one again after a delay.
 * showNotification gives every notification a fresh id, posts it through the system
 * NotificationManager, and queues a delayed message on a NotificationHandler. When that message
 * arrives, it calls back into cancelNotification with the same id.
 */
package com.braranor.read;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

public final class NotificationHelper {

    /**
     * Handler() binds to the Looper of the thread that constructs this helper, so the delayed
     * cancel runs on that thread.
     */
    private Handler handler = new NotificationHandler(this);
    private int notificationId = 2;
    private Context context;
    private NotificationManager notificationManager;
    
    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)
            this.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }
    
    public final void cancelAll() {
        if (null != notificationManager) {
            notificationManager.cancelAll();
        }
    }
    
    public final void cancelNotification(int id) {
        if (null != notificationManager) {
            notificationManager.cancel(id);
        }
    }

    /**
     * Shows text in a notification that is cancelled again after five seconds;
     * the two int arguments are not used.
     */
    public final void showNotification(String text, int resId, int timeStamp) {
        // Ids start at 2, so the first call cancels 2, shows 3 and cancels 3 after 5000 ms; a
        // second call removes 3 at once and shows 4, so at most one notification from this helper
        // stays up.
        cancelNotification(notificationId);
        notificationId++;
        int newId = notificationId;
        int times = 5000;
        int iconId = 0;
        Intent intent = new Intent();
        Notification notification = new Notification();
        if (0 != iconId) {
            notification.icon = iconId;
        }
        notification.tickerText = text;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.navigation_bar);
        contentView.setImageViewResource(R.id.setting, R.drawable.menu_portrait);
        contentView.setTextViewText(R.id.tv, text);
        notification.contentView = contentView;
        notificationManager.notify(newId, notification);        
        Message msg = handler.obtainMessage(notificationId);
        handler.sendMessageDelayed(msg, times);        
    }
}
