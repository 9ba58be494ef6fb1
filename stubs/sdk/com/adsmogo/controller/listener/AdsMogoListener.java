// Stand-in for the AdsMogo SDK's listener: the callbacks the project implements.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {

	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);

	void onClickAd(String name);

	boolean onCloseAd();

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onRealClickAd();

	void onReceiveAd(ViewGroup layout, String name);

	void onRequestAd(String name);
}
