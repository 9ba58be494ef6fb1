/*
 * Maps int keys to int values with an AVL tree whose nodes are records in a NodePool2 int array,
 * addressed by their starting offset, with -1 as the empty link. get, put and remove are
 * synchronized on the map, and each starts with findNode. put and remove then relink nodes and
 * update balance factors through the four rotation helpers, which also repoint root when they lift
 * a node into the top place. A balance factor is left height minus right height, so growth on the
 * left adds one and a removal on the left subtracts one. Removed slots go back on the pool's free
 * list for reuse.
 */
package com.braranor.read;

// Nodes live in the pool's int array, six words each:
// 0 parent, 1 left, 2 right, 3 balance factor, 4 key, 5 value
public final class IntAvlMap {

	/**
	 * Number of mapped keys: raised only after an insert succeeds, lowered once per removed key.
	 */
	private int size = 0;
	/**
	 * Offset of the top node, or -1 while the map is empty; every method either stops or builds
	 * the first node when this is negative.
	 */
	private int root = -1;
	private NodePool2 pool = null;

	public IntAvlMap(int nodeSize, int growth) {
		super();
		// The first argument is passed as the node count, not a node width: the pool starts with
		// at least 32 nodes and grows by at least 16, so new IntAvlMap(10, 4) gives 32 and 16.
		this.pool = new NodePool2(6, Math.max(nodeSize, 32), Math.max(growth, 16));
	}

	/**
	 * Lifts son, the left child of a left-heavy tree (factor 2), into tree's place: tree takes
	 * son's right subtree as its new left and becomes son's right child. Both factors end at 0;
	 * remove overwrites them when son started out balanced.
	 */
	private void rotateLeft(int tree, int son, int flag) {
		if(this.pool == null){
			return;
		}
		if(this.root < 0){
			return;
		}
		
		final int[] data = this.pool.data;
		if(!CMyAPIs.isRangeValid(data, tree) || !CMyAPIs.isRangeValid(data, son)){
			return;
		}

		// son's parent
		data[son + 0/*TREE_PARENT*/] = data[tree + 0/*TREE_PARENT*/];
		if (CMyAPIs.isRangeValid(data, data[tree + 0/*TREE_PARENT*/])) {
			// Keys are distinct, so comparing tree's key with its parent's key shows which parent
			// link pointed at tree; a parent that fails the range check means tree was the root.
			if (data[tree + 4] > data[data[tree + 0/*TREE_PARENT*/] + 4])
				data[data[tree + 0/*TREE_PARENT*/] + 2/*TREE_RIGHT*/] = son;
			else
				data[data[tree + 0/*TREE_PARENT*/] + 1/*TREE_LEFT*/] = son;
		} else
			this.root = son;

		// The inner subtree is handed over before son's right link is overwritten below, so it is
		// not lost.
		data[tree + 1/*TREE_LEFT*/] = data[son + 2/*TREE_RIGHT*/];
		if (CMyAPIs.isRangeValid(data, data[son + 2/*TREE_RIGHT*/]))
			data[data[son + 2/*TREE_RIGHT*/] + 0/*TREE_PARENT*/] = tree;

		data[tree + 0/*TREE_PARENT*/] = son;

		data[son + 2/*TREE_RIGHT*/] = tree;

		data[tree + 3/*TREE_BF*/] = 0;
		data[son + 3/*TREE_BF*/] = 0;
	}

	/**
	 * For a left-heavy tree whose left child tree_right leans right: that child's right child
	 * tree_rightLeft becomes the subtree top, with tree_right on its left and tree on its right,
	 * and its own two subtrees are split between them.
	 */
	private void rotateLeftDouble(int tree, int tree_right, int tree_rightLeft, int flag) {
		if(this.pool == null){
			return;
		}
		if(this.root < 0){
			return;
		}
		final int[] data = this.pool.data;
		if(!CMyAPIs.isRangeValid(data, tree) || !CMyAPIs.isRangeValid(data, tree_right) || !CMyAPIs.isRangeValid(data, tree_rightLeft)){
			return;
		}

		data[tree_rightLeft + 0/*TREE_PARENT*/] = data[tree + 0/*TREE_PARENT*/];
		if (CMyAPIs.isRangeValid(data, data[tree + 0/*TREE_PARENT*/])) {
			if (data[tree + 4] > data[data[tree + 0/*TREE_PARENT*/] + 4])
				data[data[tree + 0/*TREE_PARENT*/] + 2/*TREE_RIGHT*/] = tree_rightLeft;
			else
				data[data[tree + 0/*TREE_PARENT*/] + 1/*TREE_LEFT*/] = tree_rightLeft;
		} else
			this.root = tree_rightLeft;

		data[tree + 1/*TREE_LEFT*/] = data[tree_rightLeft + 2/*TREE_RIGHT*/];
		if (CMyAPIs.isRangeValid(data, data[tree_rightLeft + 2/*TREE_RIGHT*/]))
			data[data[tree_rightLeft + 2/*TREE_RIGHT*/] + 0/*TREE_PARENT*/] = tree;

		data[tree_right + 2/*TREE_RIGHT*/] = data[tree_rightLeft + 1/*TREE_LEFT*/];
		if (CMyAPIs.isRangeValid(data, data[tree_rightLeft + 1/*TREE_LEFT*/]))
			data[data[tree_rightLeft + 1/*TREE_LEFT*/] + 0/*TREE_PARENT*/] = tree_right;

		data[tree_rightLeft + 1/*TREE_LEFT*/] = tree_right;
		data[tree_right + 0/*TREE_PARENT*/] = tree_rightLeft;
		data[tree_rightLeft + 2/*TREE_RIGHT*/] = tree;

		data[tree + 0/*TREE_PARENT*/] = tree_rightLeft;

		// The grandchild's old factor decides the result: if it leaned left (1), its taller left
		// subtree went to tree_right and its shorter right one to tree's left, so tree ends at -1;
		// a lean to the right leaves tree_right at 1.
		if (0 == data[tree_rightLeft/*+0*/ + 3/*TREE_BF*/]) {
			data[tree + 3/*TREE_BF*/] = 0;
			data[tree_right + 3/*TREE_BF*/] = 0;
		} else if (1 == data[tree_rightLeft/*+0*/ + 3/*TREE_BF*/]) {
			data[tree + 3/*TREE_BF*/] = -1;
			data[tree_right + 3/*TREE_BF*/] = 0;
		} else {
			data[tree + 3/*TREE_BF*/] = 0;
			data[tree_right + 3/*TREE_BF*/] = 1;
		}

		data[tree_rightLeft + 3/*TREE_BF*/] = 0;
	}

	/**
	 * Mirror of rotateLeft for a right-heavy tree (factor -2): tree_left, here the right child,
	 * rises, and tree adopts its left subtree as tree's right and becomes its left child.
	 */
	private void rotateRight(int tree, int tree_left, int flag) {
		if(this.pool == null){
			return;
		}
		if(this.root < 0){
			return;
		}

		final int[] data = this.pool.data;
		if(!CMyAPIs.isRangeValid(data, tree) || !CMyAPIs.isRangeValid(data, tree_left)){
			return;
		}

		data[tree_left + 0/*TREE_PARENT*/] = data[tree + 0/*TREE_PARENT*/];
		if (CMyAPIs.isRangeValid(data, data[tree + 0/*TREE_PARENT*/])) {
			if (data[tree + 4] > data[data[tree + 0/*TREE_PARENT*/] + 4])
				data[data[tree + 0/*TREE_PARENT*/] + 2/*TREE_RIGHT*/] = tree_left;
			else
				data[data[tree + 0/*TREE_PARENT*/] + 1/*TREE_LEFT*/] = tree_left;
		} else
			this.root = tree_left;
		data[tree + 2/*TREE_RIGHT*/] = data[tree_left + 1/*TREE_LEFT*/];
		if (CMyAPIs.isRangeValid(data, data[tree_left + 1/*TREE_LEFT*/]))
			data[data[tree_left + 1/*TREE_LEFT*/] + 0/*TREE_PARENT*/] = tree;
		data[tree_left + 1/*TREE_LEFT*/] = tree;
		data[tree + 0/*TREE_PARENT*/] = tree_left;

		data[tree + 3/*TREE_BF*/] = 0;
		data[tree_left + 3/*TREE_BF*/] = 0;
	}

	/**
	 * Mirror of rotateLeftDouble: tree_left is the right child leaning left, and its left child
	 * tree_leftRight rises with tree on its left and tree_left on its right.
	 */
	private void rotateRightDouble(int tree, int tree_left, int tree_leftRight, int flag) {
		if(this.pool == null){
			return;
		}
		if(this.root < 0){
			return;
		}

		final int[] data = this.pool.data;
		if(!CMyAPIs.isRangeValid(data, tree) || !CMyAPIs.isRangeValid(data, tree_left) || !CMyAPIs.isRangeValid(data, tree_leftRight)){
			return;
		}

		data[tree_leftRight + 0/*TREE_PARENT*/] = data[tree + 0/*TREE_PARENT*/];
		if (CMyAPIs.isRangeValid(data, data[tree + 0/*TREE_PARENT*/])) {
			if (data[tree + 4] > data[data[tree + 0/*TREE_PARENT*/] + 4])
				data[data[tree + 0/*TREE_PARENT*/] + 2/*TREE_RIGHT*/] = tree_leftRight;
			else
				data[data[tree + 0/*TREE_PARENT*/] + 1/*TREE_LEFT*/] = tree_leftRight;
		} else
			this.root = tree_leftRight;
		data[tree + 2/*TREE_RIGHT*/] = data[tree_leftRight + 1/*TREE_LEFT*/];

		if (CMyAPIs.isRangeValid(data, data[tree_leftRight + 1/*TREE_LEFT*/]))
			data[data[tree_leftRight + 1/*TREE_LEFT*/] + 0/*TREE_PARENT*/] = tree;
		data[tree_left + 1/*TREE_LEFT*/] = data[tree_leftRight + 2/*TREE_RIGHT*/];

		if (CMyAPIs.isRangeValid(data, data[tree_leftRight + 2/*TREE_RIGHT*/]))
			data[data[tree_leftRight + 2/*TREE_RIGHT*/] + 0/*TREE_PARENT*/] = tree_left;
		data[tree_leftRight + 1/*TREE_LEFT*/] = tree;
		data[tree + 0/*TREE_PARENT*/] = tree_leftRight;
		data[tree_leftRight + 2/*TREE_RIGHT*/] = tree_left;
		data[tree_left + 0/*TREE_PARENT*/] = tree_leftRight;

		// If tree_leftRight leaned left, its taller left subtree went to tree's right and its
		// shorter right one to tree_left's left, so tree_left ends at -1.
		if (0 == data[tree_leftRight/*+0*/ + 3/*TREE_BF*/]) {
			data[tree_left + 3/*TREE_BF*/] = 0;
			data[tree + 3/*TREE_BF*/] = 0;

		} else if (1 == data[tree_leftRight/*+0*/ + 3/*TREE_BF*/]) {
			data[tree_left + 3/*TREE_BF*/] = -1;
			data[tree + 3/*TREE_BF*/] = 0;
		} else {
			data[tree_left + 3/*TREE_BF*/] = 0;
			data[tree + 3/*TREE_BF*/] = 1;
		}

		data[tree_leftRight + 3/*TREE_BF*/] = 0;
	}

	// Looks up the node for a key; gives up after 32 levels.
	private int findNode(int key) {
		// Returns the offset of the node holding key, or -1. row counts descents, so a key reached
		// only after 32 steps is reported as absent and the message below is printed.
		int node = this.root;
		if(this.pool == null){
			return -1;
		}
		if(this.root < 0){
			return -1;
		}

		int row = 0;
		int max = 32;
		final int[] data = this.pool.data;
		while (true) {
			// 循环
			if(row >= max){
				break;
			}

			if(node < 0){
				break;
			}
			// An offset that fails the range check ends the walk as not found instead of being
			// used to index the array.
			if(!CMyAPIs.isRangeValid(data, node)){
				node = -1;
				break;
			}

			if(key > data[node + 4]){
				node = data[node + 2/*TREE_RIGHT*/];
			}else if(key < data[node + 4]){
				node = data[node + 1/*TREE_LEFT*/];
			}else{
				break;
			}
			row++;
		}

		if(row >= max){
			node = -1;
			System.err.println("Max depth exceed!!!!");
		}
		return node;
	}

	public final synchronized int get(final int key) {
		final int node = this.findNode(key);
		// Integer.MIN_VALUE marks a missing key, so a caller cannot tell it apart from a key
		// mapped to that value.
		int value = Integer.MIN_VALUE;
		final int[] data = this.pool.data;
		if(CMyAPIs.isRangeValid(data, node)){
			value = data[node + 5/*TREE_VALUE*/];
		}

		return value;
	}

	public final synchronized void put(final int key, final int value) {
		int node = this.findNode(key);
		final int[] data = this.pool.data;
		if(CMyAPIs.isRangeValid(data, node)){
			data[node + 5/*TREE_VALUE*/] = value;

		}else{
			if(this.pool.data == null || this.pool.freeHead < 0){
				// Free list empty: grow by growth nodes and copy the old contents to the front,
				// for example 32 nodes of 6 words (192 ints) plus 16 gives 288 ints.
				int capacity = this.pool.capacity + this.pool.growth;
				int[] tmp = new int[pool.nodeSize * capacity];

				System.arraycopy(this.pool.data, 0, tmp, 0, this.pool.data.length);

				this.pool.data = tmp;
				// Must run after data is replaced and before capacity is raised, because the old
				// capacity gives the first new offset (192 above); it chains 192 up to 282 and
				// leaves 282 at the head.
				this.pool.linkFreeList(this.pool.capacity * this.pool.nodeSize);
				this.pool.capacity = capacity;
			}

			if(this.pool.data == null){
				return;
			}
			if(this.pool.freeHead < 0){
				return;
			}
			// Rejects a head offset too close to the end of the array to hold a whole node.
			if(this.pool.freeHead > this.pool.data.length - this.pool.nodeSize){
				return;
			}

			// Word 0 of a free node holds the next free offset, so popping moves freeHead to it;
			// the parent link written below overwrites that word.
			int tmp = this.pool.data[this.pool.freeHead];
			node = this.pool.freeHead;
			this.pool.freeHead = tmp;

			if (node >= 0) {
				this.pool.data[node + 4/*TREE_KEY*/] = key;
				this.pool.data[node + 5/*TREE_VALUE*/] = value;

				// insert node
				boolean done = false;
				insert:
				if(this.pool == null){
					done = false;
				}else{
					final int[] nodes = this.pool.data;
					if(!CMyAPIs.isRangeValid(nodes, node)){
						done = false;
					}else{
						if(CMyAPIs.isRangeValid(nodes, this.root)){
							final int insertKey = nodes[node + 4/*TREE_KEY*/];

							// 1.查找插入路径
							int tree = this.root;
							// pre ends as the last real node on the path, which becomes the new
							// node's parent; root is valid here, so the loop runs at least once.
							int pre = Integer.MAX_VALUE;
							while(CMyAPIs.isRangeValid(nodes, tree)){
								int key_tree = nodes[tree + 4/*TREE_KEY*/];
								if(insertKey > key_tree){
									pre = tree;
									tree = nodes[tree + 2/*TREE_RIGHT*/];
								}else if(insertKey < key_tree){
									pre = tree;
									tree = nodes[tree + 1/*TREE_LEFT*/];
								}else{
									// Equal key: done stays false, so the slot is released below
									// and size is unchanged.
									done = false;
									break insert;
								}
							}

							// 2.插入新节点
							nodes[node + 2/*TREE_RIGHT*/] = -1;
							nodes[node + 1/*TREE_LEFT*/] = -1;
							nodes[node + 3/*TREE_BF*/] = 0;
							nodes[node + 0/*TREE_PARENT*/] = pre;

							if(insertKey > nodes[pre + 4/*TREE_KEY*/]){
								nodes[pre + 2/*TREE_RIGHT*/] = node;
							}else{
								nodes[pre + 1/*TREE_LEFT*/] = node;
							}

							int child = node;
							// Walks up, shifting each ancestor's factor toward the side that grew.
							// For example, inserting 3, 2, 1 leaves 3 at factor 2 with left child
							// 2 at 1, so rotateLeft lifts 2 to the root with 1 and 3 as balanced
							// children.
							while(CMyAPIs.isRangeValid(nodes, pre)){
								int bf = nodes[pre + 3/*TREE_BF*/];
								if (insertKey < nodes[pre + 4/*TREE_KEY*/]) {
									bf++;
								} else {
									bf--;
								}
								nodes[pre + 3/*TREE_BF*/] = bf;

								//是否需要平衡
								if (2 == bf) {
									switch (nodes[child + 3/*TREE_BF*/]) {
									case -1: {
										//LR型旋转
										this.rotateLeftDouble(pre, child, nodes[child + 2/*TREE_RIGHT*/], Integer.MAX_VALUE);
										break;
									}
									case 1:
										//LL型旋转
										this.rotateLeft(pre, child, Integer.MAX_VALUE);
										break;
									default:
										break;
									}
									// One rotation brings the subtree back to its height before
									// the insert, so no higher ancestor changes and the walk
									// stops.
									break;
								}else if(-2 == bf){
									switch (nodes[child + 3/*TREE_BF*/]) {
									case -1:
										//RR型旋转
										this.rotateRight(pre, child, Integer.MAX_VALUE);
										break;
									case 1:
										//RL型旋转
										this.rotateRightDouble(pre, child, nodes[child + 1/*TREE_LEFT*/], Integer.MAX_VALUE);
										break;
									default:
										break;
									}
									break;
								}else if(0 == bf){
									// Factor 0 means the new node filled the shorter side: the
									// height is unchanged, so stop.
									break;
								}

								child = pre;
								pre = nodes[pre + 0/*TREE_PARENT*/];
							}

						}else{
							nodes[node + 0/*TREE_PARENT*/] = -1;
							nodes[node + 1/*TREE_LEFT*/] = -1;
							nodes[node + 2/*TREE_RIGHT*/] = -1;
							nodes[node + 3/*TREE_BF*/] = 0;
							this.root = node;
						}

						done = true;
					}
				}
				if (!done) {
					// A rejected insert puts the popped slot back on the pool's free list.
					this.pool.release(node);

				} else {
					this.size++;
				}
			}
		}
	}

	public final synchronized void remove(int key) {
		int node = this.findNode(key);
		final int[] data = this.pool.data;
		if(CMyAPIs.isRangeValid(data, node)){

			if(this.pool == null){
				node = -1;
			}else{
				if(!CMyAPIs.isRangeValid(data, node)){
					node = -1;
				}else{
					int child;
					// With two children, the in-order predecessor (the rightmost node of the left
					// subtree) swaps key and value with node, and that predecessor, which has no
					// right child, is the slot that gets unlinked.
					if (CMyAPIs.isRangeValid(data, this.pool.data[node + 1/*TREE_LEFT*/])
							&& CMyAPIs.isRangeValid(data, this.pool.data[node + 2/*TREE_RIGHT*/])) {
						child = this.pool.data[node + 1/*TREE_LEFT*/];
						while (CMyAPIs.isRangeValid(data, this.pool.data[child + 2/*TREE_RIGHT*/])) {
							child = this.pool.data[child + 2/*TREE_RIGHT*/];
						}

						// 交换2点的值
						int key_node = this.pool.data[child + 4/*TREE_KEY*/];
						int value_node = this.pool.data[child + 5/*TREE_VALUE*/];

						this.pool.data[child + 4/*TREE_KEY*/] = this.pool.data[node + 4/*TREE_KEY*/];
						this.pool.data[child + 5/*TREE_VALUE*/] = this.pool.data[node + 5/*TREE_VALUE*/];

						this.pool.data[node + 4/*TREE_KEY*/] = key_node;
						this.pool.data[node + 5/*TREE_VALUE*/] = value_node;

						node = child;
					} else {
						child = node;
					}

					int replace;
					// child now has at most one child; replace is that child, or the right link's
					// -1 when it has none.
					if (CMyAPIs.isRangeValid(data, this.pool.data[child + 1/*TREE_LEFT*/])) {
						replace = this.pool.data[child + 1/*TREE_LEFT*/];
					} else {
						replace = this.pool.data[child + 2/*TREE_RIGHT*/];
					}

					int parent = this.pool.data[child + 0/*TREE_PARENT*/];
					if (CMyAPIs.isRangeValid(data, parent)) {
						// Removal from the parent's left side lowers its factor by one and removal
						// from the right raises it; the loop below then reads that updated factor.
						if (this.pool.data[parent + 1/*TREE_LEFT*/] == child) {
							this.pool.data[parent + 3/*TREE_BF*/]--;
							this.pool.data[parent + 1/*TREE_LEFT*/] = replace;
						} else {
							this.pool.data[parent + 3/*TREE_BF*/]++;
							this.pool.data[parent + 2/*TREE_RIGHT*/] = replace;
						}

						if (CMyAPIs.isRangeValid(data, replace))

							this.pool.data[replace + 0/*TREE_PARENT*/] = parent;
					} else {
						// The removed node was the root, so its only child, if any, becomes the
						// root with no parent.
						this.root = replace;

						if (CMyAPIs.isRangeValid(data, this.root)) {
							
							this.pool.data[this.root + 0/*TREE_PARENT*/] = -1;

						}
					}

					// re-balance
					rebalance:
					while (CMyAPIs.isRangeValid(data, parent)) {
						int bf = this.pool.data[parent + 3/*TREE_BF*/];
						// A factor of ±2 needs a rotation on the heavier side; child_right here
						// holds the left child. Cases -1 and 1 shrink the subtree, so parent moves
						// to the new subtree top and the walk goes on.
						if (2 == bf) {
							int child_right = this.pool.data[parent + 1/*TREE_LEFT*/];
							switch (this.pool.data[child_right + 3/*TREE_BF*/]) {
							case -1: {
								int grandchild = this.pool.data[child_right + 2/*TREE_RIGHT*/];
								this.rotateLeftDouble(parent, child_right, grandchild, Integer.MAX_VALUE);
								parent = grandchild;
								break;
							}
							// A balanced left child keeps the subtree's height after the lift,
							// leaving parent at 1 and child_right at -1 over the zeros the
							// rotation wrote, so rebalancing ends.
							case 0:
								this.rotateLeft(parent, child_right, Integer.MAX_VALUE);
								this.pool.data[child_right + 3/*TREE_BF*/] = -1;
								this.pool.data[parent + 3/*TREE_BF*/] = 1;
								break rebalance;
							case 1:
								this.rotateLeft(parent, child_right, Integer.MAX_VALUE);
								parent = child_right;
								break;
							default:
								break;
							}
						} else if (-2 == bf) {
							int child_left = this.pool.data[parent + 2/*TREE_RIGHT*/];
							switch (this.pool.data[child_left + 3/*TREE_BF*/]) {
							// Mirror cases for a right-heavy parent, where child_left holds the
							// right child.
							case -1:
								this.rotateRight(parent, child_left, Integer.MAX_VALUE);
								parent = child_left;
								break;
							case 0:
								this.rotateRight(parent, child_left, Integer.MAX_VALUE);
								this.pool.data[child_left + 3/*TREE_BF*/] = 1;
								this.pool.data[parent + 3/*TREE_BF*/] = -1;
								break rebalance;
							case 1: {
								int grandchild = this.pool.data[child_left + 1/*TREE_LEFT*/];
								this.rotateRightDouble(parent, child_left, grandchild, Integer.MAX_VALUE);
								parent = grandchild;
								break;
							}
							default:
								break;
							}
						} else if (0 != bf) {
							// subtree height unchanged
							break;
						}

						// next node
						int next = this.pool.data[parent + 0/*TREE_PARENT*/];
						if (!CMyAPIs.isRangeValid(data, next)) {
							break;
						}
						// Reaching here means this subtree lost a level, so the next node's factor
						// shifts on that side: a left child (smaller key) lowers it and a right
						// child raises it.
						if (this.pool.data[parent + 4/*TREE_KEY*/] < this.pool.data[next + 4/*TREE_KEY*/])
							this.pool.data[next + 3/*TREE_BF*/]--;
						else
							this.pool.data[next + 3/*TREE_BF*/]++;
						parent = next;
					}
				}
			}

			// 回收
			this.pool.release(node);
			// node is the slot actually unlinked (the predecessor after a swap), and release above
			// writes the free link into its word 0.
			this.size--;
		}
	}
}
