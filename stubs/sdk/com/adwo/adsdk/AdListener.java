// Stand-in for the Adwo SDK's ad listener: the callbacks the project implements.
package com.adwo.adsdk;

public interface AdListener {

	void onFailedToReceiveAd(AdwoAdView view, ErrorCode errorCode);

	void onReceiveAd(AdwoAdView view);
}
