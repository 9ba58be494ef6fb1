/*
 * Receives callback results on the client side. The constructor registers the stub under
 * DESCRIPTOR, so a caller in the same process gets the object itself from asInterface. A binder
 * from another process is wrapped in ServiceCallbackProxy instead. onTransact unpacks transaction
 * 1 into onResult.
 */
package com.braranor.read;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BkServiceCallbackStub extends Binder implements
		BkServiceCallback {
	private static final String DESCRIPTOR = "com.braranor.fun.common.IBkServiceCallback";
	private static final int TRANSACTION_onResult = 1;
	public BkServiceCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static BkServiceCallback asInterface(IBinder binder) {
		BkServiceCallback proxy = null;
		if (binder == null) {
			proxy = null;
		} else {
			android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof BkServiceCallback)) {
				proxy = (BkServiceCallback) iin;
			} else {
				proxy = new ServiceCallbackProxy(binder);
			}
		}
		return proxy;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onResult: {
				data.enforceInterface(DESCRIPTOR);
				Bundle res;
				// A leading int of 0 means the sender passed a null Bundle; any other value means
				// a Bundle follows.
				if (data.readInt() != 0) {
					res = Bundle.CREATOR.createFromParcel(data);
				} else {
					res = null;
				}
				onResult(res);
				return true;
			}
		}
		// Unknown codes fall back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
