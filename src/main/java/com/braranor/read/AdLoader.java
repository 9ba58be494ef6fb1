/*
 * Base class for banner ad sources. Subclasses place an ad view in the shared container in load,
 * clear it in release, and update the protected flags from their ad callbacks. getState derives
 * one AdState from these fields and checks adView first, so an ad that has a view reports Got
 * ahead of NO_FILL and Failed, while with no view only failed is considered.
 */
package com.braranor.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdLoader {

    //用于增加回调操作的句柄
    Activity activity = null;
    //用于放置广告的容器
    protected ViewGroup container = null;
    //用于存放广告的view
    protected View adView = null;
    //是否已经获得了广告
    protected boolean hasResult = false;
    //是否获得失败
    protected boolean failed = false;
    //是否为已经请求过，但是无广告了
    protected boolean noFill = false;

    //构造函数
    public AdLoader(Activity activity, ViewGroup viewGroup){  
        this.activity = activity;
        this.container = viewGroup;
    }

    //读取当前广告所处状态
    public final AdState getState() {
        // Example: adView set, hasResult false, noFill false and failed true yields Failed; adView
        // null with hasResult true yields None, because hasResult is only read when a view exists.
        if (adView != null) {
            //已经获得广告
            if (hasResult) {
                return AdState.Got;
            }
            //当前广告源无广告
            else if (noFill) {
                return AdState.NO_FILL;
            }
            //失败
            else if (failed) {
                return AdState.Failed;
            }
            //否则还在请求
            else {
                return AdState.Requesting;
            }
        } else {
            //没获得广告，但是出错
            if (failed) {
                return AdState.Failed;
            }
            //否则没有请求
            else {
                return AdState.None;
            }
        }
    }

    //开始加载广告
    public abstract void load();

    //释放已经获得的广告
    public abstract void release();

}
