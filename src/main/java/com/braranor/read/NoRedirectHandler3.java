/*
 * Redirect handler for the shared HTTP client that never asks for a redirect, so the client
 * returns each 3xx response to the caller unchanged.
 */
package com.braranor.read;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler3 implements RedirectHandler {
	
	NoRedirectHandler3(Downloader downloader) {
		
	}

	@Override
	public final URI getLocationURI(HttpResponse response, HttpContext context) {
		return null;
	}

	@Override
	public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

}
