/*
 * Client-side proxy for IBkService: each method obtains a data and a reply Parcel, writes the
 * interface token and then its arguments in a fixed order, sends a numbered transaction to the
 * wrapped binder, rethrows a remote exception through readException, and then reads any result.
 * The codes and argument order must match BkServiceStub2.onTransact exactly: 1 registerCallback, 2
 * unregisterCallback, 3 doAction, 4 setMode, 5 addDownload, 6 addBook, 7 getBookInfo, 8 hasBook.
 * Both Parcels are recycled in finally whether the call succeeds or throws.
 */
package com.braranor.read;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.braranor.read.common.IBkService;
import com.braranor.read.common.IBkServiceCallback;

final class BkServiceProxy2 implements IBkService {
	private IBinder remote;

	BkServiceProxy2(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final int doAction(Bundle params, int actionCode)
			throws RemoteException {
		int result = 0;

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			// The 1/0 marker lets the stub tell a null Bundle from a real one; the stub reads the
			// marker, then the Bundle, then actionCode, so this order must not change.
			if (params != null) {
				_data.writeInt(1);
				params.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			_data.writeInt(actionCode);

			// Flags 0 with a reply Parcel makes this call wait for the stub's reply before
			// readException and readInt run.
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
			result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return result;
	}

	@Override
	public final int registerCallback(IBkServiceCallback callback)
			throws RemoteException {
		int result = 0;

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			// The callback travels as its binder; the stub rebuilds it with
			// BkServiceCallbackStub2.asInterface, so a null callback arrives as null.
			_data.writeStrongBinder(callback != null ? callback.asBinder()
					: null);
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
			result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return result;
	}

	@Override
	public final int addBook(String bookUuid, String path, int chapter,
			int status, int mode, boolean hasDrm, boolean isUpdatable,
			boolean openPage, int updateTime, String version)
			throws RemoteException {
		int _result = 0;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			_data.writeString(bookUuid);
			_data.writeString(path);
			_data.writeInt(chapter);
			_data.writeInt(status);
			_data.writeInt(mode);
			// Booleans go out as ints 1 or 0 and the stub reads them with readInt() != 0; the ten
			// values must stay in this order: uuid, path, chapter, status, mode, three flags,
			// updateTime, version.
			_data.writeInt(hasDrm ? 1 : 0);
			_data.writeInt(isUpdatable ? 1 : 0);
			_data.writeInt(openPage ? 1 : 0);
			_data.writeInt(updateTime);
			_data.writeString(version);
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final int addDownload(String bookUuid, String path, boolean orderReq,
			boolean confirmReq, int mode, String url) throws RemoteException {
		int _result = 0;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			_data.writeString(bookUuid);
			_data.writeString(path);
			// Same scheme as addBook: two strings, two boolean ints, mode, url, in the order the
			// stub reads them.
			_data.writeInt(orderReq ? 1 : 0);
			_data.writeInt(confirmReq ? 1 : 0);
			_data.writeInt(mode);
			_data.writeString(url);
			remote.transact(5, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final Bundle getBookInfo(String path) throws RemoteException {
		Bundle _result = null;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			_data.writeString(path);
			remote.transact(7, _data, _reply, 0);
			_reply.readException();
			// The stub writes 0 in place of a null Bundle, so a 0 marker leaves the result null.
			if (_reply.readInt() != 0) {
				_result = (Bundle) Bundle.CREATOR.createFromParcel(_reply);
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final void setMode(int val) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			_data.writeInt(val);
			remote.transact(4, _data, _reply, 0);
			// No value comes back, but readException still surfaces a failure raised by the
			// service.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final boolean hasBook(String bookUuid, String path)
			throws RemoteException {
		boolean result = false;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			_data.writeString(bookUuid);
			_data.writeString(path);
			remote.transact(8, _data, _reply, 0);
			_reply.readException();
			// Any nonzero int counts as true, matching the 1 or 0 the stub writes.
			result = _reply.readInt() != 0;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return result;

	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void unregisterCallback(IBkServiceCallback callback)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.braranor.read.common.IBkService");
			_data.writeStrongBinder(callback != null ? callback.asBinder()
					: null);
			// Same encoding as registerCallback, so the service can match the binder it was given
			// earlier.
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
