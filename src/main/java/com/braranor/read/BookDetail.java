/*
 * Mutable public-field record of one book's id, name, author, cover, status, size, price,
 * description and update time.
 */
package com.braranor.read;

public final class BookDetail
{
	public String bookId;
	public String bookName;
	public String authorName;
	public String coverName;
	public Integer status;
	public Integer size;
	public Integer price;
	public String desc;
	public String updatedTime;
}
