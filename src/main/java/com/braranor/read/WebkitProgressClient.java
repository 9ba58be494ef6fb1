/*
 * Forwards WebView load progress to the activity's progress bar, scaled to the range the activity
 * expects.
 */
package com.braranor.read;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braranor.fun.activity.WebkitReaderActivity;

public final class WebkitProgressClient extends WebChromeClient {

	private Activity context = null;
	
	public WebkitProgressClient(WebkitReaderActivity w, Activity a) {
		this.context = a;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// WebView reports 0 to 100 and Activity.setProgress takes 0 to 10000, so 45 becomes 4500.
		this.context.setProgress(newProgress * 100);
	}
}
