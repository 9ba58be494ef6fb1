/*
 * Hands out fixed slots of six ints from one int array through an intrusive free list. Each free
 * slot's first int holds the index of the next free slot, and -1 ends the list. release pushes a
 * single slot onto the list, ignoring indices that fall outside the array.
 */
package com.braranor.read;

public final class NodePool {
	int capacity = 512;

	int nodeSize = 1;

	int growthStep = 256;

	int freeHead = -1;
	int[] data = null;

	public NodePool(int nodeSize, int initialCount, int expandableCount) {
		if (6 > this.nodeSize) {
			this.nodeSize = 6;
		}
		if (initialCount > 0) {
			this.capacity = initialCount;
		}
		if (expandableCount > 0)
			this.growthStep = expandableCount;
		this.data = new int[this.nodeSize * this.capacity];
		linkFreeNodes(0);
	}

	public final void release(int node) {
		if (this.data == null || node < 0 || node > this.data.length
				- this.nodeSize)
			return;
		this.data[node] = this.freeHead;
		this.freeHead = node;
	}

	/**
	 * Pushes every node slot from startIndex to the end onto the free list.
	 */
	void linkFreeNodes(int startIndex) {
		if (this.data == null || startIndex < 0 || startIndex >= this.data.length) {
			return;
		}
		int w = this.data.length;
		int loopInc = this.nodeSize;
		int lastFreeNode = this.freeHead;
		// Links in ascending order, so the highest slot ends up at the head; with 32 slots,
		// freeHead becomes 186, slot 6 points to 0, and slot 0 points to the old head.
		for (int i = startIndex; i < w; i += loopInc) {
			this.data[i] = lastFreeNode;
			lastFreeNode = i;
		}
		this.freeHead = lastFreeNode;
	}
}
