/*
 * Has only a constructor, which accepts an OnlineBookController and stores nothing.
 */
package com.braranor.read;

public class ReadHelper {

	public ReadHelper(OnlineBookController host) {
	}
}
