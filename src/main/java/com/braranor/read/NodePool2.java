package com.braranor.read;

public final class NodePool2 {

	/**
	 * Defaults are 512 nodes and 256 more per growth, since growth is computed from this
	 * initializer. Non-positive arguments keep them.
	 */
	int capacity = 2 << 8;
	int nodeSize = 1;
	int growth = capacity >> 1;
	int freeHead = -1;
	int[] data = null;

	public NodePool2(final int nodeSize, final int capacity, final int growth) {
		super();
		// a node always takes at least six words
		if (6 > this.nodeSize) {
			this.nodeSize = 6;
		}

		if (capacity > 0) {
			this.capacity = capacity;
		}

		if (growth > 0) {
			this.growth = growth;
		}

		this.data = new int[this.nodeSize * this.capacity];
		this.linkFreeList(0);
	}

	/**
	 * Puts the node at the given offset back on the free list.
	 */
	public final void release(final int tip) {
		if (this.data != null && tip >= 0 && tip <= this.data.length - this.nodeSize) {
			// Word 0 of a free node holds the next free offset, and -1 ends the list. Offsets
			// outside the array are ignored.
			this.data[tip] = this.freeHead;
			this.freeHead = tip;
		}
	}

	/**
	 * Chains every node from the given offset to the end onto the free list.
	 */
	void linkFreeList(final int from) {
		if (this.data != null && from >= 0 && from < this.data.length) {
			int to = this.data.length;
			int size = this.nodeSize;
			int head = this.freeHead;

			// Each node is pushed in turn, so the highest offset is handed out first. For example,
			// 192 ints give 186, 180, ..., 0, then the earlier list.
			for (int i = from; i < to; i += size) {
				this.data[i] = head;
				head = i;
			}

			this.freeHead = head;
		}
	}
}
