package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;

/**
 * checkfunctionentry: reloads the function entries from the conf rows and stamps the fetch time
 * that UmeService.refreshOnResume checks. The code names no server endpoint for the entries.
 */
public final class FunctionEntryCheckTask extends NetworkTask {

	public FunctionEntryCheckTask(Context context, RequestInfo requestTag) {
		super(context, requestTag);
	}

	@Override
	public void doWork() {
		ContentResolver cr = context.getContentResolver();
		AppConfig.getInstance(context).loadFunctionEntries(cr);
		AccountProvider.setConfig(cr, "functionentry", "_LastFetchTime", Long.toString(System.currentTimeMillis()));
	}
}
