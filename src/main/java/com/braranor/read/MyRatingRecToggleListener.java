/*
 * Click handler that flips the recommend flag, sets the checkbox cb to match and refreshes title
 * and rating through initTitleAndRs.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MyRatingActivity;

public final class MyRatingRecToggleListener implements android.view.View.OnClickListener {
    final MyRatingActivity activity;

    public MyRatingRecToggleListener(MyRatingActivity MyRatingActivity) {
        activity = MyRatingActivity;
    }

    public final void onClick(View view) {
        // isRec is unboxed, so it must be non-null before the first click.
        if (activity.isRec.booleanValue()) {
            activity.isRec = Boolean.valueOf(false);
        } else {
            activity.isRec = Boolean.valueOf(true);
        }
        // The checkbox is set from the flag after the flip, so the two stay equal whatever state
        // cb had.
        activity.cb.setChecked(activity.isRec.booleanValue());
        activity.initTitleAndRs();
    }
}
