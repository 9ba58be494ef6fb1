/*
 * Negative-button listener for the edit account dialog. It only logs "cancel" and opens no other
 * dialog.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountDialogs.logger.infoIfEnabled("cancel");
    }
}
