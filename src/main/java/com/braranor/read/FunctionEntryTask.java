package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Reloads the per-feature url overrides (conf group "functionentry") and stamps the check time
 * that the service reads to run this at most once an hour.
 */
public final class FunctionEntryTask extends AbstractTask {

	public FunctionEntryTask(Context context, TaskResultSender sender) {
		super(context, sender);
	}

	@Override
	public final void run() {
		ContentResolver cr = context.getContentResolver();
		ConfigLoader.getInstance(context).loadFunctionEntries(cr);
		AccountStore.setValue(cr, "functionentry", "_LastFetchTime",
				Long.toString(System.currentTimeMillis()));
	}
}
