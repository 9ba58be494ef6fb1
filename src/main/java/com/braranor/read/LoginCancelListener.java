/*
 * Handles the cancel button of the register-login form by logging it and reopening the login
 * choice list with the same context and callback, so cancelling returns the user to that list.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
    private Context context;
	private BkServiceClient callback;

	LoginCancelListener(Context context, BkServiceClient callback) {
        this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		 LoginDialogs.log.debug("cancel");
		 LoginDialogs.showLoginChoiceDialog(context, callback);
	}

}
