/*
 * OK-button listener for the validation error dialogs. It reopens the form that failed: the
 * register dialog when flag is true, the login dialog when it is false. Both forms prefill from
 * AccountDialogs' static fields, so the typed values reappear.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class ConditionalDialogListener implements DialogInterface.OnClickListener {

    private boolean flag;

    private Context context;

    private ServiceClient callback;

    ConditionalDialogListener(boolean flag, Context context, ServiceClient callback) {
        this.flag = flag;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (flag) {
            AccountDialogs.showRegisterDialog(context, callback);
        } else {
            AccountDialogs.showAccountLoginDialog(context, callback);
        }
    }
}
