/*
 * Opens and closes the network data connection through a ConnectionManager built from ConfigLoader
 * settings, tracking the state in the public connected flag. connect and disconnect are
 * synchronized and do nothing when already in the requested state. reconnect runs disconnect then
 * connect, at most once every 30 seconds.
 */
package com.braranor.read;

import android.util.Log;

import com.braranor.fun.App;
import com.braranor.fun.service.UmeService;

/**
 *此类负责读书模块与网络相关的交互。分为两部分：
 *1.网络断开时，进行连接。
 *2.接收网络状态改变事件。
 */
public final class DataConnectionManager {

    /**
     * Starts at -1 so the first reconnect is never throttled.
     */
    private long lastReconnectTime = -1L;
    UmeService service = null;
    private ReaderEnv env = null;

    public boolean connected = false;
    
    /**
     * Built with this manager so its callbacks can reach service; handed to
     * ConnectionManager.create in the constructor.
     */
    private ConnectionListener connectionListener = new DataConnectionListener(this);
    
    // AP connection mgr, AP stands for Access Point.
    public ConnectionManager connection = null;
    
    public DataConnectionManager(final UmeService bkSvc, final ReaderEnv env) {
        this.service = bkSvc;
        this.env = env;
        
        ConfigLoader loader = ConfigLoader.getInstance(bkSvc);
        connection = ConnectionManager.create(this.env.context, loader.sdkVersion,
                loader.isOms, connectionListener, loader.apName);
    }
    
    public final synchronized void reconnect() {
        long gap = System.currentTimeMillis() - lastReconnectTime;
        // Example: a call 12 s after the last accepted one has a gap of 12000, logs 18000 ms left
        // and returns without updating the timestamp.
        if (gap < 30000L) {
            Log.d("DataConnectionMgr", "Can't re-open data connection too frequently, left: " + 
                    (30000L - gap));
            return;
        }
        lastReconnectTime = System.currentTimeMillis();
        
        if (App.debugMode) {
            Log.e("DataConnectionMgr", "Reconnect network...");
        }
        
        disconnect();
        connect();
    }

    /**
     * Opens connection to network.
     */
    public final synchronized void connect() {
        if (connected) {
            return;
        }
        
        connected = true;

        connection.start();
        
        service.checkUpdates();
        
        ConfigLoader loader = ConfigLoader.getInstance(service);
        // Records when this connection was opened and saves it through the content resolver.
        loader.lastNetworkConnectTs = System.currentTimeMillis();
        loader.saveConfig(service.getContentResolver());
        
        // ReaderEnv.setConnected only calls back into disconnect for false, so passing true here
        // does not loop back.
        env.setConnected(connected);
    }

    /**
     * Closes connection.
     */
    public final synchronized void disconnect() {
        if (!connected) {
            return;
        }

        connection.stop();
        connected = false;
    }
}
