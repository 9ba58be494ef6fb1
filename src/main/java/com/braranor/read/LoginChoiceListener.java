/*
 * Routes a pick from the login choice list. Index 0 opens the register-login form and 1 opens the
 * account login form; any other index, including the third (cancel) item, stores the current date
 * through saveRegLoginTime.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class LoginChoiceListener implements DialogInterface.OnClickListener {
    private Context context;
	private BkServiceClient callback;

	LoginChoiceListener(Context context, BkServiceClient callback) {
        this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		LoginDialogs.log.debug("on click "+choice);
		// The cases follow the order of the items built in showLoginChoiceDialog, so reordering
		// that array changes what each entry does.
		switch (choice) {
		case 0:
			LoginDialogs.showLoginDialog(context, callback);
			break;
		case 1:
			LoginDialogs.showAccountDialog(context, callback);
			break;
		default:
			LoginDialogs.saveRegLoginTime(context);
			break;
		}
	}
}
