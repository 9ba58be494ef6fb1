/*
 * Static accessors read and write node words in an IntBuffer by absolute index, using offsets 0
 * parent, 1 left, 2 right and 5 value, and they leave the buffer's position unchanged. getLong and
 * setLong pack a long across words 3 and 4.
 */
package com.braranor.read;

import java.nio.IntBuffer;

final class NodeBuffer2 {
	
	static {
		LoggerFactory2.getLogger();
	}

	/**
	 * get parent
	 */
	public static int getParent(final IntBuffer buffer, final int offset) {
		return buffer.get(offset + 0/*TREE_PARENT*/);
	}

	public static void setParent(final IntBuffer buffer, final int offset, int parent) {
		buffer.put(offset + 0/*TREE_PARENT*/, parent);
	}

	public static void setLong(final IntBuffer buffer, final int offset, final long value) {
		// Word 3 takes value >> 31 and word 4 takes its low 31 bits, so 2^31 + 5 stores 1 and 5,
		// and -1 stores -1 and 0x7fffffff.
		buffer.put(offset + 3/*TREE_BF*/, (int) ((value >> 31) & ~0L));
		buffer.put(offset + 3/*TREE_BF*/ + 1, (int) (value & 0x7fffffffL));
	}

	public static int getLeft(final IntBuffer buffer, final int offset) {
		return buffer.get(offset + 1/*TREE_LEFT*/);
	}

	public static void setLeft(final IntBuffer buffer, final int offset, final int left) {
		buffer.put(offset + 1/*TREE_LEFT*/, left);
	}

	public static int getRight(final IntBuffer buffer, final int offset) {
		return buffer.get(offset + 2/*TREE_RIGHT*/);
	}

	public static void setRight(final IntBuffer buffer, final int offset, int right) {
		buffer.put(offset + 2/*TREE_RIGHT*/, right);
	}

	/**
	 * get long value
	 */
	public static long getLong(final IntBuffer buffer, final int offset) {
		
		long l1 = buffer.get(offset + 3/*TREE_BF*/);
		long l2 = buffer.get(offset + 3/*TREE_BF*/ + 1);
		
		// l2 is never negative, so the OR only fills the low bits: 1 << 31 | 5 rebuilds 2^31 + 5,
		// and -1 << 31 | 0x7fffffff rebuilds -1. The round trip holds while value >> 31 fits in an
		// int.
		return (l1 << 31) | l2;
	}

	/**
	 * set value
	 */
	public static void setValue(final IntBuffer buffer, final int offset, int value) {
		buffer.put(offset + 5/*TREE_VALUE*/, value);
	}

	public static int getValue(final IntBuffer buffer, final int offset) {
		return buffer.get(offset + 5/*TREE_VALUE*/);
	}
}
