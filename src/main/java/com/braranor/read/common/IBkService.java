package com.braranor.read.common;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface to the book service. Each call may throw RemoteException if the remote process
 * is gone. doAction runs synchronously or asynchronously depending on flag, and returns a result
 * code.
 */
public interface IBkService extends IInterface {

	/**
	 * 执行某项动作 A_中的定义
	 * 
	 * @param data
	 *            传入数据，定义请看 A_中定义
	 * @param flag
	 *            同步/异步 A_SYNC/A_ASYNC
	 * @return 结果码
	 */
	public int doAction(final Bundle data, int flag)
			throws RemoteException;

	/**
	 * 注册回调函数
	 * 
	 * @param cb
	 *            回调
	 * @return 注册结果
	 */
	public int registerCallback(final IBkServiceCallback cb)
			throws RemoteException;

	/**
	 * 注销回调
	 * 
	 * @param cb
	 *            回调
	 */
	public void unregisterCallback(final IBkServiceCallback cb)
			throws RemoteException;

	/**
	 * 设置回调模式： 直接方式 ， 事务方式
	 * 
	 * @param mode
	 *            C_USE_SESSION_MODE/C_USE_DIRECT_MODE
	 */
	public void setMode(int mode) throws RemoteException;

	/**
	 * 根据bookId获取bookinfo
	 * 
	 * @return BookInfo null: 没有
	 */
	public Bundle getBookInfo(final String bookId)
			throws RemoteException;

	/**
	 * 根据bookId或bookmd5判断是否存在此书籍
	 */
	public boolean hasBook(final String bookId,
			final String md5) throws RemoteException;

	/**
	 * 添加书籍
	 */
	public int addDownload(final String url,
			final String md5, final boolean autoUpdate,
			final boolean wifiOnly, final int priority,
			final String query) throws RemoteException;

	/**
	 * Takes the same arguments as addDownload, plus size, category, status and a notify switch.
	 */
	public int addBook(final String url,
			final String md5, final int size,
			final int category, final int status,
			final boolean autoUpdate, final boolean wifiOnly,
			final boolean notify, final int priority,
			final String query) throws RemoteException;
}
