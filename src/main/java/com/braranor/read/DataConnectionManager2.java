/*
 * Owns one network connection object, built in the constructor from the app configuration, and
 * tracks whether it is open. reconnect closes and then reopens it, but at most once per 30
 * seconds. open starts the connection, asks the service to refresh, stores the connect time in the
 * saved config and marks the context's network as enabled. All three entry points synchronize on
 * the manager, and the connected flag makes repeated open or close calls do nothing.
 */
package com.braranor.read;

import android.util.Log;

import com.braranor.read.service.UmeService;

/**
 * 数据连接管理器。
 */
public final class DataConnectionManager2 {

    /** 最近一次开启连接的时间 */
    private long lastOpenTime = -1L;

    /** 引擎服务 */
    UmeService service = null;

    /** 引擎上下文 */
    private ReaderContext readerContext = null;

    /** 数据连接是否已开启 */
    public boolean connected = false;

    /** 网络连接监听器 */
    private ProxyListener listener = null;

    /** 网络连接实例 */
    public MonitorBase connection = null;

    /**
     * 构造函数。
     * 
     * @param service 引擎服务
     * @param readerContext 引擎上下文
     */
    public DataConnectionManager2(UmeService service, ReaderContext readerContext) {
        this.listener = new ManagerConnectionListener(this);

        this.service = service;
        this.readerContext = readerContext;

        // 构建网络连接对象
        AppConfig config = AppConfig.getInstance(service);
        // The listener is created first so that it can be handed to the connection here; its
        // callbacks reach the service through this manager.
        this.connection =
                MonitorBase.create(readerContext.context, config.sdkVersion, config.isOms,
                        this.listener, config.apName);
    }

    /**
     * 重新连接。
     */
    public final synchronized void reconnect() {
        long now = System.currentTimeMillis();
        long hasClosed = now - this.lastOpenTime;
        long closeInterval = 30 * 1000L;
        // Throttle: lastOpenTime starts at -1, so the first call always passes. A call made 10 000
        // ms after the previous accepted one returns early and logs 20 000 ms left. The timestamp
        // is updated before close and open run.
        if (hasClosed < closeInterval) {
            Log.d("DataConnectionMgr",
                    "Can't re-open data connection too frequently, left: "
                            + (closeInterval - hasClosed));
            return;
        } else {
            this.lastOpenTime = now;
        }

        // 关闭数据连接
        close();

        // 打开数据连接
        open();

    }

    /**
     * 连接网络。
     */
    public final synchronized void open() {
        if (!this.connected) {
            // The flag is set before start runs, so an open that re-enters during start does not
            // start the connection a second time.
            this.connected = true;

            this.connection.start();

            service.refreshOnResume();

            // 记录当前连接时间
            AppConfig config = AppConfig.getInstance(this.service);
            config.lastNetworkConnectTs = System.currentTimeMillis();
            config.saveConfig(this.service.getContentResolver());

            // 标记网络可用
            this.readerContext.setNetworkEnabled(true);
        }
    }

    /**
     * 断开网络。
     */
    public final synchronized void close() {
        if (this.connected) {
            this.connection.stop();
            this.connected = false;
        }
    }

}
