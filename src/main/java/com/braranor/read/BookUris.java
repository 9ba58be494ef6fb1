/*
 * Holds parsed content URI constants: the book base that toFileUri builds under, and a network
 * first-connect URI.
 */
package com.braranor.read;

import android.net.Uri;

/**
 * Content URIs shared across the app.
 */
public final class BookUris {
	public static final Uri BOOK_URI = Uri.parse("content://com.umeread.book");
	public static final Uri NETWORK_FIRST_CONNECT_URI = Uri.parse("content://com.braranor.read.login/observ/network/firstconnect");
}
