/*
 * Serves as the base for units of work that are started with execute(), record one error code and
 * message, and hand themselves back to a TaskResultSender when released. execute() runs the
 * subclass's run() and turns any thrown failure into error -100, unless an error was already set.
 * handleResponse() maps an HTTP handler's outcome onto negative error codes. recycle() passes the
 * task to the sender at most once, skips delivery if the task was cancelled, and drops the sender
 * so later calls do nothing. toBundle() exposes the error pair as "errcode" and "errmsg".
 */
package com.braranor.read;

import android.content.Context;
import android.os.Bundle;

public abstract class AbstractTask {
	private static final Logger log = LoggerFactory.getLogger();

	protected Context context = null;
	public ErrorInfo notifier = null;
	public NetworkManager observer = null;
	private TaskResultSender manager = null;
	private boolean cancelled = false;
	private AbstractTask parent = null;
	private int pendingCount = 0;
	/**
	 * Starts at -99 and changes only through setStatus.
	 */
	private int status = -99;
	private int errorCode = 0;
	private String errorMessage = "";
	private String tag = null;

	public AbstractTask(Context context, TaskResultSender sender) {
		this.context = context;
		this.manager = sender;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	protected final void setError(int code, String msg) {
		this.errorCode = code;
		this.errorMessage = msg;
	}

	public final void setCallback(ErrorInfo callback) {
		this.notifier = callback;
	}

	public final void setObserver(NetworkManager observer) {
		this.observer = observer;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns true when the response is fatal. A nonzero handler error is copied as is. Otherwise
	 * a status of 400 or more gives -2 with an empty message for 401, or -5 for any other status
	 * (for example 503 gives the httpError text plus " 503"). Otherwise an "X-Updating" header
	 * equal to "true" in any case gives -4. A null response returns false and leaves the error
	 * unchanged.
	 */
	protected final boolean handleResponse(AbstractHttpHandler response) {
		boolean bFatalError = false;
		if (null != response) {
			if (0 != response.getErrorCode()) {
				setError(response.getErrorCode(), response.getErrorMessage());
				log.errorIfEnabled("Error: " + errorCode + ", " + errorCode
						+ ": " + errorMessage);
				bFatalError = true;
			} else if (response.getStatusCode() >= 400) {
				log.errorIfEnabled("status: " + response.getStatusCode() + ","
						+ response.getUrl());
				if (401 == response.getStatusCode()) {
					setError(-2, "");
				} else {
					setError(-5,
							context.getString(R.string.httpError) + " "
									+ response.getStatusCode());
				}
				bFatalError = true;
			} else {
				String isUpdating = response.getHeader("X-Updating");
				if (null != isUpdating && isUpdating.length() > 0
						&& "true".equalsIgnoreCase(isUpdating)) {
					log.errorIfEnabled("[NetworkTask.request] server maintain");
					setError(-4,
							context
									.getString(R.string.serverMaintenanceError));
					bFatalError = true;
				}
			}
		}
		return bFatalError;
	}

	/**
	 * The sender is cleared whether or not delivery happened, so a cancelled task is dropped
	 * silently and a second call delivers nothing.
	 */
	protected void recycle() {
		if (null != manager) {
			if (!isCancelled()) {
				manager.deliverResult(this);
			}
			manager = null;
		}
	}

	public abstract void run();

	public final void onProgress(int progress) {
	}

	/**
	 * Subclasses can override this and add their own fields to the bundle that super returns.
	 */
	public Bundle toBundle() {
		Bundle data = new Bundle();
		data.putInt("errcode", errorCode);
		data.putString("errmsg", errorMessage);
		return data;
	}

	/**
	 * Synchronized together with isCancelled, so a cancel made on another thread is seen by the
	 * thread that calls recycle.
	 */
	public final synchronized void cancel() {
		cancelled = true;
	}

	public final synchronized boolean isCancelled() {
		return cancelled;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getTag() {
		return tag;
	}

	/**
	 * Catches Throwable, which includes Errors. An error code already set by run() is kept. Only
	 * when the code is still 0 does it become -100, with the modifyError text, the exception
	 * message and the class name. This method does not call recycle itself.
	 */
	public final void execute() {
		try {
			run();
		} catch (Throwable ex) {
			log.errorIfEnabled("[AbstractTask.execute]:" + ex.getMessage());
			if (errorCode == 0) {
				setError(-100,
						context.getString(R.string.modifyError) + " "
								+ ex.getMessage() + " "
								+ ex.getClass().getName());
			}
			DeviceUtil.logException(ex, "");
		}
	}

	public void onFinish() {
	}

	public final void releaseIfIdle() {
		if (pendingCount <= 0) {
			recycle();
		}
	}

	public final int getStatus() {
		return status;
	}
}
