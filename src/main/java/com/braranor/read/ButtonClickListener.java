/*
 * Relays a click on a MessageDialog button to that button's prepared Message, queued through
 * sendToTarget, and then always dismisses the dialog.
 */
package com.braranor.read;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private MessageDialog dialog = null;

    ButtonClickListener(MessageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Identity checks against the buttons MessageDialog looks up in onStart; a button without
        // a listener only dismisses.
        if (view == dialog.positiveButton
                && null != dialog.positiveMessage) {
            dialog.positiveMessage.sendToTarget();
        } else if (view == dialog.negativeButton
                && null != dialog.negativeMessage) {
            dialog.negativeMessage.sendToTarget();
        }

        dialog.dismiss();
    }
}
