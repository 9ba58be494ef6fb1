/*
 * Holds a retry time and an attempt count, both starting at zero, plus a static bounds check.
 */
package com.braranor.read;

import com.braranor.fun.activity.AuthorBookActivity;

public class RetryState3 {
	public long lastTime;
	public int tryCount;

	RetryState3() {
	}

	public RetryState3(AuthorBookActivity activity) {
		this(activity, (byte) 0);
	}

	private RetryState3(AuthorBookActivity activity, byte b) {
		lastTime = 0L;
		tryCount = 0;
	}

	/**
	 * Checks that six ints fit from index: for a 10-element array, index 4 passes (4+6=10) and
	 * index 5 fails.
	 */
	public static boolean isRangeValid(int[] range, int index) {
		if (index >= 0 && index + 6 <= range.length)
			return true;
		return false;
	}
}
