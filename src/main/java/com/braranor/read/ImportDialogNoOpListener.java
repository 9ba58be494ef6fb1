/*
 * Dialog button handler for the import screen that does nothing when clicked. It only gives the
 * dialog a listener to attach to a button.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.ImportBookActivity;

public final class ImportDialogNoOpListener implements DialogInterface.OnClickListener {
    final ImportBookActivity activity;

    public ImportDialogNoOpListener(ImportBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
