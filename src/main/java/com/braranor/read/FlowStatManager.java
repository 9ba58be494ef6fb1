/*
 * Accumulates network byte counts: a running total, plus per-keyword sums kept in a map, where a
 * null or empty keyword counts as "book". Both adders are synchronized on the manager, so
 * concurrent callers do not lose updates, and negative values are logged and ignored.
 */
package com.braranor.read;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlowStatManager {
	volatile int configVersion;
	private Map flowStatMap;
	Context context;
	/**
	 * Stays -1 until the config listener records an upload time.
	 */
	long lastUploadTime;
	public long totalBytes;

	public FlowStatManager(ReaderContext ctx) {
		this.flowStatMap = new HashMap();
		this.lastUploadTime = -1L;
		this.configVersion = -1;
		this.totalBytes = 0L;

		FlowStatConfigListener listener = new FlowStatConfigListener(this);
		this.context = ctx.context;
	}

	public final synchronized void addTotalBytes(long bytes) {
		if (bytes < 0L)
			Log.e("FlowStatMgr", "Invalid param. value=" + bytes);
		else 
			totalBytes += bytes;
	}

	public final synchronized void addFlowStat(String keyword, long bytes) {
		if (bytes < 0L)
			Log.e("FlowStatMgr", "Invalid param: name=" + keyword + ", bytes=" + bytes);
		else {
			// This call re-enters the same monitor, which Java allows, so the total and the map
			// change under one lock.
			addTotalBytes(bytes);
			String name = null;
			if ((keyword == null) || (keyword.length() <= 0))
				name = "book";
			else
				name = keyword;

			// For example, adding 100 and then 50 under "book" leaves 150 in the map.
			Long size = (Long) this.flowStatMap.get(name);
			if (size != null)
				size = Long.valueOf(bytes + size.longValue());
			else {
				size = Long.valueOf(bytes);
			}
			this.flowStatMap.put(name, size);
		}
	}
}
