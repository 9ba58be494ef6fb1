/*
 * Result callback that logs the received Bundle in debug mode, passes it with its BasicActivity to
 * BasicActivity.serviceCallback, and returns true.
 */
package com.braranor.read;

import android.os.Bundle;
import android.util.Log;

import com.braranor.fun.activity.BasicActivity;

public final class BasicActivityHandler extends ResultCallback {

    private BasicActivity activity;

    public BasicActivityHandler(BasicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onResult(Bundle params) {
        if (com.braranor.fun.App.debugMode) {
            Log.v("BasicActivity", "params: " + params);
        }

        // The activity is passed along because serviceCallback is static.
        BasicActivity.serviceCallback(activity, params);
        return true;
    }
}
