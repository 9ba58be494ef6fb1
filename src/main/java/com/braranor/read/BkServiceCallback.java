/*
 * Binder interface through which a remote service sends a result Bundle back to its client.
 */
package com.braranor.read;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BkServiceCallback extends IInterface {
	public void onResult(Bundle res) throws RemoteException;
}
