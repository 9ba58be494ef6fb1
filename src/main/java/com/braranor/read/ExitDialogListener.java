/*
 * Dialog button listener that finishes the App whichever button was pressed; the button index is
 * ignored.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    private App app = null;

    ExitDialogListener(App app) {
        this.app = app;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        app.finish();
    }
}
