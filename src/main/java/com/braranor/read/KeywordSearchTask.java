/*
 * Searches by keyword and caches the raw reply. run builds the URL with
 * buildSearchBookUrl(keyword) and hands a KeywordSearchCallback to the observer, which then calls
 * saveToCache on this same task.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

/**
 * 关键字查询执行类
 * @see KeywordSearchCallback
 */
public final class KeywordSearchTask extends AbstractTask {
	static final Logger logger = LoggerFactory.getLogger();
	// 关键字
	private String keyword = null;

	/**
	 * 构造函数
	 * @param c		App级Context对象
	 * @param o		观察者对象
	 * @param keyword	关键字
	 */
	public KeywordSearchTask(Context c, TaskResultSender o, final String keyword) {
		super(c, o);
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		// 根据服务器返回数据，缓存数据结果
		AbstractHttpHandler callback = new KeywordSearchCallback(this);

		String requestParam = FunUrlBuilder.buildSearchBookUrl(keyword);
		final String url = FunUrlBuilder.getBaseUrl(context) + requestParam;

		if (App.debugMode) {
			logger.verbose("m_keyword: " + keyword + ",url:"+url);
		}

		callback.disableReport(false);
		this.observer.executeRequest("", url, null, null, callback, false, this.getTag());
		if (App.debugMode) {
			logger.verbose("end of doExecute");
		}
	}

	/**
	 * 搜索结果保存到缓存
	 * @param array 结果数据缓冲区
	 * @return 成功返回true，否则返回false
	 */
	protected final boolean saveToCache(byte[] array) {
		boolean result = false;
		// Unlike the static saveToCache methods of the other tasks, this one builds the file name
		// from the keyword, so the keyword selects which cache file in the Olt directory is
		// written.
		String fileName = FunUrlBuilder.getFunListPath(keyword);
		String path = FunUrlBuilder.getOltDirectory();
		FileCache cache = new FileCache();
		if (!cache.open(path, true, System.currentTimeMillis()-604800000L)) {
			logger.errorIfEnabled("error to open " + path);
		} else {
			result = cache.put2(fileName, array, 0);
		}
		return result;
	}

	@Override
	protected final void recycle() {
		// When the task is cancelled, the base class recycle is skipped.
		if (!this.isCancelled()) {
			super.recycle();
		}
	}
}
