/*
 * Handler for MpActivity's message codes. Code 3 redraws the list and refreshes the view data, 7
 * and 8 show the same network-error toast, 6 reloads data, and any other code is only logged.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.MpActivity;

public final class MpMessageHandler2 extends Handler {
    final MpActivity activity;

    public MpMessageHandler2(MpActivity MpActivity) {
        activity = MpActivity;
    }

    public final void handleMessage(Message paramMessage) {
        MpActivity.log.debug("handleMessage:" + paramMessage.what);
        // Each message is logged before dispatch, unknown codes included.
        switch (paramMessage.what) {
            default:
                return;
            case 3:
                // The adapter is notified first, and then the activity refreshes its views.
                activity.mpAdapter.notifyDataSetChanged();
                activity.refleshViewData();
                return;
            case 8:
                Toast.makeText(activity.mContext, R.string.network_error, Toast.LENGTH_LONG)
                        .show();
                return;
            case 7:
                Toast.makeText(activity.mContext, R.string.network_error, Toast.LENGTH_LONG)
                        .show();
                return;
            case 6:
                activity.loadData();
                return;
        }
    }
}
