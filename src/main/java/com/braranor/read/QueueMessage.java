package com.braranor.read;

/**
 * Item of PriorityMsgQueue2: a dispatched task under its id (what) and priority 0..5.
 */
final class QueueMessage {
	final int what;
	final int priority;
	final NetworkTask task;

	QueueMessage(int what, int priority, NetworkTask task) {
		this.what = what;
		this.priority = priority;
		this.task = task;
	}
}
