/*
 * Handler for the import screen. Code 1 runs processFile, and codes 2, 3 and 4 show short toasts
 * for success, failure and import in progress. ImportBookRunnable sends 4 when an import starts,
 * then 2 or 3 to report the result. Other codes are ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.ImportBookActivity;

public final class ImportBookHandler extends Handler {
    final ImportBookActivity activity;

    public ImportBookHandler(ImportBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                activity.processFile();
                break;
            case 0x02:
                Toast.makeText(activity.mContext, R.string.import_book_success_msg, Toast.LENGTH_SHORT).show();
                break;
            case 0x03:
                Toast.makeText(activity.mContext, R.string.import_book_fail_msg, Toast.LENGTH_SHORT).show();
                break;
            case 0x04:
                Toast.makeText(activity.mContext, R.string.importing_book, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
