/*
 * Base reply handler; the default return of true ends the task after one reply.
 */
package com.braranor.read;

import android.os.Bundle;

public class TaskCallback {
    public boolean bkServiceCallback(int taskId, String obj, String action,
                                     int errCode, String errMsg, Bundle resp) {
        return true;
    }
}
