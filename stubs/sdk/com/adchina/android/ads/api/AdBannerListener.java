// Stand-in for the AdChina SDK's banner listener: the callbacks the project implements.
package com.adchina.android.ads.api;

public interface AdBannerListener {

	void onClickBanner(AdView view);

	void onFailedToReceiveAd(AdView view);

	void onReceiveAd(AdView view);
}
