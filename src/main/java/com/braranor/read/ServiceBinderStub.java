/*
 * Implements the binder calls that clients make on the service, forwarding each one to the
 * service's download queue, flow controller or info methods. Callback registration keeps two
 * records: the remote callback list, and the actionCallbacks map from a numeric id to the
 * callback. That map is guarded by synchronizing on it, and sessionState holds the next id to hand
 * out. sendExtras passes a client's callback id through to dispatchAction so results can be routed
 * back to that client.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;
import com.braranor.fun.service.UmeService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ServiceBinderStub extends BkServiceStub {

    private UmeService service = null;

    public ServiceBinderStub(UmeService service) {
        this.service = service;
    }

    @Override
    public final int sendExtras(Bundle arg, int callbackId) {
        return UmeService.dispatchAction(service, arg, null, callbackId);
    }

    @Override
    public final int registerCallback(BkServiceCallback callback) {
        if (callback != null) {
            service.remoteCallbacks.register(callback);
        }
        synchronized (service.actionCallbacks) {
            // Ids come from a running counter read and bumped under the map's lock, so three
            // registrations starting at 5 get 5, 6 and 7. A null callback is skipped for
            // remoteCallbacks but still receives an id and a map entry.
            int callbackKey = service.sessionState;
            service.actionCallbacks.put(new Integer(callbackKey), callback);
            if (App.debugMode) {
                UmeService.getLogger().infoIfEnabled("add callback: " + callback + ", id=" + callbackKey);
            }
            service.sessionState++; // Increase to next id
            return callbackKey;
        }
    }

    @Override
    public final int submitRecord(String bookId, String userbookId, int begin, int end, int time, boolean cmcc, boolean uil, boolean onetime, int epid, String tag) {
        return service.downloadQueue.startBatch(bookId, userbookId, begin, end, time, cmcc, uil, onetime, epid, tag, false);
    }

    @Override
    public final int submitUserInfo(String model, String os, String language, boolean cmcc, boolean tapap, int vcode, String vname) {
        return service.downloadQueue.downloadFile(model, os, language, cmcc, tapap, vcode, vname, false);
    }

    @Override
    public final Bundle getBundleByKey(String key) {
        return service.getInfo(key);
    }

    @Override
    public final void setMode(int cancelId) {
        // Both ranges are inclusive at each end and the first range is tested first; an id outside
        // both is ignored.
        if (cancelId >= UmeService.getDefaultPriority() && cancelId <= UmeService.getBatchIdStart()) {
            service.flowController.cancelTask(cancelId);
        } else if (cancelId >= UmeService.getDownloadIdStart() && cancelId <= UmeService.getUploadIdStart()) {
            service.downloadQueue.cancel(cancelId);
        }
    }

    @Override
    public final boolean checkCredentials(String userName, String password) {
        boolean result;
        try {
            // Any exception from setInfo is logged and reported to the caller as false.
            result = service.setInfo(userName, password);
        } catch (Exception e) {
            UmeService.getLogger().errorIfEnabled(e.getMessage());
            result = false;
        }
        return result;
    }

    @Override
    public final void unregisterCallback(BkServiceCallback callback) {
        if (callback != null) {
            if (App.debugMode) {
                UmeService.getLogger().infoIfEnabled("unRegister callback: " + callback);
            }
            service.remoteCallbacks.unregister(callback);
        }
        synchronized (service.actionCallbacks) {
            Set entrySet = service.actionCallbacks.entrySet();
            Iterator iterator = entrySet.iterator();
            Integer sessionId = null;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                BkServiceCallback cb = (BkServiceCallback) entry.getValue();
                // Compares by identity and scans every entry, so if the same callback was
                // registered twice, only the id found last in iteration order is removed.
                sessionId = (cb != callback) ? sessionId : (Integer) entry.getKey();
            }
            if (sessionId != null) {
                service.actionCallbacks.remove(sessionId);
                if (App.debugMode) {
                    UmeService.getLogger().infoIfEnabled("remove callback: " + callback + ", id=" + sessionId);
                }
            }
        }
    }
}
