/*
 * Tagged wrapper around android.util.Log that prefixes each line with the caller's thread id, file
 * and line. trace, verbose, notice, debug and fatal discard their message. info, warn and error
 * log only when the class-wide level is at or below their priority.
 */
package com.braranor.read;

import android.util.Log;

public final class Logger2 {

	private static boolean enabled = false;
	/**
	 * Shared by every instance. Android priorities run from VERBOSE (2) to ASSERT (7), so at 7
	 * none of info (4), warn (5) or error (6) passes its check.
	 */
	private static int level = Log.ASSERT;
	private String tag = "UMeRead";
	
	public Logger2() {
		super();
	}

	public Logger2(String tag) {
		super();
		this.tag = tag;
	}

	/**
	 * Walks the current stack and picks the first frame that is not native, not in Thread
	 * (getStackTrace itself) and not in this class. It formats that frame as "[threadId:
	 * File.java:line]", and returns null if no such frame exists.
	 */
	private String getCallerInfo() {
		String caller = null;
			StackTraceElement[] stes = Thread.currentThread().getStackTrace();
			if (stes != null) {
				for (StackTraceElement ste : stes) {
					if (!ste.isNativeMethod()
							&& !ste.getClassName().equals(Thread.class.getName())
							&& !ste.getClassName().equals(
									this.getClass().getName())) {
						caller = "[" + Thread.currentThread().getId() + ": " + ste.getFileName() + ":"
								+ ste.getLineNumber() + "]";
						break;
					}
				}
			}
		return caller;
	}

	public final void trace(Object message) {
	}

	public final void verbose(Object message) {
	}

	public final void notice(Object message) {
	}

	public final void debug(Object message) {
	}

	public final void info(Object message) {
		if (level <= Log.INFO) {
			String caller = getCallerInfo();
			String logText = (caller == null) ? message.toString() : caller
					+ " - " + message;
			Log.i(tag, logText);
		}
	}

	public final void warn(Object message) {
		if (level <= Log.WARN) {
			String caller = getCallerInfo();
			String logText = (caller == null) ? message.toString() : caller
					+ " - " + message;
			Log.w(tag, logText);
		}
	}

	public final void error(Object message) {
		if (level <= Log.ERROR) {
			String caller = getCallerInfo();
			String logText = (caller == null) ? message.toString() : caller
					+ " - " + message;
			Log.e(tag, logText);
		}
	}

	public final void fatal(Object message) {
	}
}
