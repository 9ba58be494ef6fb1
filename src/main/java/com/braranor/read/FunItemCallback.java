/*
 * FunListAdapter calls this with items whose cover has no cached bitmap.
 */
package com.braranor.read;

public interface FunItemCallback {

	public void onItemChosen(BookItem item);
}
