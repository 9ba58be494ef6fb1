/*
 * Server-side base for IRemoteService. A concrete subclass implements the eight methods.
 * onTransact decodes each incoming transaction, calls the matching method, and writes the
 * no-exception marker followed by any return value. asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in BkServiceProxy, so callers use one
 * interface either way. Transaction codes and field order here are the counterpart of
 * BkServiceProxy, so changing one side without the other breaks every call.
 */
package com.braranor.read;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BkServiceStub extends Binder implements IRemoteService {
	/**
	 * Package-private so that BkServiceProxy writes the same token that enforceInterface checks
	 * here.
	 */
	static final String DESCRIPTOR = "com.braranor.fun.common.IBkService";

	/**
	 * These values must equal the literal codes that BkServiceProxy passes to transact.
	 */
	private static final int TRANSACTION_registerCallback = 1;
	private static final int TRANSACTION_unregisterCallback = 2;
	private static final int TRANSACTION_sendExtras = 3;
	private static final int TRANSACTION_setMode = 4;
	private static final int TRANSACTION_submitUserInfo = 5;
	private static final int TRANSACTION_submitRecord = 6;
	private static final int TRANSACTION_getBundleByKey = 7;
	private static final int TRANSACTION_checkCredentials = 8;

	public BkServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IRemoteService asInterface(IBinder binder) {
		IRemoteService proxy = null;
		if (binder == null) {
			proxy = null;
		} else {
			android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IRemoteService)) {
				proxy = (IRemoteService) iin;
			} else {
				proxy = new BkServiceProxy(binder);
			}
		}
		return proxy;
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case TRANSACTION_registerCallback: {
			// Rejects a Parcel whose interface token is not DESCRIPTOR before any argument is
			// read.
			data.enforceInterface(DESCRIPTOR);
			// A callback binder arriving from another process is wrapped in ServiceCallbackProxy,
			// so the implementation always gets a BkServiceCallback or null.
			int result = registerCallback(BkServiceCallbackStub
					.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}

		case TRANSACTION_unregisterCallback: {
			data.enforceInterface(DESCRIPTOR);
			unregisterCallback(BkServiceCallbackStub.asInterface(data
					.readStrongBinder()));
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_sendExtras: {
			data.enforceInterface(DESCRIPTOR);
			Bundle extras;
			if (data.readInt() != 0) {
				extras = Bundle.CREATOR.createFromParcel(data);
			} else {
				extras = null;
			}

			int receiver = data.readInt();
			int result = sendExtras(extras, receiver);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}

		case TRANSACTION_setMode: {
			data.enforceInterface(DESCRIPTOR);
			setMode(data.readInt());
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_submitUserInfo: {
			data.enforceInterface(DESCRIPTOR);
			// Java evaluates arguments left to right, so the reads follow the proxy's write order:
			// three strings, two boolean ints, level, then nickName.
			int result = submitUserInfo(data.readString(), data.readString(),
					data.readString(), data.readInt() != 0,
					data.readInt() != 0, data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}

		case TRANSACTION_submitRecord: {
			data.enforceInterface(DESCRIPTOR);
			// Same left-to-right rule: productId, userId, mode, chargeMode, bytes, three boolean
			// ints, desType, bookTitle.
			int result = submitRecord(data.readString(), data.readString(),
					data.readInt(), data.readInt(), data.readInt(),
					data.readInt() != 0, data.readInt() != 0,
					data.readInt() != 0, data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}

		case TRANSACTION_getBundleByKey: {
			data.enforceInterface(DESCRIPTOR);
			Bundle bundle = getBundleByKey(data.readString());
			reply.writeNoException();
			// The presence flag goes before the Bundle so the proxy can tell a null result from an
			// empty one.
			if (bundle != null) {
				reply.writeInt(1);
				bundle.writeToParcel(reply,
						android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}

		case TRANSACTION_checkCredentials: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = checkCredentials(data.readString(), data
					.readString());
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}

		// Unknown codes go to Binder's default handling.
		default: {
			return super.onTransact(code, data, reply, flags);
		}
		}
	}
}
