// Stand-in for the AdChina SDK's interstitial listener: the callbacks the project implements.
package com.adchina.android.ads.api;

public interface AdInterstitialListener {

	void onClickItst();

	void onCloseItst();

	void onDisplayItst();

	void onFailedToReceiveItstAd();

	void onReceivedItstAd();
}
