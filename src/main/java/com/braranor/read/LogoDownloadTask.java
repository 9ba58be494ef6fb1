/*
 * Runnable that submits a book cover image download to the DlService's download task. It saves to
 * FunUrlBuilder.getSavedLogoPath(bookId, imgName) and sends refUrl with the request. The supplied
 * callback is registered first and its id is passed with the submission. A negative submit result
 * or an exception is only logged or printed.
 */
package com.braranor.read;

import com.braranor.fun.service.DlService;

public final class LogoDownloadTask
    implements Runnable
{
    private DlService service;
    private String url;
    private String bookId;
    private String imgName;
    private String refUrl;
    private BkServiceCallback callback;

    public LogoDownloadTask(DlService service1, String s, String s1, String s2, String s3, 
            BkServiceCallback callback1)
    {
        service = service1;
        url = s;
        bookId = s1;
        imgName = s2;
        refUrl = s3;
        callback = callback1;
    }

    @Override
    public final void run()
    {
        String s = url;
        // With no url given, the address is built from the image host and buildDownloadLogoUrl,
        // using the book id, the image name and the screen width from DeviceUtil.
        if(url == null)
            s = (new StringBuilder()).append(FunUrlBuilder.getImageHost(service.getApplicationContext())).append(FunUrlBuilder.buildDownloadLogoUrl(bookId, imgName, Integer.valueOf(DeviceUtil.getScreenWidth(service.getApplicationContext(), true)))).toString();
        String s1 = FunUrlBuilder.getSavedLogoPath(bookId, imgName);
        DlService.getLogger().debug((new StringBuilder()).append("").append(bookId).append(",imgName:").append(imgName).append(",imgSrc:").append(url).append(",refUrl:").append(refUrl).append("saveUri:").append(s1).toString());
        try
        {
            int i = DlService.getDownloadTask(service).registerCallback(callback);
            if(DlService.getDownloadTask(service).submitUserInfo(s, refUrl, s1, false, false, i, null) < 0)
            {
                DlService.getLogger().errorIfEnabled((new StringBuilder()).append("Failed to download logo task, bookId: ").append(bookId).toString());
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
