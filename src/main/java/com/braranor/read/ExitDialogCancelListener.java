package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Cancel on the login dialog logs and goes back to the login choice dialog.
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
		LoginDialogs.showLoginChoiceDialog(this.context, this.callback);
	}
}
