/*
 * Requests the user's book list: run joins the base URL and buildUserBookListBaseUrl and hands a
 * UserBookListCallback to the observer, which parses the reply.
 */
package com.braranor.read;

import android.content.Context;

/**
 * 获取在线书籍列表执行类
 * @see UserBookListCallback
 */
public final class UserBookListTask extends AbstractTask {
	static final Logger logger = LoggerFactory.getLogger();
	/**
	 * 构造函数
	 * @param c		App级Context对象
	 * @param o		观察者对象
	 * @param showList		未使用
	 */
	public UserBookListTask(Context c, TaskResultSender o, final boolean showList) {
		super(c, o);
	}

	@Override
	public final void run() {
		AbstractHttpHandler callback = new UserBookListCallback(this);
		final String url = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildUserBookListBaseUrl();
		callback.disableReport(false);
		this.observer.executeRequest("", url, null, null, callback, false, this.getTag());
	}

	@Override
	protected final void recycle() {
		// A cancelled task skips the base class recycle.
		if (!this.isCancelled()) {
			super.recycle();
		}
	}
}
