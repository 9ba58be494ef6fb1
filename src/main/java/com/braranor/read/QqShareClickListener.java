/*
 * Shares the current item to QQ. It fills a bundle with the detail link, title, local cover image,
 * summary and app name, hands it with the activity's qqListener to the activity's QQ share object,
 * then closes the share panel with true.
 */
package com.braranor.read;

import android.os.Bundle;
import android.view.View;

import com.braranor.fun.activity.MainActivity;

public final class QqShareClickListener implements View.OnClickListener {

    private MainActivity activity;

    public QqShareClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.getLogger().debug("llShareQq");

        // Channel 2 is recorded before the share starts; both cancel-style buttons set it back to
        // 0.
        MainActivity.setShareChannel(this.activity, 2);

        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", MainActivity.getDetailUrl(this.activity));
        bundle.putString("title", MainActivity.getShareTitle(this.activity));

        // Items without an image name fall back to the single logo path from FunUrlBuilder.
        if (MainActivity.getFunItem(this.activity).imgName != null) {
            bundle.putString("imageLocalUrl", FunUrlBuilder.getLogoFile(MainActivity.getFunItem(this.activity).funId, MainActivity.getFunItem(this.activity).imgName));
        } else {
            bundle.putString("imageLocalUrl", FunUrlBuilder.getLogoFilePath());
        }

        int SHARE_MOBILE_SUMMARY_LEN = 50;

        String shareDesc = MainActivity.getFunItem(this.activity).description;
        if (shareDesc == null) {
            shareDesc = MainActivity.getFunItem(this.activity).title;
        }
        // Text over 50 characters is cut to its first 49, so a 60-character description gives a
        // 49-character summary.
        if (shareDesc.length() > SHARE_MOBILE_SUMMARY_LEN) {
            bundle.putString("summary", shareDesc.substring(0, SHARE_MOBILE_SUMMARY_LEN - 1));
        } else {
            bundle.putString("summary", shareDesc);
        }
        bundle.putString("appName", "示例应用");

        MainActivity.getQqShare(this.activity).shareToQQ(this.activity, bundle, this.activity.qqListener);

        MainActivity.closeSharePanel(this.activity, true);
    }
}
