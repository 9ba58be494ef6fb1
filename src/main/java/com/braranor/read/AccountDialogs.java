/*
 * Drives an account sign-in flow through chained Android alert dialogs and reads saved account
 * values. showLoginTypeDialog offers three choices, and its listener opens the register form,
 * opens the login form, or only records the time. Each form's submit listener copies the typed
 * text into the static fields here before validating it, so a form reopened after an error shows
 * what was typed. Error and cancel buttons mostly lead back to the login type list.
 * hasSavedCookies, isGeneralUserType and getUiCookie read the "account" entries through
 * AccountStore.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public final class AccountDialogs {

    /**
     * Package-visible so the listener classes of this package log through the same logger.
     */
    static final Logger logger = LoggerFactory.getLogger();

    /**
     * Last login identifier typed into the login form. LoginSubmitListener writes it, and
     * showAccountLoginDialog uses it to prefill. It is null until the first login submit.
     */
    static String account = null;

    /**
     * Written by each register or edit submit and used to prefill both forms built on the register
     * layout.
     */
    static String nickName = null;

    static String email = null;

    static String phone = null;

    /**
     * Shared by the login and register forms. A submit in either one overwrites it, so the other
     * form is then prefilled with the same value.
     */
    static String password = null;

    /**
     * Stores the current time string under show_reg_login_time in the private serial_prefs file.
     * commit() writes synchronously. This runs when the third login type item is chosen.
     */
    public static void saveRegLoginTime(Context context) {
        SharedPreferences sprefs = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sprefs.edit();
        String curTime = DateUtils.currentTimeString();
        editor.putString("show_reg_login_time", curTime);
        editor.commit();
    }

    /**
     * The item order matters: LoginTypeClickListener maps index 0 to registration, index 1 to
     * login, and any other index to saveRegLoginTime.
     */
    public static final void showLoginTypeDialog(Context context, ServiceClient callback) {
        CharSequence[] selectItems = new CharSequence[] { context.getString(R.string.login_type_group1),
                context.getString(R.string.login_type_group2), context.getString(R.string.login_type_group3) };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.login_type_dialog_title).setItems(
                selectItems, new LoginTypeClickListener(context, callback));
        builder.show();
    }

    /**
     * Maps a server error code to a title and message, with an OK button that returns to the login
     * type dialog. For example, 462 shows the second account error pair, 465 shows the generic
     * login prompt, and 500 shows the service error string as both title and message.
     */
    public static void showRegLoginError(Context context, ServiceClient callback, int errorCode) {
        logger.warnIfEnabled("regLoginErrorProcess, " + errorCode);

        String title = null;
        String msg = null;

        switch (errorCode) {
        case 461:
            title = context.getString(R.string.account_error_title01);
            msg = context.getString(R.string.account_error_msg01);
            break;

        case 462:
            title = context.getString(R.string.account_error_title02);
            msg = context.getString(R.string.account_error_msg02);
            break;

        case 463:
            title = context.getString(R.string.account_error_title03);
            msg = context.getString(R.string.account_error_msg03);
            break;

        case 464:
        case 465:
        case 466:
            title = context.getString(R.string.login_dialog_title);
            msg = context.getString(R.string.login_dialog_msg);
            break;

        default:
            title = context.getString(R.string.service_error);
            msg = context.getString(R.string.service_error);
            break;
        }

        AlertDialog.Builder msgDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.btn_ok, new RegErrorRetryListener(context, callback));

        msgDialog.create().show();
    }

    /**
     * True only when ui, cm and ti are all stored and ti, a start time in seconds, is at most five
     * days old.
     */
    public static final boolean hasSavedCookies(ContentResolver cr) {
        String ui = AccountStore.getValue(cr, "account", "ui");
        String cm = AccountStore.getValue(cr, "account", "cm");
        String ti = AccountStore.getValue(cr, "account", "ti");
        if (ui != null && cm != null && ti != null) {
            // Integer.parseInt throws NumberFormatException when ti is not a whole number, and
            // nothing here catches it.
            int startTime = Integer.parseInt(ti);
            // 3600 * 24 * 5 = 432000 seconds. With ti = 1000000, the cookies count as expired once
            // the current time passes 1432000.
            if (startTime + 3600 * 24 * 5 < TimeUtil.currentTimeSeconds()) {
                logger.infoIfEnabled("cookie is timeout," + ti + ",now:" + TimeUtil.currentTimeSeconds());
                return false;
            }
            logger.infoIfEnabled("now have cookies:" + ui + ",***," + ti + ",now:"
                    + TimeUtil.currentTimeSeconds());
            return true;
        } else {
            logger.infoIfEnabled("no any cookie saved");
            return false;
        }
    }

    /**
     * Inflates the register layout and prefills it from the values left by the last submit. Save
     * goes to RegisterSubmitListener, which validates the fields and calls ServiceClient.register.
     * Cancel goes to CancelRetryListener, which reopens the login type dialog.
     */
    public static final void showRegisterDialog(final Context context, final ServiceClient callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.register, null);
        EditText nicknameEdit = (EditText) view.findViewById(R.id.nick_name);
        EditText emailEdit = (EditText) view.findViewById(R.id.email);
        EditText mobileEdit = (EditText) view.findViewById(R.id.mobile);
        EditText passwordEdit = (EditText) view.findViewById(R.id.password);

        if (nickName != null) {
            nicknameEdit.setText(nickName);
        }
        if (email != null) {
            emailEdit.setText(email);
        }
        if (phone != null) {
            mobileEdit.setText(phone);
        }
        if (password != null) {
            passwordEdit.setText(password);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(
                R.string.register_dialog_title).setView(view).setPositiveButton(R.string.register_btn_save,
                new RegisterSubmitListener(nicknameEdit, emailEdit, mobileEdit, passwordEdit, context, callback));

        builder.setNegativeButton(R.string.register_btn_cancel, new CancelRetryListener(context, callback));

        builder.create().show();
    }

    /**
     * A missing usertype counts as a general user. A stored 2 or 3 does not count, and any other
     * number does. A non-numeric value makes parseInt throw.
     */
    public static final boolean isGeneralUserType(ContentResolver cr) {
        boolean isGeneralUser = true;
        String type = AccountStore.getValue(cr, "account", "usertype");
        if (type == null) {
            logger.infoIfEnabled("no any userType saved");
            isGeneralUser = true;
        } else {
            int t = Integer.parseInt(type);
            logger.infoIfEnabled("user type:" + t);

            isGeneralUser = (2 != t && 3 != t);
        }
        return isGeneralUser;
    }

    public static final String getUiCookie(ContentResolver cr) {
        return AccountStore.getValue(cr, "account", "ui");
    }

    /**
     * Uses the same form and prefill as showRegisterDialog but under the account title. Save goes
     * to RegisterToastSubmitListener, which also shows a hint toast after a valid submit. Cancel
     * only logs and closes the dialog; it does not return to the login type list.
     */
    public static final void showEditAccountDialog(Context context, ServiceClient callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.register, null);
        EditText nicknameEdit = (EditText) view.findViewById(R.id.nick_name);
        EditText emailEdit = (EditText) view.findViewById(R.id.email);
        EditText mobileEdit = (EditText) view.findViewById(R.id.mobile);
        EditText passwordEdit = (EditText) view.findViewById(R.id.password);

        if (nickName != null) {
            nicknameEdit.setText(nickName);
        }
        if (email != null) {
            emailEdit.setText(email);
        }
        if (phone != null) {
            mobileEdit.setText(phone);
        }
        if (password != null) {
            passwordEdit.setText(password);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(
                R.string.account_title).setView(view).setPositiveButton(R.string.account_btn_save,
                new RegisterToastSubmitListener(nicknameEdit, emailEdit, mobileEdit, passwordEdit, context, callback));

        builder.setNegativeButton(R.string.register_btn_cancel, new DismissListener());

        builder.create().show();
    }

    /**
     * Prefills the login layout from the static account and password. Login goes to
     * LoginSubmitListener. The negative button, labelled with btn_clear, reopens the login type
     * dialog.
     */
    public static final void showAccountLoginDialog(final Context context, final ServiceClient callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.umelogin, null);
        EditText nicknameEditText = (EditText) view.findViewById(R.id.pw_nickname);
        EditText passwordEditText = (EditText) view.findViewById(R.id.pw_password);

        if (account != null) {
            nicknameEditText.setText(account);
        }
        if (password != null) {
            passwordEditText.setText(password);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(
                R.string.login_title).setView(view).setPositiveButton(R.string.btn_login,
                new LoginSubmitListener(nicknameEditText, passwordEditText, context, callback));

        builder.setNegativeButton(R.string.btn_clear, new RetryCancelListener(context, callback));

        builder.create().show();
    }
    
}
