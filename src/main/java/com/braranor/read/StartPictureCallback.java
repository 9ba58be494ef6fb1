/*
 * Records the outcome of a start-picture download in the string stored under
 * get_start_picture_xmlstr in the private serial_prefs preferences. The bundle's url is found in
 * that string as url:<url>, and a download:true or download:false marker is added after it. A
 * later success turns an existing false marker into true. When no change applies, nothing is
 * written.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.braranor.fun.App;
import com.braranor.fun.service.DlService;

public final class StartPictureCallback extends BkServiceCallbackStub
{
    private DlService service;

    public StartPictureCallback(DlService service1)
    {
        service = service1;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        label0:
        {
            if(bundle != null)
            {
                String s = bundle.getString("__action");
                int i = bundle.getInt("errcode", 0);
                if(App.debugMode)
                    DlService.getLogger().debug((new StringBuilder()).append("action: ").append(s).append(", errCode: ").append(i).append(", param: ").append(bundle).toString());
                SharedPreferences sharedpreferences = service.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
                String s1 = sharedpreferences.getString("get_start_picture_xmlstr", "");
                String s2 = bundle.getString("url");
                DlService.getLogger().errorIfEnabled((new StringBuilder()).append("url=").append(s2).toString());
                // Mark the picture's entry in the stored list with its download result
                String s3;
                if(i != 0)
                {
                    if(App.debugMode)
                        DlService.getLogger().errorIfEnabled("download start picture failed!");
                    // On failure, the marker is added only if the url has none yet. For example,
                    // "url:a.png" becomes "url:a.png;download:false", while an existing marker,
                    // true or false, is left alone.
                    if(s1 != null && s1.length() > 0 && !s1.contains((new StringBuilder()).append("url:").append(s2).append(";download:").toString()))
                        s3 = s1.replace((new StringBuilder()).append("url:").append(s2).toString(), (new StringBuilder()).append("url:").append(s2).append(";download:").append("false").toString());
                    else
                        s3 = "";
                } else
                {
                    if(App.debugMode)
                        DlService.getLogger().verbose("download start picture sucess!");
                    // On success, a url without a marker gets download:true and a false marker is
                    // flipped to true. A url already marked true, or an empty stored string, gives
                    // no change.
                    if(s1 != null && s1.length() > 0)
                        if(!s1.contains((new StringBuilder()).append("url:").append(s2).append(";download:").toString()))
                            s3 = s1.replace((new StringBuilder()).append("url:").append(s2).toString(), (new StringBuilder()).append("url:").append(s2).append(";download:").append("true").toString());
                        else
                        if(s1.contains((new StringBuilder()).append("url:").append(s2).append(";download:").append("false").toString()))
                            s3 = s1.replace((new StringBuilder()).append("url:").append(s2).append(";download:").append("false").toString(), (new StringBuilder()).append("url:").append(s2).append(";download:").append("true").toString());
                        else
                            s3 = "";
                    else
                        s3 = "";
                }
                // An empty s3 means nothing changed, so preferences are rewritten only when there
                // is a new string. commit writes synchronously.
                if(s3 != null && s3.length() > 0)
                {
                    android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("get_start_picture_xmlstr", s3);
                    editor.commit();
                }
            }
            return;
        }
    }
}
