/*
 * Broadcast receiver that ignores the intent's contents and, for each broadcast it gets, calls
 * DlService.showPowerOffToast on the service given to its constructor.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.fun.service.DlService;

public final class DlServiceReceiver extends BroadcastReceiver
{
    private DlService service;

    public DlServiceReceiver(DlService service1)
    {
        service = service1;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        DlService.showPowerOffToast(service);
    }
}
