package com.braranor.read;

import android.os.Bundle;

/**
 * Base of the service's action handlers: each builds a task for an "__action" and submits it.
 */
public abstract class ActionHandler {

	protected ReaderEnv params = null;

	/** dispatcher that queues and runs the tasks */
	protected ErrorInfo primaryHelper = null;

	/** HTTP client the tasks send through */
	protected NetworkManager secondaryHelper = null;

	public ActionHandler(ReaderEnv env) {
		this.params = env;
		this.primaryHelper = env.proxyMonitor;
		this.secondaryHelper = env.proxyCallback;
	}

	/**
	 * Returns the task id, or a negative value when the action is not handled.
	 */
	public abstract int handle(Bundle data, TaskResultSender sender);
}
