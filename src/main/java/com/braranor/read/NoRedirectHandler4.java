/*
 * Redirect policy for CookieHttpClient that never requests a redirect, so the response handler
 * receives 3xx responses unchanged.
 */
package com.braranor.read;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler4 implements RedirectHandler {

	 /**
	  * The client argument is not kept.
	  */
	 NoRedirectHandler4(CookieHttpClient cookieHttpClient) {
	}

	public final URI getLocationURI(HttpResponse response, HttpContext context) {
	      return null;
	  }
	  
	  public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
	      return false;
	  }
}
