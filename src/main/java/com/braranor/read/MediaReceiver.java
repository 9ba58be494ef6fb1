package com.braranor.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.read.service.DlService;

/**
 * SD card removed: "no SD card" toast; mounted again: "SD card mounted" toast.
 */
public final class MediaReceiver extends BroadcastReceiver {
	private DlService service;

	public MediaReceiver(DlService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
			DlService.showErrorToast(service);
		} else {
			DlService.showRetryToast(service);
		}
	}
}
