// Stand-in for the InMobi SDK's banner listener: the callbacks the project implements.
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {

	void onBannerInteraction(IMBanner banner, Map<String, String> params);

	void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode);

	void onBannerRequestSucceeded(IMBanner banner);

	void onDismissBannerScreen(IMBanner banner);

	void onLeaveApplication(IMBanner banner);

	void onShowBannerScreen(IMBanner banner);
}
