/*
 * Static accessors that read and write a six-int node layout in an IntBuffer by absolute index:
 * parent, left and right at offsets 0 to 2, and value at 5.
 */
package com.braranor.read;

import java.nio.IntBuffer;

final class NodeBuffer {
	static {
		LoggerFactory.getLogger();
	}

	public static void setParent(IntBuffer buffer, int node, int parent) {
		buffer.put(node + 0, parent);
	}

	public static int getParent(IntBuffer buffer, int node) {
		return buffer.get(node + 0);
	}

	public static void setLeft(IntBuffer buffer, int node, int left) {
		buffer.put(node + 1, left);
	}

	public static int getLeft(IntBuffer buffer, int node) {
		return buffer.get(node + 1);
	}

	public static void setRight(IntBuffer buffer, int node, int right) {
		buffer.put(node + 2, right);
	}

	public static int getRight(IntBuffer buffer, int node) {
		return buffer.get(node + 2);
	}

	/**
	 * Splits a long across offsets 3 and 4: bits 31 to 62 go into the first int and the low 31
	 * bits into the second. For example, 5000000000 is stored as 2 and 705032704. getPacked
	 * rebuilds exactly the values from -2^62 up to 2^62.
	 */
	public static void setPacked(IntBuffer buffer, int node, long packed) {
		buffer.put(node + 3, (int) (packed >> 31 & ~0L));
		buffer.put(node + 3 + 1, (int) (0x7FFFFFFFL & packed));
	}

	public static long getPacked(IntBuffer buffer, int node) {
		return (long) buffer.get(node + 3) << 31 | buffer.get(node + 3 + 1);
	}

	public static void setValue(IntBuffer buffer, int node, int value) {
		buffer.put(node + 5, value);
	}

	public static int getValue(IntBuffer buffer, int node) {
		return buffer.get(node + 5);
	}
}
