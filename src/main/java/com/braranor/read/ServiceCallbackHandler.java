/*
 * Receives results from the service for a ServiceClient and routes each one. System messages that
 * the client's onSystemMessage handles stop there. Others go to the listener stored under the
 * result's task id, or to the client's default callback when no listener is stored.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;

/**
 * 定义客户端回调方法
 */
final class ServiceCallbackHandler extends BkServiceCallbackStub {

    private ServiceClient owner = null;

    ServiceCallbackHandler(ServiceClient client) {
        owner = client;
    }

    @Override
    public final void onResult(Bundle arg) {
        int taskId = arg.getInt("taskid");
        String msgType = arg.getString("__obj");
        String cmd = arg.getString("__action");
        int errCode = arg.getInt("errcode", 0);
        String msg = arg.getString("errmsg");
        Integer taskKey = new Integer(taskId);

        if (App.debugMode) {
            ServiceClient.log.debug("callback. id=" + owner.registrationId + ", param: " + msgType + ", " + cmd);
        }

        // onSystemMessage is only consulted while the activity exists and is not paused; otherwise
        // every result goes straight to the listeners.
        if (owner.activity == null || owner.activity.isPaused() || !owner.onSystemMessage(msgType, cmd, errCode, msg, arg)) {

            ResultCallback resultListener = null;

            synchronized (owner.pendingTasks) {
                resultListener = (ResultCallback) owner.pendingTasks.get(taskKey);
            }
            if (resultListener != null) {
                resultListener.onResult(arg);
            }
            // The listener is removed after its first result, so later results with the same task
            // id fall through to the default callback.
            synchronized (owner.pendingTasks) {
                owner.pendingTasks.remove(taskKey);
            }
            if (resultListener == null && owner.resultCallback != null) {
                owner.resultCallback.onResult(arg);
            }
        }
    }
}
