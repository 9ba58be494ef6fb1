/*
 * Handler for MyConsumeActivity's message codes. Code 3 redraws the list and refreshes the view
 * data, 7 and 8 show the same history-update failure toast, 6 reloads data, and any other code is
 * only logged.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.MyConsumeActivity;

public final class MyConsumeHandler extends Handler {
    final MyConsumeActivity activity;

    public MyConsumeHandler(MyConsumeActivity MyConsumeActivity) {
        activity = MyConsumeActivity;
    }

    public final void handleMessage(Message paramMessage) {
        // Each message is logged before dispatch, unknown codes included.
        MyConsumeActivity.log.debug("handleMessage:" + paramMessage.what);
        switch (paramMessage.what) {
            default:
                return;
            case 3:
                // The adapter is notified first, and then the activity refreshes its views.
                activity.conAdapter.notifyDataSetChanged();
                activity.refleshViewData();
                return;
            case 8:
                Toast.makeText(activity.mContext, R.string.myhistory_fail_udpate, Toast.LENGTH_LONG)
                        .show();
                return;
            case 7:
                Toast.makeText(activity.mContext, R.string.myhistory_fail_udpate, Toast.LENGTH_LONG)
                        .show();
                return;
            case 6:
                activity.loadData();
                return;
        }
    }
}
