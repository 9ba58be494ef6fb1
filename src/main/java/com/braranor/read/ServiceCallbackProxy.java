package com.braranor.read;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends onResult calls to a remote com.braranor.fun.common.IBkServiceCallback, in the form
 * BkServiceCallbackStub reads them.
 */
final class ServiceCallbackProxy implements BkServiceCallback {
	private IBinder remote;

	ServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void onResult(Bundle res) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.braranor.fun.common.IBkServiceCallback");
			if (res != null) {
				data.writeInt(1);
				res.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(1, data, null, 1);
		} finally {
			data.recycle();
		}
	}
}
