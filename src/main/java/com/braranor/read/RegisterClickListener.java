/*
 * Register button handler: it trims four inputs into LoginDialogs static fields and checks them in
 * a fixed order. The first failed check shows an error dialog with the flag set to true. Only when
 * all checks pass does it call BkServiceClient.register with the four values.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class RegisterClickListener implements DialogInterface.OnClickListener {
	private EditText emailInput;
	private EditText nickNameInput;
	private Context context;
	private EditText passwordInput;
	private EditText phoneInput;
	private BkServiceClient callback;

	RegisterClickListener(EditText nick,EditText email, EditText phone, EditText password, Context context,
			BkServiceClient callback) {
		nickNameInput = nick;
		emailInput = email;
		phoneInput = phone;
		passwordInput = password;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Values are stored by position: the nickname goes to cachedAccount, the email input to
		// cachedPassword, the phone input to cachedEmail and the password input to cachedPhone.
		// The checks below and the register call read these same fields, so they must change
		// together.
		LoginDialogs.cachedAccount = nickNameInput.getText().toString().trim();
		LoginDialogs.cachedPassword = emailInput.getText().toString().trim();
		LoginDialogs.cachedEmail = phoneInput.getText().toString().trim();
		LoginDialogs.cachedPhone = passwordInput.getText().toString().trim();
		LoginDialogs.log.debug("nickName:" + LoginDialogs.cachedAccount + ",email:" + LoginDialogs.cachedPassword + ",phone:" + LoginDialogs.cachedEmail + ", password:***");
		// Checks run nickname, email, phone, then password, and only the first failure is shown;
		// e.g. a blank nickname with a bad email shows only the nickname dialog. After trimming,
		// an entry of only spaces counts as empty.
		if ((LoginDialogs.cachedAccount == null) || (LoginDialogs.cachedAccount.length() <= 0))
			LoginDialogs.showResultDialog(this.context,
					R.string.reginster_no_nickname_title, R.string.reginster_no_nickname_msg, true,
					this.callback);
		else if (!AppUtils.isEmail(LoginDialogs.cachedPassword))
			LoginDialogs.showResultDialog(this.context,
					R.string.reginster_no_email_title, R.string.reginster_no_email_msg, true,
					this.callback);
		else if (AppUtils.parsePhoneNumber(LoginDialogs.cachedEmail) == null)
			LoginDialogs.showResultDialog(this.context,
					R.string.reginster_no_phone_title, R.string.reginster_no_phone_msg, true,
					this.callback);
		else if ((LoginDialogs.cachedPhone == null) || (LoginDialogs.cachedPhone.length() <= 0))
			LoginDialogs.showResultDialog(this.context,
					R.string.reginster_no_password_title, R.string.reginster_no_password_msg, true,
					this.callback);
		else
			this.callback.register(LoginDialogs.cachedAccount, LoginDialogs.cachedPassword, LoginDialogs.cachedEmail, LoginDialogs.cachedPhone);
	}
}
