/*
 * Holds a running total and a count as public mutable fields, both starting at zero.
 */
package com.braranor.read;

import com.braranor.fun.activity.SearchFunResultActivity;

public class BookCounter {

	public BookCounter() {
	}
	
	public BookCounter(SearchFunResultActivity a) {
		this();
	}
	
	public long total = 0;
	public int count = 0;
}
