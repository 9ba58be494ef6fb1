/*
 * Holds one book's id, author, title and a size starting at 0.
 */
package com.braranor.read;

public final class BookSummary {
	
	public String bookId = null;
	
	
	
	public int size = 0;
	
	public String author;
	
	public String title;
}
