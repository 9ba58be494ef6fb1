/*
 * Copies a text version of the current item to the clipboard: share title, description (or title
 * when there is none), detail link and app tag. It then shows a toast and closes the share panel
 * with true.
 */
package com.braranor.read;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.braranor.fun.activity.MainActivity;

public final class ShareCopyClickListener implements View.OnClickListener {

    private MainActivity activity;

    public ShareCopyClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.getLogger().debug("llShareCopy");

        String shareDesc = MainActivity.getFunItem(activity).description;
        if (shareDesc == null) {
            shareDesc = MainActivity.getFunItem(activity).title;
        }

        // Descriptions over 50 characters are cut to 50 and followed by an ellipsis, so a
        // 70-character description keeps its first 50.
        String shareTxt = shareDesc.length() > 50 ?
            MainActivity.getShareTitle(activity) + "：" + shareDesc.substring(0, 50) + "..." +
            "详情链接： " + MainActivity.getDetailUrl(activity) + " [示例应用]"
         : MainActivity.getShareTitle(activity) + "：" + shareDesc +
            " 详情链接： " + MainActivity.getDetailUrl(activity) + " [示例应用]";

        ((ClipboardManager) activity.getSystemService("clipboard")).setText(shareTxt);

        Toast.makeText(activity, "拷贝文字成功", Toast.LENGTH_SHORT).show();

        MainActivity.closeSharePanel(activity, true);
    }
}
