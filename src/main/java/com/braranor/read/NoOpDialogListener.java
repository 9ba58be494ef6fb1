/*
 * Ignores dialog button presses; the activity passed to the constructor is not kept.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    public NoOpDialogListener(MainActivity mainActivity) {}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {}
}
