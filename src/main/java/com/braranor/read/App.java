/*
 * Startup activity that, once its service connection is up, makes sure a valid login cookie
 * exists, then fetches the user's backed-up books if that has not yet succeeded, and finally
 * obtains the BookItemMng and BookLogoCache instances before posting a delayed message to its
 * StartupHandler. Each network step is asynchronous: m_SH starts a task, and its result arrives in
 * onServiceCallback, keyed by the __obj and __action extras. A non-zero errcode at any step shows
 * a dialog whose button uses ExitDialogListener. The serial_prefs flag initial_user_book records a
 * successful backup fetch so later connections skip it.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.adchina.android.share.AdsChinaShareManage;
import com.braranor.read.activity.BasicActivity;

public class App extends BasicActivity
{
	private final static Logger2 logger = LoggerFactory2.getLogger();
	public static boolean initDone = false;
	/**
	 * Ids of in-flight tasks, with -1 meaning none; cookieTaskId is cancelled and reset once the
	 * cookie update reports success.
	 */
	private int cookieTaskId = -1;
	private int bookTaskId = -1;
	private Handler handler = null;

	public App()
	{
		handler = new StartupHandler(this);
	}

	private void initServices()
	{
		BookItemMng.getInstance(this.getApplication());
		BookLogoCache.getInstance(this.getApplication());
		// Message 3 reaches StartupHandler after 200 ms.
		handler.sendEmptyMessageDelayed(3, 200);
	}

	/**
	 * @param errcode
	 *            错误代码
	 */
	private void showErrorDialog(int errcode)
	{
		// Codes without a mapping, such as -2, leave the message empty; the title is the network
		// error string for every code.
		String msg = "";
		switch (errcode)
		{
		case -1:
			msg = getString(R.string.network_error);
			break;
		case -3:
			msg = getString(R.string.md5_error);
			break;
		case -4:
			msg = getString(R.string.login_user_mismatch);
			break;
		case -5:
			msg = getString(R.string.username_exist);
			break;
		case -6:
			msg = getString(R.string.book_upload_limit);
			break;
		default:
			break;
		}
		AlertDialog.Builder dlg = new AlertDialog.Builder(this)
				.setTitle(R.string.network_error)
				.setMessage(msg)
				.setPositiveButton(R.string.download_quit,
						new ExitDialogListener(this));
		dlg.create().show();
	}

	/**
	 * 联网同步数据
	 * 
	 * @return true=已启动同步任务，否则返回false
	 */
	private boolean fetchBackupBooks()
	{
		SharedPreferences userPreferences = getSharedPreferences(
				"serial_prefs", MODE_PRIVATE);
		boolean isInitialized = userPreferences.getBoolean(
				"initial_user_book", false);

		// The backup fetch runs only while the flag is unset; a task id of 0 or less counts as not
		// started, and the caller then goes straight to initServices.
		if (!isInitialized)
		{
			logger.debug("to get backup book info from server");
			bookTaskId = m_SH.getUserBooks(true);
			return bookTaskId > 0;
		}
		else
			return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_main_con);
		/**
		 * 为我们的应用设置appkey
		 */
		AdsChinaShareManage.initSns("YOUR_ADCHINA_APP_KEY", this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onServiceCallback(Bundle bundle)
	{
		super.onServiceCallback(bundle);

		String callbackObject = bundle.getString("__obj");
		String callbackAction = bundle.getString("__action");
		int errCode = bundle.getInt("errcode");

		if ("user".equals(callbackObject))
		{
			if ("update_cookies".equals(callbackAction))
			{
				if (errCode != 0)
					showErrorDialog(errCode);
				else
				{
					// Only a started task, one with id 0 or more, is cancelled.
					if (cookieTaskId >= 0)
					{
						m_SH.cancelTask(cookieTaskId);
						cookieTaskId = -1;
					}

					// When a backup fetch does start, initServices waits for its
					// action_get_user_book callback instead.
					if (!fetchBackupBooks())
						initServices();
					logger.verbose("updateCookiesCallback....");
				}
			}
			else if (callbackAction.equalsIgnoreCase("checkfunctionentry"))
			{
				if (errCode != 0)
					showErrorDialog(errCode);
				else
					logger.debug("check function entry ok");
			}
			else if (callbackAction.equalsIgnoreCase("action_get_user_book"))
			{
				if (errCode != 0)
					showErrorDialog(errCode);
				else
				{
					SharedPreferences userPreferences = getSharedPreferences(
							"serial_prefs", MODE_PRIVATE);
					SharedPreferences.Editor prefs = userPreferences.edit();
					// The flag is set only on success, so a failed fetch is tried again the next
					// time the service connects.
					prefs.putBoolean(
							"initial_user_book", true);
					prefs.commit();
				}
				// initServices runs after both success and failure; on failure the error dialog is
				// shown as well.
				initServices();
			}
		}
	}

	@Override
	public void onServiceConnected()
	{
		super.onServiceConnected();
		logger.verbose("checkInit");

		// 检查有无cookie或者cookie是否过期
		if (!LoginDialogs.hasValidCookie(this.getContentResolver()))
		{
			// 登录
			cookieTaskId = m_SH.updateCookies();
			// A negative id means no task was started; startup then stops here, because
			// initServices is reached only through the update_cookies callback on this branch.
			if (cookieTaskId < 0)
			{
				logger.fatal("Failed to start task to update cookies");
			}
		}
		else if (!fetchBackupBooks())
		{
			initServices();
		}
	}
}
