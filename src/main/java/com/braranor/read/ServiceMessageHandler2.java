/*
 * Handler that passes a message with what 1 and a data bundle to the service's sendCallback, along
 * with arg1. Other codes are ignored. Any throwable is caught and logged, so an error never leaves
 * handleMessage.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

import com.braranor.read.service.UmeService;

public final class ServiceMessageHandler2 extends Handler {
	private UmeService service;

	public ServiceMessageHandler2(UmeService serivce) {
		this.service = serivce;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg != null) {
			try {
				switch (msg.what) {
				case 1:           
					if (msg.getData() != null) {
						this.service.sendCallback(msg.getData(),
								msg.arg1);
					}
					break;
				}
			} catch (Throwable e) {
				UmeService.getLogger().fatal(e.getMessage());
			}
		}
	}
}
