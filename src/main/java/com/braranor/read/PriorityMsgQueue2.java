package com.braranor.read;

import android.util.Log;

/**
 * A simple priority queue implement with java vector
 */
final class PriorityMsgQueue2 extends WaitQueue2 {
	/**
	 * Number of queued messages per priority 0 to 5. Items are stored grouped by priority, with
	 * lower values nearer the head.
	 */
	private int countsByPriority[] = new int[6];

	public PriorityMsgQueue2() {
		super();
	}

	/**
	 * Get the first item in the queue. this method will be blocked if there is no item in the queue.
	 */
	@Override
	public final synchronized Object take() {
		QueueMessage rlt = (QueueMessage) super.take();
		// The guard keeps the counters from going below zero.
		if (rlt != null && countsByPriority[rlt.priority] > 0) {
			--countsByPriority[rlt.priority];
		}
		return rlt;
	}

	public final synchronized void removeByWhat(int what) {
		// Walking backwards keeps removals from shifting indices not yet visited.
		for (int i = count - 1; i >= 0; i--) {
			QueueMessage msg = (QueueMessage) items.elementAt(i);
			if (null == msg) {
				items.removeElementAt(i);
			} else if (msg.what == what) {
				items.removeElementAt(i);
				if (countsByPriority[msg.priority] > 0) {
					--countsByPriority[msg.priority];
				}
			} else {
				continue;
			}
			--count;
		}
	}

	/**
	 * Add an item to thr queue.
	 */
	public final synchronized boolean enqueue(QueueMessage t, int priority) {
		if (t == null) {
			Log.e("PriorityMsgQueue", "obj is null");
			return false;
		}

		int insertPos = 0;
		// The new item goes after every item of equal or lower priority value, keeping FIFO order
		// within a priority. For example, counts {2,1,0,…} with priority 1 give position 3.
		for (int i = 0; i <= priority; i++) {
			insertPos += countsByPriority[i];
		}
		items.insertElementAt(t, insertPos);
		countsByPriority[priority]++;

		count++;

		try {			
			// Wakes one blocked take for the one added item.
			notify();			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public final synchronized void clear() {
		for (int i = count - 1; i >= 0; i--) {
			QueueMessage msg = (QueueMessage) items.elementAt(i);
			if (null == msg) {
				items.removeElementAt(i);
			} else {
				items.removeElementAt(i);
				if (countsByPriority[msg.priority] > 0) {
					--countsByPriority[msg.priority];
				}
			}
			--count;
		}
	}
}
