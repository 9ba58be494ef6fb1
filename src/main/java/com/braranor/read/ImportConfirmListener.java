/*
 * Handles the confirm button of the import dialog. It keeps the file path, file name and name
 * field, and passes them to importBook when the button is clicked.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.widget.EditText;

import com.braranor.read.activity.ImportBookActivity;

public final class ImportConfirmListener implements DialogInterface.OnClickListener {
    final ImportBookActivity activity;
    final boolean tipReimport;
    final String fileAbsolutePath;
    final String fileName;
    final EditText editText;

    public ImportConfirmListener(ImportBookActivity activity, boolean tipReimport, String fileAbsolutePath,
            String fileName, EditText editText) {
        this.activity = activity;
        this.tipReimport = tipReimport;
        this.fileAbsolutePath = fileAbsolutePath;
        this.fileName = fileName;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // When tipReimport is true, the click does nothing, so the dialog only informs the user
        // and no import starts.
        if (tipReimport == true) {
            return;
        }
        activity.importBook(fileAbsolutePath, fileName, editText);
    }
}
