package com.braranor.read;

import android.os.Bundle;
import android.util.Log;

/**
 * Handles the "network" group. Its one action, "cached_download", goes to the download queue,
 * which answers the caller's callback id; the file already on disk is kept unless always_recheck.
 */
public final class NetworkActionHandler extends ActionHandler {

	public NetworkActionHandler(ReaderEnv params) {
		super(params);
	}

	@Override
	public final int handle(Bundle param, TaskResultSender sender) {
		String action = param.getString("__action");
		int tid = -1;

		if ("cached_download".equals(action)) {
			tid = params.cacheStore.downloadFile(param.getString("url"), null, param.getString("uri"),
					true, false, sender.requestId, param.getString("flowtag"),
					param.getBoolean("always_recheck", false));
		} else {
			Log.e("ActionNetwork", "Unrecognized action. action: " + action);
		}
		return tid;
	}
}
