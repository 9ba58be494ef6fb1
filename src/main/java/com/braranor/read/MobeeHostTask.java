package com.braranor.read;

import android.content.Context;

/**
 * Re-reads the server host and the back-up hosts from the client config.
 */
public final class MobeeHostTask extends AbstractTask {

	public MobeeHostTask(Context context, TaskResultSender sender) {
		super(context, sender);
	}

	@Override
	public final void run() {
		ConfigLoader.reload(context);
	}
}
