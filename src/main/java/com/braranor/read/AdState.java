package com.braranor.read;

/**
 * Values returned by AdLoader.getState. Requesting, Got and NO_FILL occur only while an ad view
 * exists.
 */
public enum AdState {
    None, //没有广告
    Requesting, //请求中
    Got, //已经获得广告
    Failed, //当前广告源失败
    NO_FILL //无广告
}
