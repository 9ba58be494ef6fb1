/*
 * Base for a unit of work that runs subclass logic through execute, records an error code and
 * message, and hands itself back to its RequestInfo through sendResult when released. Subclasses
 * call checkResponse on each HTTP reply to turn transport errors, HTTP status codes and a
 * maintenance header into negative error codes. execute converts a throwable from doWork into code
 * -100 unless an error was already set. release sends the result at most once and skips it for
 * finished tasks. toBundle exposes the code and message.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Bundle;

/**
 * Base Task, <br>
 * used quickly to implement a specific task.
 * 
 */
public abstract class NetworkTask {

	private static final Logger2 logger = LoggerFactory2.getLogger();

	protected Context context = null;

	public RequestDispatcher resultListener = null;

	public CookieHttpClient taskListener = null;

	private RequestInfo manager = null;

	private boolean finished = false;

	private NetworkTask parent = null;

	/**
	 * Private and never changed in this class, so it stays 0 and tryRelease always reaches
	 * release.
	 */
	private int pendingCount = 0;

	/**
	 * -99 marks a status that setStatus has not yet assigned.
	 */
	private int status = -99;

	private int errorCode = 0;

	private String errorMessage = "";

	private String tag = null;

	public NetworkTask(Context c, RequestInfo manager) {
		context = c;
		this.manager = manager;
	}

	public abstract void doWork();

	public final void setStatus(int status) {
		this.status = status;
	}

	protected final void setError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public final void setTaskListener(CookieHttpClient l) {
		taskListener = l;
	}

	public final void setResultListener(RequestDispatcher l) {
		resultListener = l;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns true only when an error was recorded. A null response returns false without setting
	 * an error. For example, status 401 gives -2, status 503 gives -5 with the status appended to
	 * the message, and an "X-Updating: true" header, in any case, gives -4.
	 */
	protected final boolean checkResponse(AbstractHttpHandler2 response) {
		boolean hasError = true;
		if (null == response) {
			// no response
			hasError = false;
		} else if (0 != response.getErrorCode()) {
			// general error
			setError(response.getErrorCode(), response.getErrorMessage());
			logger.fatal("Error: " + errorCode + ", " + errorCode + ": "
					+ errorMessage);
		} else if (response.getStatusCode() >= 400) {
			logger.fatal("status: " + response.getStatusCode());
			if (401 == response.getStatusCode()) {
				// Unauthorized
				setError(-2, "");
			} else {
				setError(-5, context
						.getString(R.string.ume_cmm_undefined_error)
						+ " " + response.getStatusCode());
			}
		} else {
			// check server status
			String maintain = response.getHeader("X-Updating");
			if (null != maintain && maintain.length() > 0
					&& "true".equalsIgnoreCase(maintain)) {
				// maintain status, data not available
				logger.fatal("[NetworkTask.request] server maintain");
				setError(-4, context
						.getString(R.string.ume_cmm_maintain_info));
			} else {
				// response success
				hasError = false;
			}
		}

		return hasError;
	}

	protected void release() {
		// Clearing manager after sendResult makes later calls do nothing, and a finished task
		// never sends its result.
		if (null != manager && !isFinished()) {
			manager.sendResult(this);

			manager = null;
		}
	}

	public final void setProgress(int percent) {

	}

	/**
	 * Keys are "errcode" and "errmsg"; a task without an error gives 0 and "".
	 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putInt("errcode", errorCode);
		b.putString("errmsg", errorMessage);
		return b;
	}

	/**
	 * Synchronized with isFinished so the flag set on one thread is seen by release on another.
	 */
	public final synchronized void finish() {
		finished = true;
	}

	public final synchronized boolean isFinished() {
		return finished;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getTag() {
		return tag;
	}

	public final void execute() {
		try {
			doWork();
		} catch (Throwable tr) {
			logger.fatal("[AbstractTask.execute]:" + tr.getMessage());
			// An error code already set by doWork is kept, so the specific failure is not
			// overwritten by the generic -100.
			if (errorCode == 0) {
				// set error code
				setError(-100, context
						.getString(R.string.ume_cmm_task_run_error)
						+ " " + tr.getMessage() + " " + tr.getClass().getName());
			}

			AppUtils.logError(tr, "");
		}
	}

	public void onComplete() {

	}

	public final void tryRelease() {
		if (pendingCount <= 0) {
			release();
		}
	}

	public final int getStatus() {
		return status;
	}
}
