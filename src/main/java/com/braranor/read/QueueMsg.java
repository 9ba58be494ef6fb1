package com.braranor.read;

/**
 * One queued request: the id it was given, its priority (0..5) and the task to run.
 */
final class QueueMsg {
	public int type;
	public int priority;
	public Object task;

	QueueMsg(int type, int priority, Object task) {
		this.type = type;
		this.priority = priority;
		this.task = task;
	}
}
