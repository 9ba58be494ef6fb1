/*
 * Groups a name, a description and a url, each starting as null.
 */
package com.braranor.read;

public final class TextTriple {
	public String name = null;
	public String description = null;
	public String url = null;
}
