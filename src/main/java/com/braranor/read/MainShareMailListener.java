package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.fun.activity.MainActivity;

public final class MainShareMailListener
        implements android.view.View.OnClickListener
{

    public MainShareMailListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View v)
    {
        MainActivity.getLogger().debug("llShareMail");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("plain/text");
        String summary = MainActivity.getFunItem(activity).description;
        // The title is used when the description is null. If both are null, String.valueOf puts the text
        // "null" at the start of the body.
        if(summary == null)
            summary = MainActivity.getFunItem(activity).title;
        String subject;
        // The subject depends only on whether the shared item has an image.
        if(MainActivity.getFunItem(activity).imgName != null)
            subject = "\u5206\u4eab\u4e00\u5f20\u6709\u8da3\u7684\u56fe\u7247";
        else
            subject = "\u5206\u4eab\u4e00\u4e2a\u6709\u8da3\u7684\u6bb5\u5b50";
        String body = (new StringBuilder(String.valueOf(summary))).append(" \u8BE6\u60C5\u94FE\u63A5:").append(MainActivity.getDetailUrl(activity)).append(" [\u53CB\u8DA3]").toString();
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", body);
        // A chooser lets the user pick the mail app, and the share menu is then closed.
        activity.startActivity(Intent.createChooser(intent, "\u8BF7\u9009\u62E9\u90AE\u4EF6\u53D1\u9001\u8F6F\u4EF6"));
        MainActivity.closeSharePanel(activity, true);
    }

    private MainActivity activity;
}
