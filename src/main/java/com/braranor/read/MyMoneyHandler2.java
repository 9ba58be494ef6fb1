/*
 * Handler for MyMoneyActivity's message codes. Code 3 redraws the income list and refreshes the
 * view data, 7 and 8 show the same failure toast, 6 reloads data, and any other code is ignored
 * without logging.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.MyMoneyActivity;

public final class MyMoneyHandler2 extends Handler {
    final MyMoneyActivity activity;

    public MyMoneyHandler2(MyMoneyActivity MyMoneyActivity) {
        activity = MyMoneyActivity;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                return;
            case 3:
                // The adapter is notified first, and then the activity refreshes its views.
                activity.incomeAdapter.notifyDataSetChanged();
                activity.refleshViewData();
                return;
            case 8:
                Toast.makeText(activity.mContext, R.string.download_chapter_failed, Toast.LENGTH_LONG)
                        .show();
                return;
            case 7:
                Toast.makeText(activity.mContext, R.string.download_chapter_failed, Toast.LENGTH_LONG)
                        .show();
                return;
            case 6:
                activity.loadData();
                return;
        }
    }
}
