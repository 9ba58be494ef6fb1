/*
 * Click handler that hides the activity's theme settings panel. It sets the panel INVISIBLE, which
 * keeps its layout space, and starts the platform fade_out animation loaded with the activity's
 * context.
 */
package com.braranor.read;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.braranor.read.activity.BookReaderActivity;

public final class ThemePanelHideListener implements View.OnClickListener {

    final BookReaderActivity activity;

    public ThemePanelHideListener(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        this.activity.llShowThemesSetting.setVisibility(View.INVISIBLE);
        this.activity.llShowThemesSetting.startAnimation(AnimationUtils.loadAnimation(
                this.activity.context, android.R.anim.fade_out));
    }
}
