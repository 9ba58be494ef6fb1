/*
 * Posts a short-lived notification with a custom layout and removes it again. Each
 * showNotification cancels the current id, advances the counter, posts under the new id, and
 * schedules that id's cancellation five seconds later through NotificationHandler2. The id counter
 * is the only state kept between calls, so a new notification from this method replaces the one
 * before it.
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

/**
 * @brief Notification
 */

public final class NotificationHelper2 {
	private Context context = null;
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
	 * helper must be created on a thread that has one.
	 */
	private Handler handler = new NotificationHandler2(this);
	private NotificationManager mNotiManager = null;
	/**
	 * Starts at 2: the first show cancels id 2 and posts id 3, and the next show cancels 3 and
	 * posts 4.
	 */
	private int notificationId = 2;

	/**
	 * @param context
	 *            : Context
	 */
	public NotificationHelper2(Context context) {
		this.context = context;
		mNotiManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public final void cancelAll() {
		if (mNotiManager != null) {
			mNotiManager.cancelAll();
		}
	}

	/**
	 * @param id
	 *            : int
	 */
	public final void cancelNotification(int id) {
		if (mNotiManager != null) {
			mNotiManager.cancel(id);
		}
	}

	public final void showNotification(String title, int icon, int count) {
		cancelNotification(notificationId);
		notificationId++;
		int id = notificationId;

		Intent intent = new Intent();
		Notification currNotification = new Notification();
		int iconRes = 0;
		if (iconRes != 0) {
			currNotification.icon = iconRes;
		}
		currNotification.tickerText = title;
		currNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		currNotification.contentIntent = contentIntent;

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_simple);
		contentView.setImageViewResource(R.id.id_notice, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.id_notice_title, title);
		currNotification.contentView = contentView;
		mNotiManager.notify(id, currNotification);

		// delayed cancel notification
		Message m = handler.obtainMessage(notificationId);
		// The message's what field carries the id, which NotificationHandler2 passes to
		// cancelNotification after 5000 ms.
		handler.sendMessageDelayed(m, 5000L);
	}
}
