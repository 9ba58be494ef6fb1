/*
 * Shared engine state. It holds public references to the connection manager, service bridge,
 * downloader, dispatcher, HTTP client and settings, all left null by the constructor, plus screen
 * metrics read from AppUtils when it is built. setNetworkEnabled records the flag and, when
 * disabling with a manager present, closes the connection. The manager's open calls it with true,
 * so that path never reaches close.
 */
package com.braranor.read;

import android.content.Context;

/**
 * 引擎全局上下文。
 */
public final class ReaderContext {

    /** Android 上下文 */
    public Context context = null;

    /** 网络连接管理器 */
    public DataConnectionManager2 connectionManager = null;

    /** 引擎服务桥 */
    public ServiceBridge serviceBridge = null;

    /** 数据仓库 */
    public Downloader store = null;

    /** 请求派发器 */
    public RequestDispatcher dispatcher = null;

    /** HTTP请求操作接口 */
    public CookieHttpClient callback = null;

    /** 全局配置 */
    public FlowStatManager settings = null;

    /** 网络是否已开启 */
    public boolean networkEnabled = false;

    /** Windows像素（宽） **/
    private int screenWidth = 320;

    /** Windows像素（高） **/
    private int screenHeight = 240;

    /** 设备像素密度 **/
    private float density = 1.0f;

    /**
     * 构造函数。
     * 
     * @param context Android 上下文
     */
    public ReaderContext(Context context) {
        this.context = context;
        // Until this call returns, the fields hold the defaults of 320 by 240 at density 1.0.
        loadScreenMetrics(); // 加载窗口像素
    }

    /**
     * 加载Windows像素。
     */
    private synchronized void loadScreenMetrics() {
        this.screenWidth = AppUtils.getScreenWidth(this.context, true);
        this.screenHeight = AppUtils.getScreenHeight(this.context, true);
        this.density = AppUtils.getScreenDensity(this.context);
    }

    /**
     * 读取当前时间，结果不被保存。
     */
    public final synchronized void markActive() {
        System.currentTimeMillis();
    }

    /**
     * 设置网络是否已开启。
     * 
     * @param enabled 网络是否已开启
     */
    public final void setNetworkEnabled(boolean enabled) {
        this.networkEnabled = enabled;
        // 如果网络不可用，关闭连接
        if (!this.networkEnabled && this.connectionManager != null) {
            // close synchronizes on the manager, so calling this while holding the manager's lock
            // is fine, since Java locks are re-entrant.
            this.connectionManager.close();
        }
    }

}
