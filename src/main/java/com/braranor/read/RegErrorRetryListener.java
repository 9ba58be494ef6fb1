/*
 * OK-button listener for the error dialog from showRegLoginError. It reopens the login type dialog
 * so the user can choose again.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class RegErrorRetryListener implements DialogInterface.OnClickListener {

    private Context context;

    private ServiceClient callback;

    RegErrorRetryListener(Context context, ServiceClient callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountDialogs.showLoginTypeDialog(context, callback);
    }
}
