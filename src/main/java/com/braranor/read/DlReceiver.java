/*
 * Broadcast receiver that, on any intent it is registered for, asks the service to show its retry
 * toast without reading the intent.
 */
package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.read.service.DlService;

public final class DlReceiver extends BroadcastReceiver {
	
	private DlService service;
	public DlReceiver(DlService service) {
		super();
		this.service = service;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
        DlService.showRetryToast(service);
	}
}
