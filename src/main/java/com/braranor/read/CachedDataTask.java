/*
 * Requests a list from the server and stores the raw reply in a file cache. run joins the base URL
 * and buildRmBookAdListUrl and hands a CachedDataCallback to the observer, and that callback later
 * calls saveToCache with the body.
 */
package com.braranor.read;

import android.content.Context;

/**
 * 获取数据并缓存结果的执行类
 * @see CachedDataCallback
 */
public final class CachedDataTask extends AbstractTask {
	static final Logger logger = LoggerFactory.getLogger();

	/**
	 * 构造函数
	 * @param c		App级Context对象
	 * @param o		观察者对象
	 */
	public CachedDataTask(Context c, TaskResultSender o) {
		super(c, o);
	}

	protected static boolean saveToCache(byte[] content) {
		boolean result = false;
		String fileName = FunUrlBuilder.getConsumeListFileName();
		String path = FunUrlBuilder.getOlpDirectory();
		FileCache cache = new FileCache();
		// The time passed is now minus 8640000000 ms (100 days); the body goes to the consume-list
		// file in the Olp directory.
		if (!cache.open(path, true, System.currentTimeMillis() - 8640000000L)) {
			logger.errorIfEnabled("error to open " + path);
		} else {
			result = cache.put2(fileName, content, 0);
		}
		return result;
	}

	@Override
	public final void run() {
		// 根据服务器返回数据，缓存数据结果
		AbstractHttpHandler callback = new CachedDataCallback(this);
		final String url = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildRmBookAdListUrl();
		callback.disableReport(false);
		this.observer.executeRequest("", url, null, null, callback, false, this.getTag());
	}

	@Override
	protected final void recycle() {
		// When the task is cancelled, the base class recycle is skipped.
		if (!this.isCancelled()) {
			super.recycle();
		}
	}
}
