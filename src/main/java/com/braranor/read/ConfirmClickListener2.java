/*
 * Dialog button handler that opens the login dialog when built with showLogin true and the account
 * dialog otherwise, passing the same Context and BkServiceClient to either one.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	private boolean flag;
	private Context context;
	private BkServiceClient callback;

	ConfirmClickListener2(boolean showLogin, Context context,
			BkServiceClient callback) {
		this.flag = showLogin;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (this.flag)
			LoginDialogs.showLoginDialog(this.context, this.callback);
		else
			LoginDialogs.showAccountDialog(this.context, this.callback);
	}
}
