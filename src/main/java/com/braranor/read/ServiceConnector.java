/*
 * Connects a BkServiceClient to its service: on connect it stores the service interface, registers
 * the client's result callback and then runs the client's onBound hook.
 */
package com.braranor.read;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnector implements ServiceConnection {
    private BkServiceClient owner;

    ServiceConnector(BkServiceClient client) {
        owner = client;
    }

    @Override
    public final void onServiceConnected(ComponentName cname, IBinder binder) {
        owner.service = BkServiceStub2.asInterface(binder);
        try {
            // If registration throws, the exception is logged and onBound is not run.
            owner.registrationId = owner.service.registerCallback(owner.callback);
            if (owner.onBound != null) {
                owner.onBound.run();
            }
        } catch (Exception ex) {
            BkServiceClient.log.fatal(ex.getMessage());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }
}
