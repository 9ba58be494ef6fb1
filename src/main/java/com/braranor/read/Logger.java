/*
 * Level-filtered wrapper over android.util.Log that writes under one tag per instance and prefixes
 * each message with the calling thread id, source file and line. level and enabled are static, so
 * they apply to every Logger. verbose and debug check both, info, warn and error check only the
 * level, and the IfEnabled variants add the enabled check.
 */
package com.braranor.read;

import android.util.Log;

// A logger for according log levels
public final class Logger {
    private static int level = Log.VERBOSE;
    private static boolean enabled = true;

    public Logger() {
        tag = "ReaderApp";
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    private String tag;

    /**
     * Walks the current stack and builds "[threadId: File:line]" from the first frame that is not
     * native, not in Thread and not in Logger, which is the logger's caller. Returns null when no
     * such frame exists.
     */
    private String getCallerTag() {
        final StackTraceElement[] ar = Thread.currentThread().getStackTrace();

        if (null == ar) {
            return null;
        }

        for (StackTraceElement ste : ar) {
            if (ste.isNativeMethod()) {
                continue;
            }

            if (ste.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (ste.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            return "[" + Thread.currentThread().getId()
                    + ": " + ste.getFileName()
                    + ":" + ste.getLineNumber() + "]";
        }
        return null;
    }

    public final void verbose(final Object msg) {
        if (!enabled) {
            return;
        }

        // Log priorities rise from VERBOSE to ERROR, so a call is dropped when its priority is
        // below level.
        if (level > Log.VERBOSE) {
            return;
        }

        final String atag = getCallerTag();
        // When no caller tag is found, msg must be non-null because toString is called on it.
        final String amsg = null == atag ? msg.toString() : (atag + " - " + msg);
        Log.v(tag, amsg);
    }

    public final void debug(final Object msg) {
        if (!enabled) {
            return;
        }

        if (level > Log.DEBUG) {
            return;
        }

        final String atag = getCallerTag();
        final String amsg = null == atag ? msg.toString() : (atag + " - " + msg);
        Log.d(tag, amsg);
    }

    public final void info(final Object msg) {
        if (level > Log.INFO) {
            return;
        }

        final String atag = getCallerTag();
        final String amsg = null == atag ? msg.toString() : (atag + " - " + msg);
        Log.i(tag, amsg);
    }

    public final void warn(final Object msg) {
        if (level > Log.WARN) {
            return;
        }

        final String atag = getCallerTag();
        final String amsg = null == atag ? msg.toString() : (atag + " - " + msg);
        Log.w(tag, amsg);
    }

    public final void error(final Object msg) {
        if (level > Log.ERROR) {
            return;
        }

        final String atag = getCallerTag();
        final String amsg = null == atag ? msg.toString() : (atag + " - " + msg);
        Log.e(tag, amsg);
    }

    public final void infoIfEnabled(final Object msg) {
        if (enabled) {
            info(msg);
        }
    }

    public final void warnIfEnabled(final Object msg) {
        if (enabled) {
            warn(msg);
        }
    }

    public final void errorIfEnabled(final Object msg) {
        if (enabled) {
            error(msg);
        }
    }
}
