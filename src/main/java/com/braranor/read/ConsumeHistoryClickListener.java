/*
 * Opens the consume-history screen from the money screen on click: it logs the click, builds an
 * explicit intent aimed at MyConsumeActivity and starts it from the stored MyMoneyActivity.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.fun.activity.MyConsumeActivity;
import com.braranor.fun.activity.MyMoneyActivity;

public final class ConsumeHistoryClickListener implements View.OnClickListener {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public ConsumeHistoryClickListener(MyMoneyActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		// 界面元素监听器
		MyMoneyActivity.getLogger().infoIfEnabled("on click my hisotry");
		final Intent intent = new Intent();
		// The intent's context comes from MyMoneyActivity.getContext, while the launch itself goes
		// through the stored activity.
		intent.setClass(MyMoneyActivity.getContext(activity), MyConsumeActivity.class);
		activity.startActivity(intent);
	}
	
	private MyMoneyActivity activity;
}
