/*
 * Handler that finishes MyRatingActivity with result code 1 when message 0 arrives and ignores
 * every other code.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

import com.braranor.read.activity.MyRatingActivity;

public final class MyRatingResultHandler extends Handler {
    final MyRatingActivity activity;

    public MyRatingResultHandler(MyRatingActivity MyRatingActivity) {
        activity = MyRatingActivity;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                return;
            case 0:
                // Code 1 marks success here; the cancel button finishes with 2.
                activity.setResultFinish(1);
        }
    }
}
