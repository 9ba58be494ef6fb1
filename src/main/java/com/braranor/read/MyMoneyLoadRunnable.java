/*
 * Runnable whose only step is MyMoneyActivity.readLocalFile, so the load can be posted or run
 * elsewhere.
 */
package com.braranor.read;

import com.braranor.read.activity.MyMoneyActivity;

public final class MyMoneyLoadRunnable implements Runnable {
    final MyMoneyActivity activity;

    public MyMoneyLoadRunnable(MyMoneyActivity MyMoneyActivity) {
        activity = MyMoneyActivity;
    }

    public final void run() {
        activity.readLocalFile();
    }
}
