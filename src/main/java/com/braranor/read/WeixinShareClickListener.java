/*
 * Sets the activity's weixin scene to 0, where MomentsShareClickListener sets 1. It then closes
 * the share panel with true, as the other target buttons do after a choice.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MainActivity;

public final class WeixinShareClickListener implements View.OnClickListener {

    private MainActivity activity;

    public WeixinShareClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.getLogger().debug("llShareWeixin");

        MainActivity.setWeixinScene(this.activity, 0);

        MainActivity.closeSharePanel(this.activity, true);
    }
}
