/*
 * Login button handler: it trims the two inputs into LoginDialogs static fields, checks the
 * account, then shows an error dialog or calls BkServiceClient.login.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class LoginClickListener implements DialogInterface.OnClickListener {
	private EditText accountInput;
	private Context context;
	private EditText passwordInput;
	private BkServiceClient callback;

	LoginClickListener(EditText input, EditText input2, Context context, BkServiceClient callback) {
		this.accountInput = input;
		this.passwordInput = input2;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The account text goes to LoginDialogs.cachedName and the password text to
		// LoginDialogs.cachedPhone, where other code reading those fields finds them.
		LoginDialogs.cachedName = this.accountInput.getText().toString().trim();
		LoginDialogs.cachedPhone = this.passwordInput.getText().toString().trim();
		LoginDialogs.log.debug("account:" + LoginDialogs.cachedName + ", password:***");
		// The account must pass AppUtils.isEmail or parse through AppUtils.parsePhoneNumber, or
		// the invalid-account dialog shows; a valid account with an empty password, such as one of
		// only spaces, shows login_no_password as both title and message.
		if ((AppUtils.isEmail(LoginDialogs.cachedName))
				|| (AppUtils.parsePhoneNumber(LoginDialogs.cachedName) != null))
			if ((LoginDialogs.cachedPhone == null) || (LoginDialogs.cachedPhone.length() <= 0))
				LoginDialogs.showResultDialog(this.context,
						R.string.login_no_password,
						R.string.login_no_password, false, this.callback);
			else
				this.callback.login(LoginDialogs.cachedName, LoginDialogs.cachedPhone);
		else
			LoginDialogs.showResultDialog(this.context, R.string.login_invalid_account_title,
					R.string.login_invalid_account_msg, false, this.callback);
	}
}
