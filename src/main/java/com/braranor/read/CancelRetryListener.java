/*
 * Negative-button listener for the register dialog. It logs "cancel" and reopens the login type
 * dialog with the Context and ServiceClient it was built with, so the user is back at the choice
 * between registering and logging in.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class CancelRetryListener implements DialogInterface.OnClickListener {
    private Context context;

    private ServiceClient callback;

    CancelRetryListener(Context context, ServiceClient callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountDialogs.logger.infoIfEnabled("cancel");
        AccountDialogs.showLoginTypeDialog(context, callback);
    }
}
