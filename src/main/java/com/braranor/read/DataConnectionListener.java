/*
 * Relays events from the access-point connection manager to the owning DataConnectionManager's
 * UmeService. Readiness and errors become status notifications, and a proxy result is pushed to
 * both the download queue and the task scheduler.
 */
package com.braranor.read;

import android.util.Log;

import com.braranor.fun.App;

final class DataConnectionListener extends ConnectionListener {
    
    private DataConnectionManager manager = null;
    DataConnectionListener(final DataConnectionManager manager) {
        this.manager = manager;
    }
    @Override
    public final void onReady() {
        // Status 1 carries the small widget name as its text; onError sends status 2 with the
        // error message.
        manager.service.notifyStatus(1, 0,
                manager.service.getString(R.string.widget_name_small));
    }

    @Override
    public final void onError(int code, String msg) {
        manager.service.notifyStatus(2, 
                0, msg);
    }

    @Override
    public final void onResult(boolean useProxy, String ip, int port) {
        DataConnectionManager connMgr = manager;
        if (App.debugMode) {
            Log.i("DataConnectionMgr", "Proxy set. hasProxy=" + useProxy + 
                    ", ip=" + ip + ", port=" + port);
        }
        
        // Either target may not exist yet, so each is checked for null separately.
        if (connMgr.service.downloadQueue != null) {
            connMgr.service.downloadQueue.setProxy(useProxy, ip, port);
        }
        if (connMgr.service.taskScheduler != null) {
            connMgr.service.taskScheduler.setProxy(useProxy, ip, port);
        }
    }
}
