// Stand-in for the QQ connect SDK's error report: the fields the project reads.
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorDetail;
}
