/*
 * Per-network banner settings and recorded times, which BannerAdManager parses from and saves to
 * underscore-separated fields.
 */
package com.braranor.read;

public final class AdConfig {

    public String adName;  //广告名称
    public Integer mod = 0;  //使用频率
    public Integer slot = 0; //固定槽
    public Integer forceChangeMs = 0; //超时后开始更换广告
    public Integer requestTimeoutMs; //超时后无成功回调，认为失败
    public Integer failRetryMs = 0;  //因为失败导致等待，失败后多久再重试
    public Integer noFillRetryMs = 0; //因为无广告导致的等待，多久后再重试
    /**
     * Kept in milliseconds; the short config form gives it in hours.
     */
    public Integer successCooldownMs = 0;

    public Long lastFailTime = 0L;
    public Long lastNoFillTime = 0L;
    public Long lastLoadTime = 0L;

}
