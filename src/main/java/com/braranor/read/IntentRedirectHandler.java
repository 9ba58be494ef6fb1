/*
 * Routes the app to its main screen when message 3 arrives. It starts MainActivity unless the
 * app's current intent carries a non-empty "bi" extra, in which case it only logs. In every case
 * finish() is then called on the app. Other message codes are ignored.
 */
package com.braranor.read;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.braranor.fun.App;
import com.braranor.fun.activity.MainActivity;

public final class IntentRedirectHandler extends Handler {

    private App app;

    public IntentRedirectHandler(App app) {
        this.app = app;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Case 3 runs on into default, which only returns, so nothing else happens after
            // finish().
            case 3:
                Intent intent = this.app.getIntent();
                if (intent == null) {
                    intent = new Intent();
                    intent.setClass(this.app, MainActivity.class);
                    if (App.debugMode) {
                        App.getLogger().verbose("intent is null");
                    }
                    this.app.startActivity(intent);
                } else {
                    String stringExtra = intent.getStringExtra("bi");
                    if (App.debugMode) {
                        App.getLogger().verbose("bookId: " + stringExtra);
                    }
                    if (stringExtra != null && stringExtra.length() > 0) {
                        App.getLogger().errorIfEnabled("FIX ME");
                    } else {
                        // A fresh intent replaces the incoming one, so none of the incoming extras
                        // reach MainActivity.
                        intent = new Intent();
                        intent.setClass(this.app, MainActivity.class);
                        if (App.debugMode) {
                            App.getLogger().verbose("intent not null, but bookId is null");
                        }
                        this.app.startActivity(intent);
                    }
                }
                this.app.finish();
            default:
                return;
        }
    }
}
