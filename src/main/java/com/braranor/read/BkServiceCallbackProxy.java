/*
 * Client side of the callback interface: it packs a Bundle into a Parcel under the interface
 * descriptor and sends it to the wrapped binder as transaction 1, which
 * BkServiceCallbackStub2.onTransact decodes.
 */
package com.braranor.read;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.braranor.read.common.IBkServiceCallback;

final class BkServiceCallbackProxy implements IBkServiceCallback {
	private IBinder remote;

	BkServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void callback(Bundle callbackData) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkServiceCallback");
			// A leading 1 or 0 tells the receiver whether a Bundle follows, so a null Bundle
			// arrives as null.
			if (callbackData != null) {
				_data.writeInt(1);
				callbackData.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			// The reply Parcel is null with flags 1, so nothing is read back here.
			remote.transact(1, _data, null, 1);
		} finally {
			_data.recycle();
		}
	}
}
