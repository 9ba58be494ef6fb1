/*
 * Fetches the income list, updates the stored balance from it and caches the raw reply. run
 * requests buildIncomeListUrl with a MoneyUpdateCallback, and that callback calls parseResponse
 * and then saveToCache on the body.
 */
package com.braranor.read;

import android.content.Context;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取数据、更新余额并缓存结果的执行类
 * @see MoneyUpdateCallback
 */
public final class MoneyUpdateTask extends AbstractTask {
	static final Logger logger = LoggerFactory.getLogger();
	/**
	 * 构造函数
	 * @param c		App级Context对象
	 * @param o		观察者对象
	 */
	public MoneyUpdateTask(Context c, TaskResultSender o) {
		super(c, o);
	}
	
	protected static boolean saveToCache(byte[] content) {
		boolean result = false;
		String fileName = FunUrlBuilder.getIncomeListFileName();
		String path = FunUrlBuilder.getOlpDirectory();
		FileCache cache = new FileCache();
		// Opens the Olp directory with now minus 8640000000 ms (100 days) and writes the
		// income-list file there.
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
		AbstractHttpHandler callback = new MoneyUpdateCallback(this);
		final String url = FunUrlBuilder.getBaseUrl(context) + FunUrlBuilder.buildIncomeListUrl();
		callback.disableReport(false);
		this.observer.executeRequest("", url, null, null, callback, false, this.getTag());
	}

	/**
	 * 服务器回复数据解析，遇到money元素时更新余额
	 * @param in            服务器回复数据输入流
	 * @param contentEncoding 数据编码
	 * @return 始终返回<code>false</code>
	 */
	protected final boolean parseResponse(InputStream in, String contentEncoding) {
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(in, null);
			parser.nextTag();
			// Scans the root's direct children in order; each must contain only text, or nextText
			// throws and the exception ends the scan with no balance change.
			while (XmlPullParser.START_TAG == parser.nextTag()) {
				String elementName = parser.getName();
				if (elementName == null || elementName.length() <= 0) {
					continue;
				}
				final String innerName = elementName.toLowerCase();
				String txt = parser.nextText();
				logger.infoIfEnabled(innerName + ":" + txt);
				if("money".equals(innerName)) {
					logger.infoIfEnabled("change money to be:"+txt);
					// Stores the money text as given, untrimmed, under "account"/"money" through
					// the content resolver, and stops at the first money element: for
					// <r><money>12.5</money><money>3</money></r> the balance becomes 12.5.
					AccountStore.setValue(context.getContentResolver(), "account", "money", txt);
					return false;
				} 
			}
		} catch (Exception e) {
			logger.errorIfEnabled("[ReportContactIdTask]"+e.getMessage());
		}
		
		return false;
	}

	@Override
	protected final void recycle() {
		if (!this.isCancelled()) {
			super.recycle();
		}
	}
}
