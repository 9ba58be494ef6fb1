/*
 * Receives download result bundles for a DlService and updates its notification. The __action key
 * selects the branch. download_progress_ntf redraws the progress bar, the percent text and the
 * formatted total size. mt_download with errcode 0 points the notification at a VIEW intent for
 * the saved APK and tells the listener the download finished. A nonzero errcode in either branch
 * is logged and reported to the listener as a failure. A null bundle or any other action does
 * nothing.
 */
package com.braranor.read;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braranor.fun.App;
import com.braranor.fun.service.DlService;

import java.util.Date;

public final class DownloadProgressCallback2 extends BkServiceCallbackStub
{
    private DlService service;
    /**
     * Time in ms of the last notification refresh, used to throttle progress updates. It starts at
     * 0, so the first progress report always refreshes.
     */
    private long lastUpdateTime = 0L;

    public DownloadProgressCallback2(DlService service1)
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
                // equalsIgnoreCase is called on the action string, so the bundle must carry
                // __action.
                if(s.equalsIgnoreCase("download_progress_ntf"))
                    if(i != 0)
                    {
                        DlService.getLogger().errorIfEnabled("download book logo failed!");
                        if(DlService.getListener(service) != null)
                            DlService.getListener(service).onDownloadFinished(false);
                    } else
                    {
                        int j = bundle.getInt("current_size");
                        int k = bundle.getInt("total_size");
                        if(App.debugMode)
                            DlService.getLogger().verbose((new StringBuilder()).append("download: ").append(j).append(" total: ").append(k).toString());
                        if(DlService.getListener(service) != null)
                        {
                            long l = (new Date()).getTime();
                            // Refresh the notification at most once a second, and always when done
                            if(j >= k || l - lastUpdateTime > 1000L)
                            {
                                lastUpdateTime = l;
                                // The percent is computed in long so that j*100 cannot overflow
                                // int. For example, 350000 of 1400000 bytes gives 35000000/1400000
                                // = 25. The result is then clamped to 0..100 for the progress bar.
                                long l1 = ((long) j * 100) / k;
                                if(l1 < 0L)
                                    l1 = 0L;
                                if(l1 > 100L)
                                    l1 = 100L;
                                if(App.debugMode)
                                    DlService.getLogger().verbose((new StringBuilder()).append("progress: ").append(l1).toString());
                                DlService.getNotificationView(service).setProgressBar(R.id.download_precent_tips, 100, (int)l1, false);
                                DlService.getNotificationView(service).setTextViewText(R.id.download_operation_tips, (new StringBuilder()).append(l1).append("%").toString());
                                DlService.getNotificationView(service).setTextViewText(R.id.last_chapter_name, DateUtils.formatSize(k));
                                // contentView and contentIntent are reassigned before notify so
                                // that the posted notification carries the updated view and the
                                // service's current pending intent.
                                DlService.getNotification(service).contentView = DlService.getNotificationView(service);
                                DlService.getNotification(service).contentIntent = DlService.getPendingIntent(service);
                                DlService.getNotificationManager(service).notify(service.notifyId, DlService.getNotification(service));
                            }
                        }
                        break label0;
                    }
                if(s.equalsIgnoreCase("mt_download"))
                    if(i != 0)
                    {
                        DlService.getLogger().errorIfEnabled("download new version apk failed!");
                        if(DlService.getListener(service) != null)
                            DlService.getListener(service).onDownloadFinished(false);
                    } else
                    if(DlService.getListener(service) != null)
                    {
                        // The APK path comes from FunUrlBuilder.getApkPath for the value stored
                        // under latver in the account store.
                        String s1 = FunUrlBuilder.getApkPath(AccountStore.getValue(service.getContentResolver(), "account", "latver"));
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://").append(s1).toString()), "application/vnd.android.package-archive");
                        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an
                        // activity from a service context.
                        intent.setFlags(0x10000000);
                        // The new pending intent is stored on the service and then set on the
                        // notification along with the download-done icon, so tapping the
                        // notification views that file as an Android package. The listener hears
                        // of success only after the notification is posted.
                        DlService.setPendingIntent(service, PendingIntent.getActivity(service, 0, intent, 0));
                        DlService.getNotification(service).contentIntent = DlService.getPendingIntent(service);
                        DlService.getNotification(service).icon = android.R.drawable.stat_sys_download_done;
                        DlService.getNotificationManager(service).notify(service.notifyId, DlService.getNotification(service));
                        DlService.getListener(service).onDownloadFinished(true);
                    }
            }
            return;
        }
    }
}
