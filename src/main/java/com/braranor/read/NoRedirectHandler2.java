/*
 * Redirect handler that turns off automatic redirects. isRedirectRequested always returns false,
 * so the client returns 3xx responses as they are, and getLocationURI returns null.
 */
package com.braranor.read;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler2 implements RedirectHandler
{

	NoRedirectHandler2(NetworkManager manager)
	{
		
	}

	public final boolean isRedirectRequested(HttpResponse response, HttpContext context)
	{
		return false;
	}

	public final URI getLocationURI(HttpResponse response, HttpContext context)
	{
		return null;
	}
}
