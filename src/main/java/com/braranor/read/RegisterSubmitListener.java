/*
 * Validates the registration form on submit and passes it to ServiceClient.register. The four
 * trimmed fields are first copied into AccountDialogs' static fields, then checked in the order
 * name, email, phone, password. The first failure shows its own error dialog and skips the later
 * checks. That dialog's OK reopens the register form prefilled with those values.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class RegisterSubmitListener implements DialogInterface.OnClickListener {

    private EditText nickEdit;

    private EditText emailEdit;

    private EditText phoneEdit;

    private EditText passwordEdit;

    private Context context;

    private ServiceClient callback;

    RegisterSubmitListener(EditText nickEdit, EditText emailEdit, EditText phoneEdit, EditText passwordEdit,
            Context context, ServiceClient callback) {
        this.nickEdit = nickEdit;
        this.emailEdit = emailEdit;
        this.phoneEdit = phoneEdit;
        this.passwordEdit = passwordEdit;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Saved before any check so a reopened form keeps every field, including the valid ones.
        // trim() turns input made only of spaces into an empty string.
        AccountDialogs.nickName = nickEdit.getText().toString().trim();
        AccountDialogs.email = emailEdit.getText().toString().trim();
        AccountDialogs.phone = phoneEdit.getText().toString().trim();
        AccountDialogs.password = passwordEdit.getText().toString().trim();

        AccountDialogs.logger.infoIfEnabled("nickName:" + AccountDialogs.nickName + ",email:"
                + AccountDialogs.email + ",phone:" + AccountDialogs.phone + ", password:***");

        // A name that is empty after trimming fails here.
        if (AccountDialogs.nickName == null || AccountDialogs.nickName.length() <= 0) {
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(context).setTitle(
                    R.string.register_name_check_error).setMessage(R.string.register_name_check_msg)
                    .setPositiveButton(R.string.btn_ok, new ConditionalDialogListener(true, context, callback));
            msgDialog.create().show();
        } else if (!DeviceUtil.isEmail(AccountDialogs.email)) {
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(context).setTitle(
                    R.string.register_email_check_error).setMessage(R.string.register_email_check_msg)
                    .setPositiveButton(R.string.btn_ok, new ConditionalDialogListener(true, context, callback));
            msgDialog.create().show();
        } else if (DeviceUtil.parsePhoneNumber(AccountDialogs.phone) == null) {
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(context).setTitle(
                    R.string.register_phone_check_error).setMessage(R.string.register_phone_check_msg)
                    .setPositiveButton(R.string.btn_ok, new ConditionalDialogListener(true, context, callback));
            msgDialog.create().show();
        } else if (AccountDialogs.password == null || AccountDialogs.password.length() <= 0) {
            AlertDialog.Builder msgDialog = new AlertDialog.Builder(context).setTitle(
                    R.string.register_password_check_error).setMessage(R.string.register_password_check_msg)
                    .setPositiveButton(R.string.btn_ok, new ConditionalDialogListener(true, context, callback));
            msgDialog.create().show();
        } else {
            // All four checks passed, so the values go to ServiceClient.register.
            callback.register(AccountDialogs.nickName, AccountDialogs.email, AccountDialogs.phone,
                    AccountDialogs.password);
        }
    }
}
