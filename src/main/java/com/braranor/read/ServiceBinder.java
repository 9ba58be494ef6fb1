/*
 * Plain Binder for the download service. The constructor ignores the service, so the binder holds
 * no reference to it.
 */
package com.braranor.read;

import android.os.Binder;

import com.braranor.read.service.DlService;

public final class ServiceBinder extends Binder {
	@SuppressWarnings("unused")
	public ServiceBinder(DlService service) {
	}
}
