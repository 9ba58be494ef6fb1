package com.braranor.read;

import com.braranor.read.service.UmeService;

/**
 * 如果没有已注册的回调，则停止服务
 */
public final class ServiceStopper implements Runnable {

	private UmeService service = null;

	public ServiceStopper(UmeService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (!service.hasCallbacks()) {
			UmeService.getLogger().trace("No callback register to service. quit.");
			service.stopSelf();
		}
	}
}
