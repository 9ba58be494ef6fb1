package com.braranor.read;

public class ProxyListener {

	/**
	 * call when ui should reset
	 */
	public void onReset() {
		// do nothing
	}
	
	/**
	 * call when status update
	 */
	public void onStatus(int status, String desc) {
		// do nothing
	}
	
	/**
	 * call when proxy changed
	 */
	public void onProxyChanged(boolean hasProxy, String host, int port) {
		// do nothing
	}
	
}
