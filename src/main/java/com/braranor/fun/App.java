/*
 * Shows the welcome screen and holds back module setup until a login cookie exists. When the
 * service connects, saved cookies lead straight to setup; otherwise a cookie-update task starts
 * and setup waits for its callback. Service results arrive in onServiceCallback as a Bundle of
 * object, action and error code, and any non-zero code raises a dialog whose button goes to an
 * exit listener. cookieTaskId is the state shared by the connect and callback paths.
 */
package com.braranor.fun;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.braranor.fun.activity.BasicActivity;
import com.braranor.read.AccountDialogs;
import com.braranor.read.AppExitListener;
import com.braranor.read.BookItemManager;
import com.braranor.read.IntentRedirectHandler;
import com.braranor.read.LogoCache;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;

public class App extends BasicActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Public and static, so other classes can change it; while true the lifecycle and callback
     * methods write extra log lines.
     */
    public static boolean debugMode = true;

    /**
     * Id of the pending cookie-update task, or -1 when none is pending.
     */
    private int cookieTaskId = -1;

    private Handler handler = new IntentRedirectHandler(this);

    private void showErrorDialog(int errorCode) {
        String errmsg = "";

        // Maps five negative service codes to messages; any other code takes the default and
        // leaves errmsg as initialised, while the title is always the business-failure string.
        switch (errorCode) {
        case -1:
            errmsg = getString(R.string.general_business_fail);
            break;
        case -3:
            errmsg = getString(R.string.general_account_isexp);
            break;
        case -4:
            errmsg = getString(R.string.general_network_error);
            break;
        case -5:
            errmsg = getString(R.string.general_server_error);
            break;
        case -6:
            errmsg = getString(R.string.general_login_failed);
            break;
        default:
            break;
        }

        // Acknowledging the error runs AppExitListener with this activity.
        new AlertDialog.Builder(this).setTitle(R.string.general_business_fail)
                .setMessage(errmsg)
                .setPositiveButton(R.string.general_iknow, new AppExitListener(this)).create().show();
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    private void initModules() {
        BookItemManager.getInstance(getApplication());
        LogoCache.getInstance(getApplication());
        // Posted 200 ms after both managers are obtained with the application context;
        // IntentRedirectHandler handles code 3.
        handler.sendEmptyMessageDelayed(3, 200);

    }

    /**
     * 初始化系统默认的用户订阅书目。
     * 
     * @return true 需要去网络获取用户订阅数据<br/>
     *         false 不需要去读取网络默认的用户订阅数据
     */
    private boolean fetchBackupBookInfo() {
        // The same file and key are set to true when an action_get_user_book callback succeeds.
        SharedPreferences prefs = getSharedPreferences("serial_prefs",
                MODE_PRIVATE);

        if (!prefs.getBoolean("initial_user_book", false)) {
            LOGGER.infoIfEnabled("to get backup book info from server");
        }

        // Returns false on both branches, and both call sites ignore the result.
        return false;
    }

    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        if (debugMode) {
            LOGGER.verbose("onServiceConnected");
        }
        LOGGER.verbose("checkInit");
        // With stored cookies setup runs at once; otherwise it waits for a successful
        // update_cookies callback.
        if (AccountDialogs.hasSavedCookies(getContentResolver())) {
            fetchBackupBookInfo();
            initModules();
        } else {
            // 首次，因为没有cookie，因此需要登陆。
            cookieTaskId = helper.updateCookies();
            // A negative id stays in cookieTaskId, so the success callback skips cancelTask.
            if (cookieTaskId < 0) {
                LOGGER.errorIfEnabled("Failed to start task to update cookies");
            }

        }
    }

    @Override
    protected final void onServiceCallback(Bundle data) {
        super.onServiceCallback(data);

        if (debugMode) {
            LOGGER.infoIfEnabled("onServiceCallback: " + data);
        }

        // An errcode of 0 means success; anything else goes to showErrorDialog.
        String objName = data.getString("__obj");
        String action = data.getString("__action");
        int errcode = data.getInt("errcode");

        // Callbacks for other objects are ignored once the superclass has seen them.
        if ("user".equals(objName)) {
            if ("update_cookies".equals(action)) {
                if (errcode != 0) {
                    showErrorDialog(errcode);
                } else {
                    // Clearing the id after cancelling keeps a repeated callback from cancelling
                    // again.
                    if (cookieTaskId >= 0) {
                        helper.cancelTask(cookieTaskId);
                        cookieTaskId = -1;
                    }

                    fetchBackupBookInfo();
                    initModules();
                    LOGGER.verbose("updateCookiesCallback....");
                }
            } else if (action
                    .equalsIgnoreCase("checkfunctionentry")) {

                if (errcode != 0) {
                    showErrorDialog(errcode);
                } else {
                    LOGGER.infoIfEnabled("check function entry ok");
                }
            } else if (action
                    .equalsIgnoreCase("action_get_user_book")) {
                if (errcode != 0) {
                    showErrorDialog(errcode);
                } else {
                    SharedPreferences sp = getSharedPreferences(
                            "serial_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // commit writes synchronously, so the flag is stored before initModules runs.
                    editor.putBoolean("initial_user_book", true);
                    editor.commit();
                }
                // Runs after both branches, so modules are set up even when the user-book request
                // fails.
                initModules();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (debugMode) {
            LOGGER.verbose("onActivityResult: requestCode: " + requestCode
                    + ", resultCode: " + resultCode + ", data: " + data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);
    }

    @Override
    protected void onDestroy() {
        if (debugMode) {
            LOGGER.debug("onDestroy!");
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (debugMode) {
            LOGGER.debug("onNewIntent");
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        if (debugMode) {
            LOGGER.debug("onPause!");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (debugMode) {
            LOGGER.debug("onResume");
        }
    }
}
