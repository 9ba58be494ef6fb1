/*
 * Logs the reader WebView's events at verbose level. Resource loads, HTTP auth and key events are
 * passed on to the WebViewClient defaults.
 */
package com.braranor.read;

import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.fun.activity.WebkitReaderActivity;

public final class WebkitViewClient extends WebViewClient {

	public WebkitViewClient(WebkitReaderActivity a) {
	}
	
	@Override
	public final void onLoadResource(WebView view, String url) {
		WebkitReaderActivity.logger.verbose("onLoadResource, url: " + url);
		super.onLoadResource(view, url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Only the code is logged, and nothing else reacts to the error.
		WebkitReaderActivity.logger.verbose("Error code: " + errorCode);
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		WebkitReaderActivity.logger.verbose("onReceivedHttpAuthRequest,host: " + host + ", realm: " + realm);
		// The default handling cancels the auth request, so the page gets no credentials.
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		WebkitReaderActivity.logger.verbose("shouldOverrideKeyEvent: ");
		// The default returns false, so the WebView handles the key itself.
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebkitReaderActivity.logger.verbose("shouldOverrideUrlLoading, url: " + url);
		// Returning false keeps every link loading inside this WebView instead of handing it to
		// another app.
		return false;
	}
}
