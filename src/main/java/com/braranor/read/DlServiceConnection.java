/*
 * Links DlService to its remote download service. On connection the binder is wrapped by
 * BkServiceStub.asInterface and stored through DlService.setDownloadTask; on disconnection that
 * reference is replaced with null.
 */
package com.braranor.read;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.braranor.fun.service.DlService;

public final class DlServiceConnection implements ServiceConnection {

    private DlService bkSvc = null;
    
    public DlServiceConnection(DlService bkSvc) {
        this.bkSvc = bkSvc;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        DlService.setDownloadTask(bkSvc, BkServiceStub.asInterface(service));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        DlService.setDownloadTask(bkSvc, (IRemoteService) null);
    }
}
