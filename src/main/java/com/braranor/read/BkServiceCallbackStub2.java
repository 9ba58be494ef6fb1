/*
 * Receiving side of the callback interface: a Binder subclass whose onTransact unpacks transaction
 * 1 into a Bundle or null and passes it to the abstract callback method that a subclass supplies.
 * asInterface turns a raw IBinder into an IBkServiceCallback, returning the local object inside
 * the same process or a BkServiceCallbackProxy otherwise.
 */
package com.braranor.read;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braranor.read.common.IBkServiceCallback;

public abstract class BkServiceCallbackStub2 extends Binder implements IBkServiceCallback {
	private static final String DESCRIPTOR = "com.braranor.read.common.IBkServiceCallback";
	static final int TRANSACTION_callback = 1;

	public BkServiceCallbackStub2() {
		// Registering this object under the descriptor lets queryLocalInterface in asInterface
		// find it when the binder is local.
		attachInterface(this, "com.braranor.read.common.IBkServiceCallback");
	}

	public static IBkServiceCallback asInterface(IBinder obj) {
		IBkServiceCallback serviceCallback;
		if (obj == null) {
			serviceCallback = null;
		} else {
			IInterface localInterface = obj.queryLocalInterface("com.braranor.read.common.IBkServiceCallback");
			if ((localInterface != null) && (localInterface instanceof IBkServiceCallback)) {
				serviceCallback = (IBkServiceCallback) localInterface;
			} else {
				serviceCallback = new BkServiceCallbackProxy(obj);
			}
		}
		return serviceCallback;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean bool = true;
		switch (code) {
		default:
			bool = super.onTransact(code, data, reply, flags);
			break;
		case 1:
			// The caller's interface token is checked before any argument is read.
			data.enforceInterface("com.braranor.read.common.IBkServiceCallback");
			Bundle bundle = null;
			if (data.readInt() != 0)
				bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
			callback(bundle);
			break;
		// For this code the descriptor string is written to the reply, and true is returned.
		case 1598968902:
			reply.writeString("com.braranor.read.common.IBkServiceCallback");
		}

		return bool;
	}
}
