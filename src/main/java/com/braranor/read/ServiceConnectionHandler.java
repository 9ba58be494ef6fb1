/*
 * Completes the client side of binding. When the connection comes up it wraps the binder and
 * registers the client's callback stub, which yields the registration id used by later
 * submissions. Only then does it run the bind listener.
 */
package com.braranor.read;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 定义与UmeService通信建立和断开时需要做的事情
 */
final class ServiceConnectionHandler implements ServiceConnection {

    private ServiceClient owner = null;

    ServiceConnectionHandler(ServiceClient client) {
        this.owner = client;
    }

    /**
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder obj) {
        // The remote interface is stored before registration, so it is set even if
        // registerCallback then throws.
        owner.service = BkServiceStub.asInterface(obj);
        try {
            // If registerCallback throws, the exception is logged and the bind listener is not
            // run.
            owner.registrationId = owner.service.registerCallback(owner.callbackStub);
            if (owner.bindListener != null) {
                owner.bindListener.run();
            }
        } catch (Exception e) {
            ServiceClient.log.errorIfEnabled(e.getMessage());
        }
    }

    /**
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
    }
}
