/*
 * History-button handler on the money screen that logs the click and opens MyConsumeActivity with
 * an explicit intent.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.MyConsumeActivity;
import com.braranor.read.activity.MyMoneyActivity;

public final class MyMoneyHistoryClickListener implements View.OnClickListener {
    final MyMoneyActivity activity;

    public MyMoneyHistoryClickListener(MyMoneyActivity MyMoneyActivity) {
        activity = MyMoneyActivity;
    }

    public final void onClick(View paramView) {
        MyMoneyActivity.log.info("on click my hisotry");
        Intent localIntent = new Intent();
        // The intent names the class directly, so no intent filter is needed to reach it.
        localIntent.setClass(activity.mContext, MyConsumeActivity.class);
        activity.startActivity(localIntent);
    }
}
