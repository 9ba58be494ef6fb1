/*
 * Logs the reader's WebView navigation, errors, HTTP auth requests, resource loads and key events
 * at verbose level, and otherwise keeps the default WebViewClient behaviour.
 */
package com.braranor.read;

import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.read.activity.WebkitReaderActivity;

public final class WebErrorClient extends WebViewClient {
    final WebkitReaderActivity activity;  	
    
	public WebErrorClient(WebkitReaderActivity activity) {
		this.activity = activity;
	}     
     
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {    
    	WebkitReaderActivity.log.verbose("shouldOverrideUrlLoading, url: " + url);    
        // Returning false lets the WebView load each url itself instead of handing it to another
        // app.
        return false;  
    } 
	
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// Only the error code is logged; the description and failing url are not used here.
    	WebkitReaderActivity.log.verbose("Error code: " + errorCode);
    }
    
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm){
    	WebkitReaderActivity.log.verbose("onReceivedHttpAuthRequest,host: " + host + ", realm: " + realm);
        // The default handler cancels the request, so pages that need HTTP auth do not load.
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
    
    @Override
    public final void onLoadResource(WebView view, String url) {
    	WebkitReaderActivity.log.verbose("onLoadResource, url: " + url);
        super.onLoadResource(view, url);
    }
    
    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {   
    	WebkitReaderActivity.log.verbose("shouldOverrideKeyEvent: ");
		// The default returns false, so the WebView itself handles every key event.
		return super.shouldOverrideKeyEvent(view, event);
    }
    
   }
