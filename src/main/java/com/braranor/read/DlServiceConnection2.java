/*
 * ServiceConnection that stores the bound download service on DlService when it connects and sets
 * it back to null when it disconnects. Tasks that call getBkService always use this current
 * binding.
 */
package com.braranor.read;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.braranor.read.common.IBkService;
import com.braranor.read.service.DlService;

public final class DlServiceConnection2 implements ServiceConnection {

	private DlService service;
	
	public DlServiceConnection2(DlService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder s) {
		// The raw binder is wrapped through BkServiceStub2.asInterface before it is stored.
		DlService.setBkService(service, BkServiceStub2.asInterface(s));
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		DlService.setBkService(service, (IBkService)null);
	}
}
