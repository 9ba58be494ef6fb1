/*
 * Close-button handler that finishes the given MyConsumeActivity and keeps no other state.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MyConsumeActivity;

public final class MyConsumeCloseClickListener implements View.OnClickListener {
    final MyConsumeActivity activity;

    public MyConsumeCloseClickListener(MyConsumeActivity MyConsumeActivity) {
        activity = MyConsumeActivity;
    }

    public final void onClick(View paramView) {
        activity.finish();
    }
}
