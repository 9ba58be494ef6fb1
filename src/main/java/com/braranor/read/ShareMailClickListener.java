/*
 * Opens a chooser of mail apps holding a share message for the user id, then closes the share menu
 * with finShareMenu(true).
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class ShareMailClickListener implements View.OnClickListener {
    public ShareMailClickListener(final MainActivity ma, final String id) {
    	this.activity = ma;
    	this.val$userId = id;
    }
    @Override
    public final void onClick(View v) {
        MainActivity.log.verbose("llShareMail");
        String url = "http://share.example";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        String subject = this.activity.mContext.getString(R.string.share_email_subject);
        // The body holds body part one, the user id, body part two, the link and a bracketed tag;
        // unlike the SMS and copy texts it leaves out the subject, which goes in EXTRA_SUBJECT.
        String emailBody = this.activity.mContext.getString(R.string.share_email_body_1) + val$userId
                + this.activity.mContext.getString(R.string.share_email_body_2) + url + " [\u4e50\u8bfb]";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 主题
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);// 正文
        Intent it = Intent.createChooser(intent, "\u8bf7\u9009\u62e9\u90ae\u4ef6\u53d1\u9001\u8f6f\u4ef6");
        this.activity.startActivity(it);
        this.activity.finShareMenu(true);
    }
    
	final MainActivity activity;
    final String val$userId;
}
