package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Cancel on this dialog logs and then hands the context and callback to saveRegLoginTime.
 */
final class ExitDialogCancelListener implements DialogInterface.OnClickListener {
	private Context context;
	private BkServiceClient callback;

	ExitDialogCancelListener(Context context, BkServiceClient callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		LoginDialogs.log.debug("cancel");
		LoginDialogs.saveRegLoginTime(this.context, this.callback);
	}
}
