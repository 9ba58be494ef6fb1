/*
 * Holds shared content URIs parsed once; FileUtils builds local file URIs under appUri.
 */
package com.braranor.read;

import android.net.Uri;

public final class AppUris {
	/**
	 * Its authority is the same literal that readUriBytes and deleteUri compare against to
	 * recognize cache-file URIs.
	 */
	public static final Uri appUri = Uri.parse("content://com.umeread.fun");
	
	public static final Uri firstConnectUri = Uri.parse("content://com.braranor.fun.login/observ/network/firstconnect");
}
