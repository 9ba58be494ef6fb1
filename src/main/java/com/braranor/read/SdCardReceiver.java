package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.fun.service.DlService;

public final class SdCardReceiver extends BroadcastReceiver
{
    private DlService service;

    public SdCardReceiver(DlService service1)
    {
        service = service1;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction()))
            DlService.showSdEjectToast(service);
        else if (!DeviceUtil.isSdCardMounted())
            DlService.showStorageToast(service);
    }
}
