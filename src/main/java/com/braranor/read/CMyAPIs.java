package com.braranor.read;

/// Bounds check for the six-int nodes of IntAvlMap's pool.
public final class CMyAPIs {

	public static boolean isRangeValid(int[] data, int node) {
		return data != null && node >= 0 && node + 6 <= data.length;
	}
}
