/*
 * Opens the SMS composer prefilled with a share of the current MainActivity item, then closes the
 * share panel. The body is the share title, a fixed separator, the item's summary, the detail url
 * and a fixed trailing tag.
 */
package com.braranor.read;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braranor.fun.activity.MainActivity;

public final class MainShareSmsListener
        implements android.view.View.OnClickListener
{

    public MainShareSmsListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View v)
    {
        MainActivity.getLogger().debug("llShareSms");
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        String summary = MainActivity.getFunItem(activity).description;
        // The title is used when the description is null. One of the two must be non-null before length() is
        // called.
        if(summary == null)
            summary = MainActivity.getFunItem(activity).title;
        // Summaries longer than 50 characters are cut to their first 50 and followed by "... ";
        // for example, a 60-character description keeps characters 0 to 49, while a 50-character
        // one is sent whole with a single space before the url.
        if(summary.length() > 50)
            intent.putExtra("sms_body", (new StringBuilder(String.valueOf(MainActivity.getShareTitle(activity)))).append("\uFF1A").append(summary.substring(0, 50)).append("... ").append(MainActivity.getDetailUrl(activity)).append(" [\u53CB\u8DA3]").toString());
        else
            intent.putExtra("sms_body", (new StringBuilder(String.valueOf(MainActivity.getShareTitle(activity)))).append("\uFF1A").append(summary).append(" ").append(MainActivity.getDetailUrl(activity)).append(" [\u53CB\u8DA3]").toString());
        // setType clears the smsto: data uri given to the constructor, so the intent carries only
        // this type.
        intent.setType("vnd.android-dir/mms-sms");
        activity.startActivity(intent);
        MainActivity.closeSharePanel(activity, true);
    }

    private MainActivity activity;
}
