/*
 * Callback that receives a book id and a status string.
 */
package com.braranor.read;

public interface BookCallback2 {
    public void bookCallback(String bookId, String status);
}
