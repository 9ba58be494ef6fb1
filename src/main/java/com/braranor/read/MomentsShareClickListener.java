/*
 * Sets the activity's weixin scene to 1, where WeixinShareClickListener sets 0. It then closes the
 * share panel with true, as the other target buttons do after a choice.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MainActivity;

public final class MomentsShareClickListener implements View.OnClickListener {

    private MainActivity activity;

    public MomentsShareClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.getLogger().debug("llSharePengyouquan");

        MainActivity.setWeixinScene(this.activity, 1);

        MainActivity.closeSharePanel(this.activity, true);
    }
}
