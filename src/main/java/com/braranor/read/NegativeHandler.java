/*
 * Handler that calls a MessageDialog's listener with BUTTON_NEGATIVE when its message arrives;
 * MessageDialog obtains that message for its negative button and ButtonClickListener sends it on
 * click.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class NegativeHandler extends Handler {
    private MessageDialog dialog;
    private DialogInterface.OnClickListener listener;

    NegativeHandler(MessageDialog dialog,
            DialogInterface.OnClickListener listener) {
        super();
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message message) {
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
