package com.braranor.read;

/**
 * One comment on a fun item, as BookListHelper.parseRatings reads it: event id, user id, name and
 * icon, score, up and down counts, text and time.
 */
public final class BookInfo {
	public String catalogId = null;
	public String catalogName = null;
	public String iconUrl = null;
	public String description = null;
	public Integer count = null;
	public int rating = 0;
	public int reviewCount = 0;
	public String sourceUrl = null;
	public String sourceName = null;
}
