/*
 * Calls AppConfig.reload with the UmeService given at construction on every broadcast it receives;
 * the intent's action is not checked, so which broadcasts arrive depends on how it is registered.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.read.service.UmeService;

/**
 * 收到SD卡插拔广播时重新加载配置
 */
public final class ConfigChangeReceiver extends BroadcastReceiver {

	private UmeService service = null;

	public ConfigChangeReceiver(UmeService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		AppConfig.reload(service);
	}
}
