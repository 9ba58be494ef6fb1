/*
 * Maps user and account requests from the bundle's "__action" to network tasks. Cookie update,
 * login and register all build RegisterTask with modes 0, 2 and 1 and dispatch at priority 2, and
 * logout also uses 2. Host, entry-check, serial-update, bookshelf and XML-download requests use
 * priority 0. A network-failure notice instead passes the URL to HostBlockManager2 and returns the
 * dispatcher's flush result. Unknown actions are logged and return -1.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * 用户操作处理器。
 */
public final class UserActionHandler2 extends ActionHandler2 {

    /**
     * 构造函数。
     * 
     * @param env 引擎上下文
     */
    public UserActionHandler2(ReaderContext env) {
        super(env);
    }

    @Override
    public final int handle(Bundle data, RequestInfo sender) {
        int taskId = -1;
        NetworkTask task = null;
        Context context = this.env.context;

        // 获取操作
        String action = data.getString("__action");

        // 更新Cookie
        if ("update_cookies".equals(action)) {
            // A cookie update sends mode 0 with no credentials at all.
            task = new RegisterTask(context, sender, 0, null, null, null, null);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 2);
        }
        // 登录（电话或邮箱登录）
        else if ("login".equals(action)) {
            String name = data.getString("name");
            String password = data.getString("password");
            String phone = null;
            String email = null;
            // A name that AppUtils.isEmail accepts goes in the email slot and phone stays null;
            // any other name goes in the phone slot. Exactly one of the two is set.
            if (AppUtils.isEmail(name)) {
                email = name;
            } else {
                phone = name;
            }
            // The name slot is null for login; only registration fills it.
            task =
                    new RegisterTask(context, sender, 2,
                            email,
                            phone,
                            null,
                            password);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 2);
        } else if ("register".equals(action)) {
            String name = data.getString("name");
            String email = data.getString("email");
            String phone = data.getString("phone");
            String password = data.getString("password");
            // Registration passes all four bundle values as read, including any nulls for missing
            // keys.
            task =
                    new RegisterTask(context, sender, 1, email, phone, name,
                            password);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 2);
        } else if ("logout".equals(action)) {
            task = new OnlineLogoutTask(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 2);
        } else if ("action_sys_ntf_networkfailed".equalsIgnoreCase(action)) {
            String url = data.getString("url");
            HostBlockManager2.handleBlockedEnvUrl(this.env, url);
            // No task is created for this action, so the returned ID is whatever flush reports.
            taskId = this.dispatcher.flush();
        } else if ("action_get_mobee_host".equalsIgnoreCase(action)) {
            task = new HostListFetcher(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("checkfunctionentry".equals(action)) {
            task = new FunctionEntryCheckTask(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if (action.equalsIgnoreCase("action_check_book_serial_update")) {
            String replaceData = data.getString("replace_data");
            task = new BookSerialUpdateTask(context, sender, replaceData);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if (action.equalsIgnoreCase("action_get_user_book")) {
            // Recovery mode defaults to false when the key is absent.
            boolean isRecoveryMode = data.getBoolean("ol_is_recovery_mode", false);
            task = new BookshelfSyncTask(context, sender, isRecoveryMode);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if (action.equalsIgnoreCase("action_download_admob_xml")) {
            task = new AdmobXmlDownloadTask(context, sender);
            task.setTaskListener(this.callback);
            // 派发任务，但不返回任务ID
            this.dispatcher.dispatch(task, 0);
            // The caller gets -1 even though a task was dispatched, so the return value alone
            // can't tell this case from an unrecognized action.
            taskId = -1;
        } else {
            Log.e("ActionUser", "Unrecognized action. action: " + action);
            taskId = -1;
        }

        return taskId;
    }

}
