/*
 * Reloads the service's configuration through ConfigLoader on every broadcast it receives, without
 * looking at the intent's action or extras.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.fun.service.UmeService;

/**
 * 收到广播时重新加载客户端配置
 */
public final class UmeServiceReceiver extends BroadcastReceiver {

    private UmeService service = null;

    public UmeServiceReceiver(UmeService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConfigLoader.reload(service);
    }
}
