/*
 * Receives each reply from the service, lets the client consume system notices and then hands the
 * rest to the callback stored for the reply's task id. Entries are removed once their callback
 * returns true, or at once when no callback was stored.
 */
package com.braranor.read;

import android.os.Bundle;

final class ServiceResultCallback extends BkServiceCallbackStub2 {
    private BkServiceClient owner;

    ServiceResultCallback(BkServiceClient client) {
        super();
        owner = client;
    }

    @Override
    public final void callback(Bundle resp) {
        // A reply without "taskid" reads as task 0.
        int taskId = resp.getInt("taskid");

        String obj = resp.getString("__obj");
        String action = resp.getString("__action");
        int errCode = resp.getInt("errcode", 0);
        String errMsg = resp.getString("errmsg");
        boolean wh = false;
        Integer taskIdObj = new Integer(taskId);

        // When the activity is null or paused, handleSystemMessage is skipped by short-circuit, so
        // every reply goes straight to task dispatch.
        if (owner.activity == null || owner.activity.isPaused() || !owner.handleSystemMessage(
                obj, action, errCode, errMsg, resp)) {
            TaskCallback callback;

            synchronized (owner.pendingTasks) {
                callback = (TaskCallback) owner.pendingTasks.get(taskIdObj);
            }

            if (callback != null) {
                wh = callback.bkServiceCallback(taskId, obj, action, errCode,
                        errMsg, resp);
            } else {
                // No stored callback counts as handled, so the entry, including one stored with a
                // null callback, is removed.
                wh = true;
            }

            if (wh) {
                synchronized (owner.pendingTasks) {
                    owner.pendingTasks.remove(taskIdObj);
                }
            }

            // The default callback gets replies whose task had no callback, including cancelled or
            // unknown ids, and its return value is ignored.
            if (callback == null && owner.defaultCallback != null) {
                owner.defaultCallback.bkServiceCallback(taskId, obj, action,
                        errCode, errMsg, resp);
            }
        }
    }
}
