/*
 * Shared environment for the reader module. It carries the Android context, manager references
 * that other code assigns through the public fields, a connected flag and screen metrics. Screen
 * size and density are read once, in the constructor, from DeviceUtil.
 */
package com.braranor.read;

import android.content.Context;
import android.util.Log;

import com.braranor.fun.App;

public final class ReaderEnv {
    
    public Context context = null;
    public DataConnectionManager connectionMgr = null;
    public ServiceCaller service = null;
    public DownloadManager cacheStore = null;
    public ErrorInfo proxyMonitor = null;
    public NetworkManager proxyCallback = null;
    public FlowStatMgr deviceInfo = null;
    
    public boolean connected = false;
    
    /**
     * The defaults of 320x240 and density 1.0 are replaced by readScreenMetrics during
     * construction.
     */
    private int screenWidth = 320;
    private int screenHeight = 240;
    private float density = 1.0f;
    
    
    public ReaderEnv(final Context context) {
        this.context = context;
        
        readScreenMetrics();
    }
    
    private synchronized void readScreenMetrics() {
        screenWidth = DeviceUtil.getScreenWidth(context, true);
        screenHeight = DeviceUtil.getScreenHeight(context, true);
        density = DeviceUtil.getDensity(context);
        
        if (App.debugMode) {
            Log.i("BkEnv", "scr w=" + screenWidth + ",h=" + screenHeight + ",d=" + density);
        }
    }

    public final synchronized void markActive() {
        System.currentTimeMillis();
    }

    /**
     * Only false triggers work: it disconnects the connection manager if one is set, while true is
     * just recorded.
     */
    public final void setConnected(boolean connected) {
        this.connected = connected;
        
        if (!connected) {
            if (connectionMgr != null)
                connectionMgr.disconnect();
        }
    }
    
}
