/*
 * Plain pair of a book id and its cover name, used for covers that failed to load.
 */
package com.braranor.read;

public final class BookLogoEntry {
    public String bookId = null;
    public String coverName = null;
   
    public BookLogoEntry(String bookId, String coverName) {
        this.bookId = bookId;
        this.coverName = coverName;
    }
}
