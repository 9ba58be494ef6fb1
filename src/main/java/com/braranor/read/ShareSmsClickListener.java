/*
 * Opens the messaging app with a prefilled share text for the user id, then closes the share menu
 * with finShareMenu(true).
 */
package com.braranor.read;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class ShareSmsClickListener implements View.OnClickListener {
    public ShareSmsClickListener(final MainActivity ma, final String id) {
    	this.activity = ma;
    	this.val$userId = id;
    }
    
    @Override
    public final void onClick(View v) {
        MainActivity.log.verbose("llShareSms");
        String url = "http://share.example";
        Uri dataUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, dataUri);
        // The text is the subject, a colon, body part one, the user id, body part two and the
        // link, with a bracketed tag appended next; sms_body is the common extra name for
        // prefilled SMS text.
        String smsBody = this.activity.mContext.getString(R.string.share_email_subject) 
        		+ ":" + this.activity.mContext.getString(R.string.share_email_body_1) + val$userId
                + this.activity.mContext.getString(R.string.share_email_body_2) + url;
        smsBody += " [\u4e66\u8ff7]";
        intent.putExtra("sms_body", smsBody);
        intent.setType("vnd.android-dir/mms-sms");
        this.activity.startActivity(intent);
        this.activity.finShareMenu(true);
    }
    
    final MainActivity activity;
    final String val$userId;
}
