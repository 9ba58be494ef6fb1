/*
 * Plain public-field record of a book source's id, name, description and url.
 */
package com.braranor.read;

public final class BookSource
{
	public String sourceId;
	public String sourceName;
	public String sourceDesc;
	public String sourceUrl;
}
