/*
 * Negative-button listener for the login dialog. It logs "cancel" and reopens the login type
 * dialog with its stored Context and ServiceClient, just as CancelRetryListener does for the
 * register dialog.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class RetryCancelListener implements DialogInterface.OnClickListener {
    private Context context;

    private ServiceClient callback;

    RetryCancelListener(Context context, ServiceClient callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountDialogs.logger.infoIfEnabled("cancel");
        AccountDialogs.showLoginTypeDialog(context, callback);
    }
}
