/*
 * Base for connection monitors: keeps the context only through a weak reference, together with a
 * listener. The factory returns a ProxyMonitor subclass on both branches. The final start and stop
 * methods do nothing but call the overridable onStart and onStop hooks.
 */
package com.braranor.read;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ConnectionManager {
	/**
	 * Weak, so holding the manager does not keep the context from being collected.
	 */
	protected WeakReference contextRef;
	protected ConnectionListener listener;
	private static final Logger logger = LoggerFactory.getLogger();

	public ConnectionManager(Context context, ConnectionListener l) {
		this.contextRef = new WeakReference(context);
		this.listener = l;
	}

	public static ConnectionManager create(Context context,
			int omsProfileType, boolean no3G, ConnectionListener listener,
			String disableList) {
		ConnectionManager cm;
		if (no3G) {
			logger.warnIfEnabled("not supported OMS system:" + omsProfileType);
			cm = new ProxyMonitor(context, listener);
		} else {
			cm = new ProxyMonitor(context, listener);
		}
		return cm;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onRelease() {
	}

	public final void start() {
		onStart();
	}

	public final void stop() {
		onStop();
	}
}
