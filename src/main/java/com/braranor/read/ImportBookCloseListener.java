/*
 * Click handler that closes the import screen by calling finish on ImportBookActivity.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.ImportBookActivity;

public final class ImportBookCloseListener implements View.OnClickListener {
    final ImportBookActivity activity;

    public ImportBookCloseListener(ImportBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
