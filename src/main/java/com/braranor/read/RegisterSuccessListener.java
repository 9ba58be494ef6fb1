/*
 * Register button handler that checks four trimmed inputs through LoginDialogs static fields,
 * shows the first failure in an error dialog, and when all pass calls BkServiceClient.register and
 * then shows the register_confirm_email string as a long toast.
 */
package com.braranor.read;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class RegisterSuccessListener implements DialogInterface.OnClickListener {
	private EditText emailInput;
	private EditText nickNameInput;
	private Context context;
	private EditText passwordInput;
	private EditText phoneInput;
	private BkServiceClient callback;

	RegisterSuccessListener(EditText nick,EditText email, EditText phone, EditText password, Context context,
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
		// Stored by position: the nickname goes to cachedAccount, the email input to
		// cachedPassword, the phone input to cachedEmail and the password input to cachedPhone.
		// The email check then reads cachedPassword and the phone check reads cachedEmail.
		LoginDialogs.cachedAccount = this.nickNameInput.getText().toString().trim();
		LoginDialogs.cachedPassword = this.emailInput.getText().toString().trim();
		LoginDialogs.cachedEmail = this.phoneInput.getText().toString().trim();
		LoginDialogs.cachedPhone = this.passwordInput.getText().toString().trim();
		LoginDialogs.log.debug("nickName:" + LoginDialogs.cachedAccount + ",email:" + LoginDialogs.cachedPassword + ",phone:" + LoginDialogs.cachedEmail + ", password:***");
		// Order is nickname, email, phone, password, and only the first failure shows its dialog;
		// trimming makes an entry of only spaces count as empty. E.g. a valid nickname with an
		// empty email field stops at the email dialog.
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
		else {
			// The toast follows the register call directly in this handler, whatever register
			// does, and it appears only on this all-valid branch.
			this.callback.register(LoginDialogs.cachedAccount, LoginDialogs.cachedPassword, LoginDialogs.cachedEmail, LoginDialogs.cachedPhone);
			Toast.makeText(this.context, R.string.register_confirm_email, Toast.LENGTH_LONG).show();
		}
	}
}
