/*
 * Forwards WebView page-load progress to the progress indicator of the given activity's window.
 */
package com.braranor.read;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braranor.read.activity.WebkitReaderActivity;

public final class ProgressChromeClient extends WebChromeClient {
    private Activity activity = null;

    final WebkitReaderActivity readerActivity;

    public ProgressChromeClient(WebkitReaderActivity readerActivity, Activity activity) {
        super();
        this.readerActivity = readerActivity;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // WebView reports progress from 0 to 100, while Activity.setProgress takes 0 to 10000, so
        // a progress of 45 becomes 4500.
        activity.setProgress(progress * 100);
    }    
}
