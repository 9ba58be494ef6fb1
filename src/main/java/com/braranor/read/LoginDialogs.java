/*
 * Builds the account dialogs: a choice list, a register-login form, an account login form, a
 * register form, and error and result dialogs, along with checks on stored account data. Every
 * dialog receives the same context and BkServiceClient callback and passes them on to its button
 * listeners. This is why cancelling the register-login form or dismissing an error reopens
 * showLoginChoiceDialog, and the flow loops back to the list. Form fields are pre-filled from
 * static cached strings, and account state is read through AccountProvider.getConfig under the
 * account section.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public final class LoginDialogs {
	static final Logger2 log = LoggerFactory2.getLogger();

	/**
	 * These static strings outlive any dialog and are only read in the code here, to pre-fill
	 * fields when a form opens; a null value leaves its field empty.
	 */
	static String cachedName = null;
	static String cachedAccount = null;
	static String cachedPassword = null;
	static String cachedEmail = null;
	static String cachedPhone = null;

	/**
	 * Inflates user_register_info and shows it. The positive button hands all four fields, the
	 * context and the callback to RegisterClickListener, and the negative button goes to
	 * LoginCancelListener, which reopens the choice list.
	 */
	public final static void showLoginDialog(Context context, BkServiceClient callback) {
		View loginView = LayoutInflater.from(context)
				.inflate(R.layout.user_register_info, null);
		final EditText nickname_Et = (EditText) loginView
				.findViewById(R.id.reg_nick_name);
		final EditText psd_Et = (EditText) loginView
				.findViewById(R.id.reg_password);
		final EditText email_Et = (EditText) loginView
				.findViewById(R.id.reg_email);
		final EditText phone_Et = (EditText) loginView
				.findViewById(R.id.reg_phone);
		
		if (cachedAccount != null)
			nickname_Et.setText(cachedAccount);
		if (cachedPhone != null)
			psd_Et.setText(cachedPhone);
		if (cachedPassword != null )
			email_Et.setText(cachedPassword);
		if (cachedEmail != null )
			phone_Et.setText(cachedEmail);

		new AlertDialog.Builder(context).setIcon(
				R.drawable.book_logo).setTitle(
				R.string.reg_login_title_text).setView(loginView).setPositiveButton(
				R.string.reg_login_text, new RegisterClickListener(nickname_Et, email_Et, phone_Et, psd_Et,
						context, callback))
				.setNegativeButton(R.string.reg_login_cancel,
						new LoginCancelListener(context, callback)).create().show();
	}

	/**
	 * A two-field login form: LoginClickListener receives the name and password fields, and
	 * ExitDialogCancelListener handles the cancel button.
	 */
	public final static void showAccountDialog(Context context, BkServiceClient callback) {
		View loginView = LayoutInflater.from(context).inflate(
				R.layout.common_login_type, null);
		final EditText uName_Et = (EditText) loginView
				.findViewById(R.id.user_et);
		final EditText uPsd_Et = (EditText) loginView
				.findViewById(R.id.password_et);
		if (cachedName != null)
			uName_Et.setText(cachedName);
		if (cachedPhone != null )
			uPsd_Et.setText(cachedPhone);
		
		new AlertDialog.Builder(context).setIcon(
				R.drawable.book_logo).setTitle(
				R.string.login_label_text).setView(loginView).setPositiveButton(
				R.string.login_text, new LoginClickListener(uName_Et, uPsd_Et, context, callback))
				.setNegativeButton(R.string.cancel_text,
						new ExitDialogCancelListener(context, callback)).create().show();
	}

	/**
	 * Uses the same layout and pre-fill as showLoginDialog, but with a register title and
	 * RegisterSuccessListener on the positive button; cancel goes to CancelLogListener, which
	 * takes neither context nor callback.
	 */
	public final static void showRegisterDialog(Context context, BkServiceClient callback) {
		View regView = LayoutInflater.from(context).inflate(
				R.layout.user_register_info, null);
		final EditText nickname_Et = (EditText) regView
				.findViewById(R.id.reg_nick_name);
		final EditText psd_Et = (EditText) regView
				.findViewById(R.id.reg_password);
		final EditText email_Et = (EditText) regView
				.findViewById(R.id.reg_email);
		final EditText phone_Et = (EditText) regView
				.findViewById(R.id.reg_phone);
		
		if (cachedAccount != null)
			nickname_Et.setText(cachedAccount);
		if (cachedPhone != null)
			psd_Et.setText(cachedPhone);
		if (cachedPassword != null )
			email_Et.setText(cachedPassword);
		if (cachedEmail != null )
			phone_Et.setText(cachedEmail);

		new AlertDialog.Builder(context).setIcon(
				R.drawable.book_logo).setTitle(
				R.string.registrend_text).setView(regView).setPositiveButton(
				R.string.reg_text, new RegisterSuccessListener(nickname_Et, email_Et, phone_Et, psd_Et,
						context, callback))
				.setNegativeButton(R.string.reg_login_cancel,
						new CancelLogListener()).create().show();
	}

	/**
	 * Returns true when no user type is stored, and otherwise false only for types 2 and 3; for
	 * example, a stored 1 gives true and a stored 3 gives false.
	 */
	public final static boolean isUserTypeAllowed(ContentResolver cr) {
		boolean ret = true;
		String userType = AccountProvider.getConfig(cr, "account", "usertype");
		if (userType == null) {
			log.debug("no any userType saved");
		}
		else {
			// A stored value that is not an integer makes parseInt throw NumberFormatException out
			// of this method.
			int type = Integer.parseInt(userType);
			log.debug("user type:"+type);
			ret = (2 != type && 3 != type);
		}
		return ret;
	}

	public final static String getCookieUi(ContentResolver cr) {
		return AccountProvider.getConfig(cr, "account", "ui");
	}

	/**
	 * A cookie counts as valid only when ui, cm and ti are all stored and ti, a time in seconds,
	 * is no more than five days before now.
	 */
	public final static boolean hasValidCookie(ContentResolver cr) {
		boolean ret = true;
		String ui = AccountProvider.getConfig(cr, "account", "ui");
		String cm = AccountProvider.getConfig(cr, "account", "cm");
		String ti = AccountProvider.getConfig(cr, "account", "ti");
		if (ui == null || cm == null || ti == null) {
			log.debug("no any cookie saved");
			ret = false;
		}
		else {
			int timestamp = Integer.parseInt(ti);

			int now = TimeFormatter.currentTimeSeconds();
			// Five days in seconds is 5*24*60*60 = 432000; for example, a ti of 1000000 stays
			// valid until now exceeds 1432000.
			int period = 5 * 24 * 60 * 60;
			if ((timestamp + period) < now) {
				ret = false;
				log.debug("cookie is timeout,"+ti+",now:"+TimeFormatter.currentTimeSeconds());
			}
			else {
				// The cm value is written as *** in this log line; only ui and ti appear in clear.
				log.debug("now have cookies:"+ui + ",***,"+ti+",now:"+TimeFormatter.currentTimeSeconds());
			}
	    }
		return ret;
	}

    /**
     * The order of these items sets the indexes that LoginChoiceListener switches on: 0 for
     * register-login, 1 for account login, 2 for cancel.
     */
    public final static void showLoginChoiceDialog(Context context, BkServiceClient callback) {
		CharSequence[] items = {context.getString(R.string.reg_login_choice_text),
								context.getString(R.string.account_login_choice_text),
								context.getString(R.string.login_cancel)};

		new AlertDialog.Builder(context).setTitle(R.string.login_choice_text).setItems(items,
						 new LoginChoiceListener(context, callback)).show();
    }

	/**
	 * Maps a server error code to a title and message. Codes 461 to 463 each have their own
	 * strings, 464 to 466 share the login error strings, and any other code shows the system error
	 * text as both title and message. OK reopens the choice list through RegLoginErrorListener.
	 */
	public static void showRegLoginError(Context context, BkServiceClient callback, int code) {
		     log.notice("regLoginErrorProcess, " + code);

			 String title  = null;
             String message = null;

			 switch(code) {
				 case 461: {
					      title = context.getString(R.string.reg_login_email_error_title);
                          message = context.getString(R.string.reg_login_email_error_text);
					      break;
				 }

				 case 462: {
					      title = context.getString(R.string.reg_login_phone_error_title);
                          message = context.getString(R.string.reg_login_phone_error_text);
					      break;
				 }

                 case 463: {
					      title = context.getString(R.string.reg_login_account_exist_title);
                          message = context.getString(R.string.reg_login_account_exist_text);
					      break;
				 }

                case 464:
				 case 465:
				 case 466: {
					      title = context.getString(R.string.login_error_text);
                          message = context.getString(R.string.login_error_label);
					      break;
				 }

                 default: {
					      title = context.getString(R.string.system_error_text);
                          message = context.getString(R.string.system_error_text);
					      break;
				 }
			 }

			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.btn_dialog, 
				    new RegLoginErrorListener(context, callback)).create().show();
    }

	public static void saveRegLoginTime(Context context) {
		 // Stores the date from TimeUtil2.getCurrentDate under show_reg_login_time in the private
		 // serial_prefs file; commit writes synchronously and returns whether the write succeeded.
		 SharedPreferences prefs = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();

		 String date = TimeUtil2.getCurrentDate();
		 editor.putString("show_reg_login_time", date);
		 editor.commit();
	}

	/**
	 * success and callback are handed to the OK button's ConfirmClickListener2.
	 */
	static void showResultDialog(Context context, int titleId, int messageId, boolean success, BkServiceClient callback) {
		// Title and message are string resource ids, so callers pass R.string values rather than
		// text.
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId).setPositiveButton(R.string.btn_dialog,
				new ConfirmClickListener2(success, context, callback)).create().show();
	}

}
