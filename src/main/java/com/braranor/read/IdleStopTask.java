/*
 * Stops the service when run, if the service reports no registered callbacks, logging the reason
 * in debug mode; otherwise it does nothing.
 */
package com.braranor.read;

import com.braranor.fun.App;
import com.braranor.fun.service.UmeService;

/**
 * 如果没有已注册的回调，则停止服务
 */
public final class IdleStopTask implements Runnable {

    private UmeService service = null;

    public IdleStopTask(UmeService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (!service.hasCallbacks()) {
            if (App.debugMode) {
                UmeService.getLogger().infoIfEnabled("No callback register to service. quit.");
            }
            service.stopSelf();
        }
    }
}
