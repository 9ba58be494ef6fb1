/*
 * Turns message 3 on the controller's handler into refreshPage(null), which redraws the current
 * list without a server fetch; other message codes do nothing.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

    private OnlineBookController controller;

    RefreshHandler(OnlineBookController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                this.controller.refreshPage(null);
            default:
        }
    }
}
