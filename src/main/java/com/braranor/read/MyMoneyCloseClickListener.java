/*
 * Close-button handler that finishes the given MyMoneyActivity and keeps no other state.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MyMoneyActivity;

public final class MyMoneyCloseClickListener implements View.OnClickListener {
    final MyMoneyActivity activity;

    public MyMoneyCloseClickListener(MyMoneyActivity MyMoneyActivity) {
        activity = MyMoneyActivity;
    }

    public final void onClick(View paramView) {
        activity.finish();
    }
}
