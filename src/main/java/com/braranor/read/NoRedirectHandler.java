/*
 * Redirect policy installed on DownloadManager's client that never requests a redirect, so 3xx
 * responses come back unfollowed; its location lookup returns null.
 */
package com.braranor.read;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler
    implements RedirectHandler
{
    NoRedirectHandler(DownloadManager manager)
    {
        super();
    }

    public final URI getLocationURI(HttpResponse response, HttpContext context)
    {
        return null;
    }

    public final boolean isRedirectRequested(HttpResponse response, HttpContext context)
    {
        return false;
    }
}
