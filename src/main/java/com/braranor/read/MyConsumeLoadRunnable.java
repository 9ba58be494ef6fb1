/*
 * Runnable whose only step is MyConsumeActivity.readLocalFile, so the load can be posted or run
 * elsewhere.
 */
package com.braranor.read;

import com.braranor.read.activity.MyConsumeActivity;

public final class MyConsumeLoadRunnable implements Runnable {
    final MyConsumeActivity activity;

    public MyConsumeLoadRunnable(MyConsumeActivity MyConsumeActivity) {
        activity = MyConsumeActivity;
    }

    public final void run() {
        activity.readLocalFile();
    }
}
