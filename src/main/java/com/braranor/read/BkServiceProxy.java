/*
 * Client-side proxy for IRemoteService. Each method writes the interface token and its arguments
 * into a Parcel in a fixed order, sends it with a transaction code from 1 to 8, and calls
 * readException before reading any result. The codes and the write order must match
 * BkServiceStub.onTransact exactly, because a Parcel is read back by position and carries no field
 * names. Booleans travel as the ints 1 and 0, and an optional Bundle is preceded by an int
 * presence flag. Both Parcels are recycled in finally blocks, even when transact or readException
 * throws.
 */
package com.braranor.read;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Created by BkServiceStub.asInterface when the binder is not a local IRemoteService.
 */
final class BkServiceProxy implements IRemoteService {
	private IBinder binder;

	BkServiceProxy(IBinder binder) {
		this.binder = binder;
	}

	public final IBinder asBinder() {
		return binder;
	}

	public final int registerCallback(BkServiceCallback callback)
			throws RemoteException {
		int result;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			// A null callback is sent as a null binder, which the stub's asInterface turns back
			// into null.
			data.writeStrongBinder((callback != null) ? callback.asBinder()
					: null);
			// Flag 0 makes the call synchronous: it waits for the reply Parcel to be filled.
			binder.transact(1, data, reply, 0);
			// Must run before the result is read. It throws if the remote side wrote an exception
			// header instead of the no-exception marker.
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	public final void unregisterCallback(BkServiceCallback callback)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			data.writeStrongBinder((callback != null) ? callback.asBinder()
					: null);
			binder.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final int sendExtras(Bundle in, int receiver)
			throws RemoteException {
		int result;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			// For example, a null Bundle with receiver 7 writes the ints 0 and 7. The stub reads
			// the flag, skips the Bundle and then reads 7.
			if (in != null) {
				data.writeInt(1);
				in.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			data.writeInt(receiver);
			binder.transact(3, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	public final void setMode(int mode) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			data.writeInt(mode);
			binder.transact(4, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Booleans are written as ints between passport and nickName. For example, sex true, vip false
	 * and level 3 become 1, 0, 3.
	 */
	public final int submitUserInfo(String userId, String bkzc,
			String passport, boolean sex, boolean vip, int level,
			String nickName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			data.writeString(userId);
			data.writeString(bkzc);
			data.writeString(passport);
			data.writeInt(sex ? 1 : 0);
			data.writeInt(vip ? 1 : 0);
			data.writeInt(level);
			data.writeString(nickName);
			binder.transact(5, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * The order on the wire is two strings, three ints, three booleans as ints, desType, then
	 * bookTitle; the stub reads them in exactly this order.
	 */
	public final int submitRecord(String productId, String userId, int mode,
			int chargeMode, int bytes, boolean isVip, boolean isGBK,
			boolean canNocache, int desType, String bookTitle)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			data.writeString(productId);
			data.writeString(userId);
			data.writeInt(mode);
			data.writeInt(chargeMode);
			data.writeInt(bytes);
			data.writeInt(isVip ? 1 : 0);
			data.writeInt(isGBK ? 1 : 0);
			data.writeInt(canNocache ? 1 : 0);
			data.writeInt(desType);
			data.writeString(bookTitle);
			binder.transact(6, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final Bundle getBundleByKey(String key) throws RemoteException {
		Bundle bundle = null;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			data.writeString(key);
			binder.transact(7, data, reply, 0);
			reply.readException();
			// A 0 flag leaves the result null, which mirrors the stub writing 0 when its method
			// returns no Bundle.
			if (0 != reply.readInt()) {
				bundle = Bundle.CREATOR.createFromParcel(reply);
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
		return bundle;
	}

	public final boolean checkCredentials(String bkzc, String passport)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(BkServiceStub.DESCRIPTOR);
			data.writeString(bkzc);
			data.writeString(passport);
			binder.transact(8, data, reply, 0);
			reply.readException();
			// Any nonzero int counts as true; the stub writes 1 or 0.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
