package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;
import com.braranor.fun.service.DlService;

public final class ApkDownloadTask
    implements Runnable
{
    private DlService service;
    private String url;
    private String fileName;

    public ApkDownloadTask(DlService service1, String s, String s1)
    {
        service = service1;
        url = s;
        fileName = s1;
    }

    @Override
    public final void run()
    {
        int i;
        try
        {
            Thread.sleep(1000L);
            String s = url;
            // Relative paths are resolved against the image host
            if(url.startsWith("/"))
                s = (new StringBuilder()).append(FunUrlBuilder.getImageHost(service.getApplicationContext())).append(url).toString();
            String s1 = FunUrlBuilder.getApkFileUrl(fileName);
            i = DlService.getDownloadTask(service).registerCallback(DlService.getCallback(service));
            Bundle arg = new Bundle(5);
            arg.putString("__obj", "network");
            arg.putString("__action", "mt_download");
            arg.putString("url", s);
            arg.putString("uri", s1);
            arg.putBoolean("do_progress_call", true);
            if(DlService.getDownloadTask(service).sendExtras(arg, i) < 0)
            {
                DlService.getLogger().errorIfEnabled((new StringBuilder()).append("Failed to download apk task, downVersionUrl: ").append(url).toString());
                if(DlService.getListener(service) != null)
                    DlService.getListener(service).onDownloadFinished(false);
                return;
            }
            if(App.debugMode)
                DlService.getLogger().verbose("start download new version apk");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }
}
