/*
 * Base for network monitors. It holds the context weakly, plus a listener; start and stop forward
 * to the onStart and onStop hooks, which do nothing here. The create factory returns a
 * ProxyMonitor2 from both branches, and suportProxy only decides whether a notice with apiVer is
 * logged.
 */
package com.braranor.read;

import android.content.Context;

import java.lang.ref.WeakReference;

public class MonitorBase {
	private static final Logger2 log = LoggerFactory2.getLogger();
	
	protected WeakReference contextRef;
	protected ProxyListener listener;
	
	public MonitorBase(Context ctx, ProxyListener listener) {
		// Because the context is held weakly, subclasses must check get() for null before each
		// use.
		this.contextRef = new WeakReference(ctx);
		this.listener = listener;
	}

	public void onStart() {

	}

	public void onStop() {

	}

	public void onDestroy() {
		
	}

	public final void start() {
		onStart();
	}

	public final void stop() {
		onStop();
	}
	
	public static MonitorBase create(Context ctx, int apiVer, boolean suportProxy, ProxyListener listener, String caller) {
		MonitorBase item;
		
		if (suportProxy) {
			log.notice("not supported OMS system:" + apiVer);
			item = new ProxyMonitor2(ctx, listener);
		} else {
			item = new ProxyMonitor2(ctx, listener);
		}
			
		return item;
	}

}
