/*
 * Runnable whose only step is MpActivity.readLocalFile, so the load can be posted or run on
 * another thread.
 */
package com.braranor.read;

import com.braranor.read.activity.MpActivity;

public final class MpLoadRunnable implements Runnable {
    final MpActivity activity;

    public MpLoadRunnable(MpActivity MpActivity2) {
        activity = MpActivity2;
    }

    public final void run() {
        activity.readLocalFile();
    }
}
