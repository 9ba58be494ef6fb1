package com.braranor.read;

/**
 * Runs the service's network tasks one at a time on a worker thread, lower priority values first.
 * CookieHttpClient holds a single connection, so one worker is enough.
 */
public final class RequestDispatcher implements Runnable {
	private static final Logger2 log = LoggerFactory2.getLogger();

	private CountSource idSource = null;
	private PriorityMsgQueue2 queue = new PriorityMsgQueue2();
	private QueueMessage current = null;
	private boolean stopped = false;
	private Thread worker = null;

	public RequestDispatcher(CountSource idSource) {
		this.idSource = idSource;
		worker = new Thread(this, "RequestDispatcher");
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Queues the task and returns its id, which is also the "taskid" of its result.
	 */
	public final int dispatch(NetworkTask task, int priority) {
		if (task == null) {
			return -1;
		}
		priority = Math.max(Math.min(priority, 5), 0);
		int id = idSource.count();
		task.setResultListener(this);
		task.setStatus(id);
		queue.enqueue(new QueueMessage(id, priority, task), priority);
		return id;
	}

	/**
	 * No task is queued for the request; the caller gets a fresh id.
	 */
	public final int flush() {
		return idSource.count();
	}

	/**
	 * Drops a queued task, or marks the running one finished so that no result is sent.
	 */
	public final void cancel(int id) {
		queue.removeByWhat(id);
		synchronized (this) {
			if (current != null && current.what == id) {
				current.task.finish();
			}
		}
	}

	public final void stop() {
		synchronized (this) {
			stopped = true;
		}
		queue.clear();
		worker.interrupt();
	}

	@Override
	public final void run() {
		while (true) {
			QueueMessage msg = (QueueMessage) queue.take();
			synchronized (this) {
				if (stopped) {
					return;
				}
				if (msg == null || msg.task.isFinished()) {
					continue;
				}
				current = msg;
			}
			try {
				msg.task.execute();
				msg.task.tryRelease();
			} catch (Throwable t) {
				log.fatal("task " + msg.what + ": " + t.getMessage());
			}
			synchronized (this) {
				current = null;
			}
		}
	}
}
