/*
 * Startup message handler. On message 3, it picks the first real screen from the App's launch
 * intent and then finishes the App. A non-empty "bi" extra opens the book reader with that value;
 * otherwise, including when there is no intent, the main screen opens. Other message codes do
 * nothing.
 */
package com.braranor.read;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.braranor.read.activity.BookReaderActivity;
import com.braranor.read.activity.MainActivity;

final class StartupHandler extends Handler {
    private App app = null;

    StartupHandler(App app) {
        this.app = app;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // determine what should i do now? launch main activity or
                // book reader activity?
                final Intent intent = app.getIntent();
                if (intent != null) {
                    final String bookFile = intent.getStringExtra("bi");
                    // For example, a "bi" of null or "" opens MainActivity, while "abc" opens
                    // BookReaderActivity with "bi" set to "abc".
                    if (bookFile == null || bookFile.length() <= 0) {
                        // launch main activity
                        final Intent startIntent = new Intent();
                        startIntent.setClass(app, MainActivity.class);
                        app.startActivity(startIntent);
                    } else {
                        // launch book reader activity
                        final Intent startIntent = new Intent();
                        startIntent.putExtra("bi", bookFile);
                        startIntent.setClass(app, BookReaderActivity.class);
                        app.startActivity(startIntent);
                    }
                } else {
                    // launch main activity
                    final Intent startIntent = new Intent();
                    startIntent.setClass(app, MainActivity.class);
                    app.startActivity(startIntent);
                }
                // Runs after every branch, so the App is finished whichever screen was started.
                app.finish();
                break;
        }
    }
}
