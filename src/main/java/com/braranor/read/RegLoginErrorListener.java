/*
 * OK handler for the register-login error dialog: whatever button index arrives, it reopens the
 * login choice list with the stored context and callback.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;

final class RegLoginErrorListener implements DialogInterface.OnClickListener {
    private Context context;
	private BkServiceClient callback;

	RegLoginErrorListener(Context context, BkServiceClient callback) {
        this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
        LoginDialogs.showLoginChoiceDialog(context, callback);
	}
}
