/*
 * Cancel-button handler that ends MyRatingActivity with result code 2. A successful post uses code
 * 1 through MyRatingResultHandler.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MyRatingActivity;

public final class MyRatingCancelClickListener
        implements View.OnClickListener {
    final MyRatingActivity activity;

    public MyRatingCancelClickListener(MyRatingActivity MyRatingActivity) {
        activity = MyRatingActivity;
    }

    public final void onClick(View paramView) {
        activity.setResultFinish(2);
    }
}
