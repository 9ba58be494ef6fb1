/*
 * Packs a task's outcome into a Bundle, posts it to the service under a request id, and then runs
 * an optional callback. Two static helpers strip markup and decode Base64 text XORed with a key.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.service.UmeService;

public class TaskResultSender {

	public UmeService service;
	public Bundle extras;
	public int requestId;
	public Runnable callback;

	public TaskResultSender() {

	}

	public TaskResultSender(UmeService service, Bundle extras, int requestId,
			Runnable callback) {
		this.service = service;
		this.extras = extras;
		this.requestId = requestId;
		this.callback = callback;
	}

	public void deliverResult(AbstractTask task) {
		try {
			// Keys are layered in order: taskid from getStatus, then extras, then the task's own
			// bundle, so each later putAll overwrites keys of the same name.
			Bundle result = new Bundle();
			if (task != null) {
				result.putInt("taskid", task.getStatus());
			}
			result.putAll(this.extras);
			if (task != null) {
				Bundle taskResult = task.toBundle();
				if (taskResult != null) {
					result.putAll(taskResult);
				}
			} else {
				// A null task is reported as errcode -100 with the localized error text plus No
				// TaskDef.
				result.putInt("errcode", -100);
				String errmsg = service.getResources().getString(
						R.string.haserror);
				errmsg += " No TaskDef";
				result.putString("errmsg", errmsg);
			}

			this.service.postMessage(result, requestId);
		} catch (Exception e) {
			UmeService.getLogger().errorIfEnabled(e.getMessage());
		}

		// The callback runs even when building or posting the result failed.
		if (null != callback) {
			callback.run();
		}
	}

	/**
	 * Drops every character from < through the next >, plus spaces, CR, LF and tabs; an unclosed <
	 * drops the rest. Example: <b>a b</b> followed by a newline gives ab.
	 */
	public static String stripTags(String mgsource) {
		if ((null == mgsource) || (mgsource.length() <= 0)) {
			return mgsource;
		}

		char[] mgchar = mgsource.toCharArray();

		StringBuffer rsb = new StringBuffer(mgchar.length);

		boolean mgisfind = false;
		for (char s : mgchar) {
			if (mgisfind) {
				if ('>' == s) {
					mgisfind = false;
				}

				continue;
			}
			if ('<' == s) {
				mgisfind = true;
				continue;
			}

			if ((' ' == s) || ('\r' == s) || ('\n' == s) || ('\t' == s)) {
				continue;
			}

			rsb.append(s);
		}

		String rs = rsb.toString();
		return rs;
	}

	/**
	 * Strips tags and whitespace, Base64-decodes the rest, XORs byte i with byte i mod key length
	 * of the UTF-8 key, and reads the result as UTF-8. Example: with a 3-byte key, data byte 4
	 * uses key byte 1. Any failure prints to stderr and returns null.
	 */
	public static String xorDecodeHex(String hexstr, String aotuvalue) {
		if (null == hexstr || hexstr.length() <= 0 || null == aotuvalue
				|| aotuvalue.length() <= 0) {
			System.err.println("Invalid param: " + hexstr + ", key="
					+ aotuvalue);
			return null;
		}

		try {
			String data = stripTags(hexstr);
			if (null == data || data.length() <= 0) {
				System.err.println("Invalid param: " + hexstr + ", key="
						+ aotuvalue);
				return null;
			}

			byte[] bytedata = Base64Decoder.decode(data);
			if (null == bytedata) {
				System.err.println("Failed to dehex: " + hexstr);
				return null;
			}

			byte[] akey = aotuvalue.getBytes("UTF-8");
			
			byte[] outbyte = new byte[bytedata.length];
			
			int keyindex = 0;
			int keylen = akey.length;
			for(int i = 0; i < bytedata.length; i++) {
				outbyte[i] = (byte)(bytedata[i] ^ (akey[keyindex]));
				keyindex++;
				keyindex = keyindex % keylen;
			}

			String outstr = new String(outbyte, "UTF-8");

			return outstr;
		} catch (Throwable e) {
			System.err.println("Exception " + e);
		}
		return null;
	}
}
