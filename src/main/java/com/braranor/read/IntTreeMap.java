/*
 * Stores int keys and int values in a height-balanced binary search tree. Each node is a slot in
 * one shared NodePool array, addressed by its start index, and -1 marks an absent link. put and
 * remove first locate the key with findNode. They then take or return slots through the pool's
 * free list and restore balance with the four rotation helpers. Those helpers rewire parent links
 * and can replace root. A node's balance is its left height minus its right height, and the public
 * methods synchronize on the map.
 */
package com.braranor.read;

/**
 * AVL tree mapping int keys to int values. Each node takes six ints in the
 * pool: parent, left, right, balance, key, value.
 */
public class IntTreeMap {
	private int size;

	private int root;

	private NodePool nodes;

	public IntTreeMap() {
	}

	public IntTreeMap(int initialCapacity, int growthStep) {
		this.size = 0;
		// -1 marks an empty tree; findNode and insertNode test for it.
		this.root = -1;
		this.nodes = null;
		// The pool holds at least 32 slots and grows by at least 16, so new IntTreeMap(10, 0) gets
		// 32 slots that grow 16 at a time.
		this.nodes = new NodePool(6, Math.max(initialCapacity, 32),
				Math.max(growthStep, 16));
	}

	/**
	 * Lifts left, the left child of parent, into parent's place. left's right subtree becomes
	 * parent's left subtree, and parent becomes left's right child. Both balances end at 0, which
	 * fits insertion; remove corrects them when the child was balanced.
	 */
	private void rotateLeft(int parent, int left, int compare) {
		if (this.nodes == null || this.root < 0)
			return;
		int[] nd = this.nodes.data;
		if (!NodeBounds.isValid(nd, parent) || !NodeBounds.isValid(nd, left))
			return;
		int p = nd[parent + 0];
		nd[left + 0] = p;
		if (NodeBounds.isValid(nd, p)) {
			// Keys tell which child pointer of the grandparent to rewrite: a parent key above the
			// grandparent's means the parent hung on its right.
			if (nd[parent + 4] > nd[p + 4]) {
				nd[p + 2] = left;
			} else {
				nd[p + 1] = left;
			}
		} else {
			this.root = left;
		}

		int lr = nd[left + 2];
		nd[parent + 1] = lr;
		if (NodeBounds.isValid(nd, lr))
			nd[lr + 0] = parent;
		nd[parent + 0] = left;
		nd[left + 2] = parent;
		nd[parent + 3] = 0;
		nd[left + 3] = 0;
	}

	/**
	 * Double rotation for a left-heavy node whose left child leans right. currentNode, the child's
	 * right child, rises to the top with child on its left and node on its right. Its old left and
	 * right subtrees move to child's right and node's left.
	 */
	private void rotateLeftRight(int node, int child, int currentNode,
			int parent) {
		if (this.nodes == null || this.root < 0)
			return;
		int[] nd = this.nodes.data;
		if (!NodeBounds.isValid(nd, node) || !NodeBounds.isValid(nd, child)
				|| !NodeBounds.isValid(nd, currentNode))
			return;
		// The risen node's old balance sets the new ones: 1 gives child 0 and node -1, -1 gives
		// child 1 and node 0, and 0 leaves both at 0.
		int diff = nd[currentNode + 3];
		int p = nd[node + 0];
		nd[currentNode + 0] = p;
		if (NodeBounds.isValid(nd, p)) {
			if (nd[node + 4] > nd[p + 4]) {
				nd[p + 2] = currentNode;
			} else {
				nd[p + 1] = currentNode;
			}
		} else {
			this.root = currentNode;
		}
		int cr = nd[currentNode + 2];
		nd[node + 1] = cr;
		if (NodeBounds.isValid(nd, cr))
			nd[cr + 0] = node;

		int cl = nd[currentNode + 1];
		nd[child + 2] = cl;
		if (NodeBounds.isValid(nd, cl))
			nd[cl + 0] = child;
		nd[currentNode + 1] = child;
		nd[child + 0] = currentNode;
		nd[currentNode + 2] = node;
		nd[node + 0] = currentNode;
		if (diff == 0) {
			nd[child + 3] = 0;
			nd[node + 3] = 0;
		} else if (1 == diff) {
			nd[child + 3] = 0;
			nd[node + 3] = -1;
		} else {
			nd[child + 3] = 1;
			nd[node + 3] = 0;
		}
		nd[currentNode + 3] = 0;
	}

	/**
	 * Mirror of rotateLeft: p, the right child of pp, takes pp's place. p's left subtree moves to
	 * pp's right, and pp becomes p's left child, with both balances reset to 0.
	 */
	private void rotateRight(int pp, int p, int compare) {
		if (this.nodes == null || this.root < 0)
			return;
		int[] nd = this.nodes.data;
		if (!NodeBounds.isValid(nd, pp) || !NodeBounds.isValid(nd, p))
			return;
		int rp = nd[pp + 0];
		nd[p + 0] = rp;
		if (NodeBounds.isValid(nd, rp)) {
			if (nd[pp + 4] > nd[rp + 4]) {
				nd[rp + 2] = p;
			} else {
				nd[rp + 1] = p;
			}
		} else {
			this.root = p;
		}
		int rl = nd[p + 1];
		nd[pp + 2] = rl;
		if (NodeBounds.isValid(nd, rl))
			nd[rl + 0] = pp;
		nd[pp + 0] = p;
		nd[p + 1] = pp;
		nd[pp + 3] = 0;
		nd[p + 3] = 0;
	}

	/**
	 * Mirror double rotation for a right-heavy node whose right child leans left: currentNode
	 * rises, with node on its left and child on its right.
	 */
	private void rotateRightLeft(int node, int child, int currentNode, int parent) {
		if (this.nodes == null || this.root < 0)
			return;

		int[] nd = this.nodes.data;

		if (!NodeBounds.isValid(nd, node) || !NodeBounds.isValid(nd, child)
				|| !NodeBounds.isValid(nd, currentNode))
			return;
		int p = nd[node + 0];
		nd[currentNode + 0] = p;
		if (NodeBounds.isValid(nd, p)) {
			if (nd[node + 4] > nd[p + 4]) {
				nd[p + 2] = currentNode;
			} else {
				nd[p + 1] = currentNode;
			}
		} else {
			this.root = currentNode;
		}
		int ln = nd[currentNode + 1];
		nd[node + 2] = ln;
		if (NodeBounds.isValid(nd, ln))
			nd[ln + 0] = node;

		int rn = nd[currentNode + 2];
		nd[child + 1] = rn;
		if (NodeBounds.isValid(nd, rn))
			nd[rn + 0] = child;
		nd[currentNode + 1] = node;
		nd[node + 0] = currentNode;
		nd[currentNode + 2] = child;
		nd[child + 0] = currentNode;
		// Read after the relinking, which never touches this field; 1 gives child -1 and -1 gives
		// node 1.
		int diff = nd[currentNode + 3];
		if (diff == 0) {
			nd[child + 3] = 0;
			nd[node + 3] = 0;
		} else if (1 == diff) {
			nd[child + 3] = -1;
			nd[node + 3] = 0;
		} else {
			nd[child + 3] = 0;
			nd[node + 3] = 1;
		}
		nd[currentNode + 3] = 0;
	}

	/**
	 * Walks down from the root comparing keys and returns the matching slot index, or a negative
	 * value when the key is absent or the tree is empty.
	 */
	private int findNode(int key) {
		if (this.nodes == null || this.root < 0)
			return -1;

		int depth = 0;
		int node = this.root;
		int[] nd = this.nodes.data;
		while (node >= 0 && depth < 32) {
			if (!NodeBounds.isValid(nd, node))
				return -1;
			int v = nd[node + 4];
			if (key > v) {
				node = nd[node + 2];
			} else if (key < v) {
				node = nd[node + 1];
			} else
				break;
			depth++;
		}
		// After 32 steps down the search reports absent even if the key lies deeper; a balanced
		// tree reaches that depth only with millions of entries.
		if (depth >= 32) {
			System.err.println("Max depth exceed!!!!");
			node = -1;
		}
		return node;
	}

	/**
	 * A missing key yields Integer.MIN_VALUE, so a stored Integer.MIN_VALUE cannot be told apart
	 * from absence.
	 */
	public final synchronized int get(int key) {
		int N = findNode(key);
		int[] nd = this.nodes.data;
		return NodeBounds.isValid(nd, N) ? nd[N + 5]
				: Integer.MIN_VALUE;
	}

	/**
	 * Overwrites the value of an existing key. Otherwise it pops a free slot, growing the pool
	 * first when the list is empty, fills in key and value, and links the slot in with insertNode.
	 */
	public final synchronized void put(int key, int value) {
		int N = findNode(key);
		int[] nd = this.nodes.data;
		if (NodeBounds.isValid(nd, N)) {
			nd[N + 5] = value;
		} else {
			NodePool pool = this.nodes;
			if (pool.data == null || pool.freeHead < 0) {
				// free list exhausted: grow the pool by growthStep nodes
				int newCapacity = pool.capacity + pool.growthStep;
				int[] grown = new int[pool.nodeSize * newCapacity];
				System.arraycopy(pool.data, 0, grown, 0, pool.data.length);
				pool.data = grown;
				// New slots begin at the old end: with 32 slots and step 16, the array grows from
				// 192 to 288 ints and slots 192 through 282 join the list.
				pool.linkFreeNodes(pool.capacity * pool.nodeSize);
				pool.capacity = newCapacity;
			}
			if (pool.data != null && pool.freeHead >= 0
					&& pool.freeHead <= pool.data.length - pool.nodeSize) {
				N = pool.freeHead;
				// A free slot's first int holds the next free index, so this pop advances the list
				// head.
				pool.freeHead = pool.data[N];
			} else {
				N = -1;
			}
			if (N >= 0) {
				int[] data = this.nodes.data;
				data[N + 4] = key;
				data[N + 5] = value;
				boolean inserted = insertNode(N);
				// insertNode refuses duplicates and bad indices; the slot then returns to the pool
				// and size stays unchanged.
				if (!inserted) {
					this.nodes.release(N);
				} else {
					this.size++;
				}
			}
		}
	}

	/**
	 * Hangs slot N as a leaf under its key, then climbs back up adjusting balances and rotates at
	 * the first ancestor that reaches 2 or -2. Returns false only for an invalid slot or a key
	 * already present.
	 */
	private boolean insertNode(int N) {
		if (this.nodes == null)
			return false;
		int[] nd = this.nodes.data;
		if (!NodeBounds.isValid(nd, N))
			return false;

		if (!NodeBounds.isValid(nd, this.root)) {
			nd[N + 0] = -1;
			nd[N + 1] = -1;
			nd[N + 2] = -1;
			nd[N + 3] = 0;
			this.root = N;
			return true;
		}

		int t = this.root;
		// Overwritten in the first loop pass, since the root is valid here.
		int p = Integer.MAX_VALUE;

		int key = nd[N + 4];
		while (NodeBounds.isValid(nd, t)) {
			int v = nd[t + 4];
			if (key > v) {
				p = t;
				t = nd[t + 2];
			} else if (key < v) {
				p = t;
				t = nd[t + 1];
			} else {
				return false;
			}
		}
		nd[N + 0] = p;
		nd[N + 1] = -1;
		nd[N + 2] = -1;
		nd[N + 3] = 0;
		boolean bParentLetf = key <= nd[p + 4];
		if (!bParentLetf) {
			nd[p + 2] = N;
		} else {
			nd[p + 1] = N;
		}

		int cNode = N;

		while (NodeBounds.isValid(nd, p)) {
			int diff = nd[p + 3];

			// The new key lies in an ancestor's left subtree exactly when it is smaller than that
			// ancestor's key, so the comparison tells which side grew.
			bParentLetf = key < nd[p + 4];

			if (bParentLetf)
				diff++;
			else {
				diff--;
			}
			nd[p + 3] = diff;

			// One rotation restores the subtree's old height after an insert, so the climb stops.
			// Inserting 3, 2, 1 leaves 3 at balance 2 with left child 2 at 1, so rotateLeft makes
			// 2 the root over 1 and 3.
			if (2 == diff) {
				switch (nd[cNode + 3]) {
				case -1:
					rotateLeftRight(p, cNode, nd[cNode + 2], Integer.MAX_VALUE);
					break;
				case 1:
					rotateLeft(p, cNode, Integer.MAX_VALUE);
				}
				return true;
			}if (-2 == diff) {
				switch (nd[cNode + 3]) {
				case -1:
					rotateRight(p, cNode, Integer.MAX_VALUE);
					break;
				case 1:
					rotateRightLeft(p, cNode, nd[cNode + 1], Integer.MAX_VALUE);
				}
				return true;
			}if (diff == 0) {
				break;
			}
			// Balance 1 or -1 means this subtree grew, so the next ancestor must be adjusted too.
			cNode = p;
			p = nd[p + 0];
		}

		return true;
	}

	/**
	 * Deletes the key if present, releasing one slot and lowering size by one; an absent key is
	 * ignored.
	 */
	public final synchronized void remove(int iKey) {
		int pNode = findNode(iKey);
		if (!NodeBounds.isValid(this.nodes.data, pNode)) {
			return;
		}
		if (this.nodes == null) {
			pNode = -1;
		} else {
			int[] nd = this.nodes.data;
			if (!NodeBounds.isValid(nd, pNode)) {
				pNode = -1;
			} else {
				if ((NodeBounds.isValid(nd, nd[pNode + 1]))
						&& (NodeBounds.isValid(nd, nd[pNode + 2]))) {
					// two children: swap entries with the in-order predecessor
					int pIn = nd[pNode + 1];
					// The predecessor is the rightmost node of the left subtree, so it has no
					// right child and unlinking its slot needs only one relink.
					while (NodeBounds.isValid(nd, nd[pIn + 2])) {
						pIn = nd[pIn + 2];
					}
					int tT = nd[pIn + 4];
					int tV = nd[pIn + 5];
					nd[(pIn + 4)] = nd[(pNode + 4)];
					nd[(pIn + 5)] = nd[(pNode + 5)];
					nd[(pNode + 4)] = tT;
					nd[(pNode + 5)] = tV;
					// From here the slot to unlink is the predecessor's, which now carries the
					// removed entry.
					pNode = pIn;
				}
				int cNode;
				// At most one child remains here, and cNode may be an absent link.
				if (NodeBounds.isValid(nd, nd[pNode + 1])) {
					cNode = nd[pNode + 1];
				} else
					cNode = nd[pNode + 2];
				int p = nd[pNode + 0];
				if (NodeBounds.isValid(nd, p)) {
					// The parent's left pointer tells the side; losing a left child lowers the
					// parent's balance by one, losing a right child raises it.
					boolean bParentLeft = nd[p + 1] == pNode;
					if (bParentLeft)
						nd[(p + 3)] -= 1;
					else {
						nd[(p + 3)] += 1;
					}
					if (bParentLeft)
						nd[p + 1] = cNode;
					else {
						nd[p + 2] = cNode;
					}
					if (NodeBounds.isValid(nd, cNode)) {
						nd[cNode + 0] = p;
					}

					int cp = p;

					// Climbs from the parent of the unlinked slot. Unlike insertion, a rotation
					// here can shorten the subtree, so the climb may continue after it.
					rebalance:
					while (NodeBounds.isValid(nd, cp)) {
						int diff = nd[(cp + 3)];

						if (2 == diff) {
							int left = nd[cp + 1];
							switch (nd[left + 3]) {
							// Left child leans right: double rotation, after which the risen node
							// lr, now balanced, is where the climb resumes.
							case -1: {
								int lr = nd[left + 2];
								rotateLeftRight(cp, left, lr, Integer.MAX_VALUE);
								cp = lr;
								break;
							}
							// Left child balanced: the single rotation keeps the subtree height,
							// so the balances are set to -1 and 1 by hand and the climb ends.
							case 0:
								rotateLeft(cp, left, Integer.MAX_VALUE);

								nd[(left + 3)] = -1;
								nd[(cp + 3)] = 1;
								break rebalance;
							case 1:
								rotateLeft(cp, left, Integer.MAX_VALUE);
								cp = left;
								break;
							default:
								break;
							}
						} else if (-2 == diff) {
							int right = nd[cp + 2];
							switch (nd[right + 3]) {
							case -1:
								rotateRight(cp, right, Integer.MAX_VALUE);
								cp = right;
								break;
							case 0:
								rotateRight(cp, right, Integer.MAX_VALUE);

								nd[(right + 3)] = 1;
								nd[(cp + 3)] = -1;
								break rebalance;
							case 1: {
								int rl = nd[right + 1];
								rotateRightLeft(cp, right, rl, Integer.MAX_VALUE);
								cp = rl;
								break;
							}
							default:
								break;
							}
						} else if (diff != 0)
							break;
						// Reached with balance 0, either directly or after a rotation; the subtree
						// lost height, so the parent's balance must shift.
						int lastP = cp;
						cp = nd[cp + 0];
						if (!NodeBounds.isValid(nd, cp))
							break;
						// Comparing the child's key with the parent's tells which side shrank: the
						// left lowers the balance, the right raises it.
						if (nd[lastP + 4] < nd[cp + 4])
							nd[(cp + 3)] -= 1;
						else
							nd[(cp + 3)] += 1;
					}
				} else {
					// The unlinked node was the root, so its only child, if any, becomes the new
					// root.
					this.root = cNode;
					if (NodeBounds.isValid(nd, cNode)) {
						nd[cNode + 0] = -1;
					}
				}
			}
		}

		// Releases the slot actually unlinked, which after a swap is the predecessor's.
		this.nodes.release(pNode);
		this.size -= 1;
	}
}
