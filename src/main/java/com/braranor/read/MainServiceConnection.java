/*
 * Service connection that publishes the bound service's binder in MainActivity's static
 * serviceBinder field and clears it on disconnect. Anything that reads that field must therefore
 * handle null.
 */
package com.braranor.read;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.braranor.fun.activity.MainActivity;

public final class MainServiceConnection implements ServiceConnection {
	public MainServiceConnection(MainActivity enhanceView) {

	}
	
	/**
	 * Service 绑定之后的回调函数
	 */
	public final void onServiceConnected(ComponentName name, IBinder service) {
		if (com.braranor.fun.App.debugMode) MainActivity.getLogger().debug("service bind");
		// The cast needs the service to return a DlServiceBinder; any other binder throws here.
		MainActivity.serviceBinder = (DlServiceBinder) service;
	}

	/**
	 * Service 失去连接后的回调函数
	 */
	public final void onServiceDisconnected(ComponentName name) {
		if (com.braranor.fun.App.debugMode) MainActivity.getLogger().debug("service unbind");
		MainActivity.serviceBinder = null;
	}
}
