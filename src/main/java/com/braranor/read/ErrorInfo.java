package com.braranor.read;

import java.util.Hashtable;

/**
 * Task dispatcher of the service: gives each submitted task an id, queues it by priority and runs
 * it on a worker thread, which hands the result on through the task's recycle.
 */
public final class ErrorInfo implements Runnable {
	private static final Logger log = LoggerFactory.getLogger();

	private CountSource idSource = null;
	private PriorityMsgQueue queue = new PriorityMsgQueue();
	/** submitted tasks that have not ended, by id */
	private Hashtable pending = new Hashtable();
	private Thread worker = null;
	private volatile boolean stopped = false;

	public ErrorInfo(CountSource idSource) {
		this.idSource = idSource;
		worker = new Thread(this, "ErrorInfo");
		worker.start();
	}

	/**
	 * Returns the task's id, which the result carries back under "taskid".
	 */
	public final int submit(AbstractTask task, int priority) {
		int id = idSource.count();
		task.setStatus(id);
		task.setCallback(this);
		pending.put(Integer.valueOf(id), task);
		queue.offer(new QueueMsg(id, priority, task), priority);
		return id;
	}

	/**
	 * Network failures are not recovered from here, so no task is queued.
	 */
	public final int checkNetwork() {
		return -1;
	}

	/**
	 * A cancelled task is dropped from the queue, or, when already running, ends without a result.
	 */
	public final void cancelTask(int id) {
		queue.removeByType(id);
		AbstractTask task = (AbstractTask) pending.remove(Integer.valueOf(id));
		if (task != null) {
			task.cancel();
		}
	}

	public final void shutdown() {
		stopped = true;
		queue.clear();
		pending.clear();
		worker.interrupt();
	}

	@Override
	public final void run() {
		while (!stopped) {
			QueueMsg msg = (QueueMsg) queue.take();
			if (msg == null) {
				continue;
			}
			AbstractTask task = (AbstractTask) msg.task;
			if (task.isCancelled()) {
				continue;
			}
			try {
				task.execute();
				task.releaseIfIdle();
			} catch (Throwable e) {
				log.errorIfEnabled("task " + msg.type + " failed: " + e.getMessage());
			}
			pending.remove(Integer.valueOf(msg.type));
		}
	}
}
