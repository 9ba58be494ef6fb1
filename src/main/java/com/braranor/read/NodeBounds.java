package com.braranor.read;

/**
 * Bounds check for a node of IntTreeMap's pool, which takes six ints per node.
 */
final class NodeBounds {

	static boolean isValid(int[] data, int node) {
		return data != null && node >= 0 && node + 6 <= data.length;
	}
}
