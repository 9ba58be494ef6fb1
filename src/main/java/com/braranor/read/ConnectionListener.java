/*
 * Callback hooks for connection results, errors and readiness, all no-ops.
 */
package com.braranor.read;

public class ConnectionListener {
	public void onResult(boolean success, String message, int code) {
	}

	public void onError(int code, String message) {
	}

	public void onReady() {
	}
}
