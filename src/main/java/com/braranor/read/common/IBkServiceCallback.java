package com.braranor.read.common;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 此接口是当前工程提供给系统使用，如果需要系统回调应用中rpc服务，则需要实现本接口并且使用
 * IBkService.registerCallback进行回调注册
 * 
 */
public interface IBkServiceCallback extends IInterface {

	/**
	 * 往调用者传送消息
	 * 
	 * @param data
	 */
	public void callback(final Bundle data)
			throws RemoteException;

}
