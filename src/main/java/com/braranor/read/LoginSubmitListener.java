/*
 * Handles submit in the login dialog. It copies the trimmed account and password into
 * AccountDialogs' shared static fields and checks them. On failure it shows an error dialog whose
 * OK reopens the login form; on success it calls ServiceClient.login.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class LoginSubmitListener implements DialogInterface.OnClickListener {

    private EditText accountEdit;

    private EditText passwordEdit;

    private Context context;

    private ServiceClient callback;

    LoginSubmitListener(EditText accountEdit, EditText passwordEdit, Context context, ServiceClient callback) {
        this.accountEdit = accountEdit;
        this.passwordEdit = passwordEdit;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stored before validation so a reopened login dialog shows what was typed. Because of
        // trim(), input made only of spaces becomes empty.
        AccountDialogs.account = accountEdit.getText().toString().trim();
        AccountDialogs.password = passwordEdit.getText().toString().trim();
        AccountDialogs.logger.infoIfEnabled("account:" + AccountDialogs.account + ", password:***");

        // The account must look like an email address or parse as a phone number. The phone parse
        // runs only when the email test fails.
        if (!DeviceUtil.isEmail(AccountDialogs.account) && DeviceUtil.parsePhoneNumber(AccountDialogs.account) == null) {
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(context).setTitle(R.string.login_error_title).setMessage(
                    R.string.login_error_msg).setPositiveButton(R.string.btn_ok,
                    new ConditionalDialogListener(false, context, callback));
            msgDialog.create().show();
        } else if (AccountDialogs.password == null || AccountDialogs.password.length() <= 0) {
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(context).setTitle(
                    R.string.password_error_title).setMessage(R.string.password_error_title).setPositiveButton(
                    R.string.btn_ok, new ConditionalDialogListener(false, context, callback));
            msgDialog.create().show();
        } else {
            // All checks passed, so the credentials are handed to ServiceClient.login.
            callback.login(AccountDialogs.account, AccountDialogs.password);
        }
    }
}
