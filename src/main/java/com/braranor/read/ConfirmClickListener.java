/*
 * Closes the main activity's dialog whenever a dialog button is pressed, whichever button it is,
 * by passing the activity to MainActivity's static dismissDialog.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private MainActivity activity;

    public ConfirmClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.dismissDialog(this.activity);
    }
}
