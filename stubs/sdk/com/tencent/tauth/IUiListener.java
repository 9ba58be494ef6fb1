// Stand-in for the QQ connect SDK's result listener: the callbacks the project implements.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
