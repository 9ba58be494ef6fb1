/*
 * Runnable that deletes the on-disk directory of one book, found through
 * UrlBuilder.getBookFilePath; BookItemMng starts it on its own thread.
 */
package com.braranor.read;

final class BookDeleteTask implements Runnable {

    private boolean forceDelete = false;
    private String bookId = null;

    BookDeleteTask(String bookId, boolean forceDelete) {
        this.bookId = bookId;
        this.forceDelete = forceDelete;
    }

    @Override
    public final void run() {
        String bookPath = UrlBuilder.getBookFilePath(this.bookId);
        BookDataStore.deleteDirectory(bookPath);
        if (!forceDelete) {
        }
    }

}
