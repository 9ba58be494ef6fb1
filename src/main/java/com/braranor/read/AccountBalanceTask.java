/*
 * Fetches the account balance. doWork joins the server base URL to the income-list path and hands
 * an AccountBalanceCallback to the task listener. The callback then feeds the response body to
 * parseAccountXml and afterwards to cacheAccount. parseAccountXml writes the first money element
 * it meets into AccountProvider, and cacheAccount stores the raw body in a BlockCache under the
 * user-income-list file name.
 */
package com.braranor.read;

import android.content.Context;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class AccountBalanceTask extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();
	public AccountBalanceTask(Context context, RequestInfo requestTag) {
		super(context, requestTag);
	}
	
	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new AccountBalanceCallback(this);
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getIncomeListUrl();
		callback.setAutoFollow(false);
		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}
	
	/**
	 * Returns false when the cache at getOlpPath cannot be opened; otherwise it returns whatever
	 * put3 reports for writing the body.
	 */
	protected static boolean cacheAccount(byte[] responseBody) {
		boolean result = true;
		String name = UrlBuilder.getUserIncomeListFileName();
		
		String path = UrlBuilder.getOlpPath();
		final BlockCache fileCache = new BlockCache();
		// entries older than one hundred days expire
		if (!fileCache.open(path, true, System.currentTimeMillis() - 8640000000L)) {
			log.fatal("error to open " + path);
			result = false;
		} else {
			result = fileCache.put3(name, responseBody, 0);
		}
		return result;
	}
	
	//into AccountProvider
	protected boolean parseAccountXml(InputStream is, String charset) {
		try {
			KXmlParser parser = new KXmlParser();
			// A null encoding lets KXmlParser detect it from the stream.
			parser.setInput(is, null);
			
			// Moves onto the root start tag, so the loop below walks the root's children.
			parser.nextTag();
			
			// The loop ends at the first event that is not a start tag, such as the root's end
			// tag. A child holding nested elements makes nextText throw, which lands in the catch.
			while (XmlPullParser.START_TAG == parser.nextTag()) {
				String name = parser.getName();
				if (name == null || name.length() <= 0) {
					continue;
				}
				// Lower-casing makes the match case-insensitive, so MONEY and Money both count as
				// money.
				name = name.toLowerCase();
				String value = (String)parser.nextText();
				log.debug(name + ":" + value);
				//set the value
				if ("money".equals(name)) {
					log.debug("change money to be:" + value);
					AccountProvider.setConfig(context.getContentResolver(), "account", "money", value);
					// Only the first money element is stored; any children after it are not read.
					break;
				} 
			}
		} catch (Exception e) {    
			log.fatal("[ReportContactIdTask]"+ e.getMessage());
		}
		return false;
	}
	
	@Override
	protected void release() {
		// super.release runs only while isFinished() is false.
		if (!this.isFinished()) {
			super.release();
		}
	}
}
