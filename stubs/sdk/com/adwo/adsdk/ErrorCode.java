// Stand-in for the Adwo SDK's error code: the two getters the project reads.
package com.adwo.adsdk;

public class ErrorCode {

	private final int code;
	private final String text;

	public ErrorCode(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorString() {
		return text;
	}
}
