/*
 * Runnable that waits one second, then submits an APK download to the DlService's download task,
 * saving to the path FunUrlBuilder.getApkFileUrl gives for the file name. A negative result from
 * submitUserInfo is logged and reported to the service listener as a failed download. Any
 * exception thrown along the way is only printed.
 */
package com.braranor.read;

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
            // The id returned by registering the service's callback is passed along with the
            // submission.
            i = DlService.getDownloadTask(service).registerCallback(DlService.getCallback(service));
            if(DlService.getDownloadTask(service).submitUserInfo(s, null, s1, false, true, i, null) < 0)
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
