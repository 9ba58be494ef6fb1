/*
 * Click listener for the three-item login type list. It logs the chosen index, then opens the
 * register dialog for 0 and the login dialog for 1. For any other index it only saves the current
 * time through saveRegLoginTime.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class LoginTypeClickListener implements DialogInterface.OnClickListener {
    private Context context;

    private ServiceClient callback;

    LoginTypeClickListener(Context context, ServiceClient callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountDialogs.logger.infoIfEnabled("on click " + which);
        // The index follows the order of selectItems in showLoginTypeDialog.
        switch (which) {
        case 0:
            AccountDialogs.showRegisterDialog(context, callback);
            break;
        case 1:
            AccountDialogs.showAccountLoginDialog(context, callback);
            break;
        default:
            AccountDialogs.saveRegLoginTime(context);
            break;
        }
    }
}
