/*
 * Runnable that marks the given BasicActivity as loaded and then passes it to the static
 * serviceConnected callback.
 */
package com.braranor.read;

import com.braranor.fun.activity.BasicActivity;

public final class BasicActivityRunnable implements Runnable {
    private BasicActivity activity;

    public BasicActivityRunnable(BasicActivity BasicActivity) {
       activity = BasicActivity;
    }

    public final void run() {
        // The flag is set before serviceConnected runs, so that call already sees the activity as
        // loaded.
        activity.loaded = true;
        BasicActivity.serviceConnected(activity);
    }
}
