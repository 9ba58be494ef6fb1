/*
 * Service side of IBkService: a Binder subclass whose onTransact decodes each numbered transaction
 * from the data Parcel, calls the matching abstract method that a subclass implements, then writes
 * no-exception and any result into the reply. asInterface gives callers the local object inside
 * the same process or wraps a remote binder in BkServiceProxy2. Every case must read in the exact
 * order BkServiceProxy2 writes.
 */
package com.braranor.read;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braranor.read.common.IBkService;

public abstract class BkServiceStub2 extends Binder implements IBkService {
	public BkServiceStub2() {
		attachInterface(this, "com.braranor.read.common.IBkService");
	}

	public static IBkService asInterface(IBinder obj) {
		IBkService service;
		if (obj == null) {
			service = null;
		} else {
			IInterface localInterface = obj.queryLocalInterface("com.braranor.read.common.IBkService");
			if ((localInterface != null) && (localInterface instanceof IBkService)) {
				service = (IBkService) localInterface;
			} else {
				service = new BkServiceProxy2(obj);
			}
		}
		return service;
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
		// Unknown codes go to Binder.onTransact, and its return value is passed back.
		default:
			bool = super.onTransact(code, data, reply, flags);
			break;
		case 8:
			data.enforceInterface("com.braranor.read.common.IBkService");
			// Java evaluates arguments left to right, so the first readString is bookUuid and the
			// second is path, as the proxy wrote them.
			boolean _result = hasBook(data.readString(), data.readString());
			reply.writeNoException();
			int replyValue = 0;
			if (_result)
				replyValue = 1;
			reply.writeInt(replyValue);
			break;
		case 7:
			data.enforceInterface("com.braranor.read.common.IBkService");
			Bundle bookInfo = getBookInfo(data.readString());
			reply.writeNoException();
			// The 1/0 marker tells the proxy whether a Bundle follows.
			if (bookInfo != null) {
				reply.writeInt(1);
				bookInfo.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			break;
		case 6:
			data.enforceInterface("com.braranor.read.common.IBkService");
			// Ten reads follow the proxy's write order; the three flags come back as readInt() !=
			// 0.
			int addBookResult = addBook(data.readString(), data.readString(),
					data.readInt(), data.readInt(), data.readInt(),
					data.readInt() != 0, data.readInt() != 0,
					data.readInt() != 0, data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(addBookResult);
			break;
		case 5:
			data.enforceInterface("com.braranor.read.common.IBkService");
			int k = addDownload(data.readString(), data.readString(),
					data.readInt() != 0, data.readInt() != 0, data.readInt(),
					data.readString());
			reply.writeNoException();
			reply.writeInt(k);
			break;
		case 4:
			data.enforceInterface("com.braranor.read.common.IBkService");
			setMode(data.readInt());
			reply.writeNoException();
			break;
		case 3:
			data.enforceInterface("com.braranor.read.common.IBkService");
			int j = 0;
			// When the marker int is 0, no Bundle is unparcelled and params stays null; actionCode
			// is read only after the optional Bundle.
			Bundle params = null;
			if (data.readInt() != 0)
				params = (Bundle) Bundle.CREATOR.createFromParcel(data);
			int actionCode = data.readInt();
			j = doAction(params, actionCode);
			reply.writeNoException();
			reply.writeInt(j);
			break;
		case 2:
			data.enforceInterface("com.braranor.read.common.IBkService");
			// The incoming binder is wrapped by BkServiceCallbackStub2.asInterface, so a callback
			// from another process becomes a BkServiceCallbackProxy and a null binder becomes
			// null.
			unregisterCallback(BkServiceCallbackStub2.asInterface(data
					.readStrongBinder()));
			reply.writeNoException();
			break;
		case 1:
			data.enforceInterface("com.braranor.read.common.IBkService");
			int i = registerCallback(BkServiceCallbackStub2.asInterface(data
					.readStrongBinder()));
			reply.writeNoException();
			reply.writeInt(i);
			break;
		// For this code only the descriptor string is written and true is returned, with no
		// enforceInterface check.
		case 1598968902:
			reply.writeString("com.braranor.read.common.IBkService");
		}

		return bool;
	}
}
