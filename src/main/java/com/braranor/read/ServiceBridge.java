/*
 * A thin wrapper that forwards a response bundle and its task ID to the service's sendMessage.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.service.UmeService;

public class ServiceBridge {
	final UmeService service;

	public ServiceBridge(UmeService svc) {
		service = svc;
	}

	public void sendResponse(Bundle data, int taskId) {
		service.sendMessage(data, taskId);
	}
}
