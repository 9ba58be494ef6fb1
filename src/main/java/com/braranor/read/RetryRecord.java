/*
 * Mutable record held by a BookListManager, with a lastTime value and a tryCount counter that both
 * start at zero.
 */
package com.braranor.read;

final class RetryRecord {
    final BookListManager owner;
    public long lastTime;
    public int tryCount;

    RetryRecord(BookListManager bookListManager) {
        this.owner = bookListManager;
        this.lastTime = 0L;
        this.tryCount = 0;
    }
}
