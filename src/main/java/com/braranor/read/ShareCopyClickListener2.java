/*
 * Copies a share message built from string resources and the user id to the system clipboard, then
 * shows a short toast and closes the share menu with finShareMenu(true).
 */
package com.braranor.read;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.braranor.read.activity.MainActivity;

public final class ShareCopyClickListener2 implements View.OnClickListener {
    public ShareCopyClickListener2(final MainActivity ma, final String id) {
    	this.activity = ma;
    	this.val$userId = id;
    }
    @Override
    public final void onClick(View v) {
        MainActivity.log.verbose("llShareCopy");
        // The text is the subject, a colon, body part one, the user id, body part two and a fixed
        // link, in the same order the SMS share uses.
        String textBody = this.activity.mContext.getString(R.string.share_email_subject)
 + ":"
                + this.activity.mContext.getString(R.string.share_email_body_1)
                + val$userId + this.activity.mContext.getString(R.string.share_email_body_2) + "http://share.example";

        ClipboardManager myClipboard = (ClipboardManager) this.activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        myClipboard.setText(textBody);
        Toast.makeText(this.activity, "拷贝文字成功", Toast.LENGTH_SHORT).show();
        this.activity.finShareMenu(true);
    }
    
    final MainActivity activity;
    final String val$userId;
}
