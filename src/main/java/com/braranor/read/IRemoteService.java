/*
 * Binder-style interface, extending IInterface, for a remote service. Clients register and
 * unregister a BkServiceCallback, submit record and user details, set a mode flag, exchange
 * Bundles and check credentials. Every method declares RemoteException for a failed cross-process
 * call.
 */
package com.braranor.read;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {

    int registerCallback(BkServiceCallback callback) throws RemoteException;

    void unregisterCallback(BkServiceCallback callback) throws RemoteException;

    int submitRecord(String pukey, String marker, int readTime, int score, int startchap, boolean endchap,
            boolean backward, boolean finished, int lastpage, String sectionIndex) throws RemoteException;

    int submitUserInfo(String nickname, String password, String email, boolean isGeneralUser,
            boolean synAndaddressBook, int sex, String kindLike) throws RemoteException;

    void setMode(int modeFlag) throws RemoteException;

    Bundle getBundleByKey(String key) throws RemoteException;

    boolean checkCredentials(String targetPkg, String pukey) throws RemoteException;

    int sendExtras(Bundle params, int flags) throws RemoteException;
}
