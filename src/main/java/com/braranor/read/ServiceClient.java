/*
 * Wraps binding to UmeService for an activity and turns each request into a Bundle whose __obj and
 * __action keys name the target and operation, sent through submitTask. bind starts the
 * connection, and ServiceConnectionHandler later stores the remote interface and the registration
 * id; until then submitTask returns -1. Each accepted task id is recorded in pendingTasks with its
 * listener, which ServiceCallbackHandler reads when results arrive. onSystemMessage lets the
 * client answer notifications, version checks and error codes itself. pendingTasks is shared with
 * ServiceCallbackHandler and every access to it here and there is made under its own lock.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Toast;

import com.braranor.fun.R;
import com.braranor.fun.activity.BasicActivity;
import com.braranor.fun.service.UmeService;

import java.util.Map;
import java.util.TreeMap;

/**
 * 把UmeService封装起来的一个客户端
 */
public final class ServiceClient {

    // UmeService服务绑定的activity
    BasicActivity activity = null;
    // 默认结果回调，处理没有指定回调的任务结果
    ResultCallback resultCallback = null;
    // 向服务注册回调后得到的id
    int registrationId = -1;
    /**
     * Run once the connection is established and the callback registered; set by bind.
     */
    Runnable bindListener = null;
    /**
     * Enables the error-code handling in onSystemMessage.
     */
    private boolean handleErrors = false;
    /**
     * Result of bindService; true does not mean the remote interface has arrived, which
     * isServiceReady checks separately.
     */
    private boolean bound = false;
    // 远程服务
    IRemoteService service = null;
    // 任务列表
    Map pendingTasks = new TreeMap();

    /**
     * The same instance must be passed to bindService and unbindService for unbinding to match.
     */
    private ServiceConnection serviceConnection = new ServiceConnectionHandler(this);

    /**
     * Stub the service calls with results; registered on connection and unregistered by release.
     */
    BkServiceCallback callbackStub = new ServiceCallbackHandler(this);

    static final Logger log = LoggerFactory.getLogger();

    /**
     * 构造函数
     * 
     * @param activity 使用UmeService的Activity(null表示不需要处理错误)
     */
    public ServiceClient(BasicActivity activity) {
        // A null activity still allows submitting tasks, but bind calls bindService on it, and
        // showToast and onSystemMessage then do nothing.
        this.activity = activity;
    }

    /**
     * 提交任务
     * 
     * @param arg
     * @param callback
     * @return
     */
    private int submitTask(Bundle arg, ResultCallback callback) {
        // Returns -1 when the client is not connected or sendExtras throws; otherwise it returns
        // the id the service gave back.
        int taskId = -1;
        if (!isServiceReady()) {
            log.errorIfEnabled("service is not bound yet!");
        } else {
            try {
                taskId = service.sendExtras(arg, registrationId);
            } catch (Exception e) {
                log.errorIfEnabled(e.getMessage());
            }

            // Negative ids are not stored. A null callback is stored as a null entry, which
            // ServiceCallbackHandler treats like a missing one and sends to the default callback.
            if (taskId >= 0) {
                synchronized (pendingTasks) {
                    pendingTasks.put(new Integer(taskId), callback);
                }
            }
        }
        return taskId;
    }

    /**
     * 显示提示信息
     */
    private void showToast(int redId, String err, int eleveTop) {
        // Toasts are skipped when there is no activity or it is paused.
        if (activity != null && !activity.isPaused()) {
            String msg = activity.getString(redId);
            // The extra text is appended after a single space, and only when it is non-empty.
            if (err != null && err.length() > 0) {
                msg += " " + err;
            }
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isServiceReady() {
        // Requires both a successful bindService call and a delivered remote interface.
        return bound && service != null;
    }

    /**
     * Compares dotted version strings part by part, returning negative, zero or positive. Missing
     * parts count as "0", so "1.2" equals "1.2.0". Each pair of parts is compared as longs after
     * trimming; if either fails to parse, the untrimmed parts are compared as strings. So "1.2b"
     * against "1.10" compares "2b" with "10", and "1.2b" is greater because '2' follows '1'.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                long la = Long.parseLong(sa.trim());
                long lb = Long.parseLong(sb.trim());
                c = la < lb ? -1 : (la > lb ? 1 : 0);
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 请求友情码
     * 
     * @return
     */
    public final int requestInviteCode(String inviteCode) {
        // Bundle constructor sizes are only initial capacities; a bundle grows when more keys are
        // put, as in several requests below.
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_invite_code");
        arg.putString("ol_invite_code", inviteCode);
        return submitTask(arg, null);
    }

    /**
     * 黑名单等
     * 
     * @return
     */
    public final int updateFriendStatus(String userid, int status) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_update_friend_status");
        arg.putString("ol_user_id", userid);
        arg.putInt("ol_friend_op", status);
        return submitTask(arg, null);
    }

    /**
     * 评论提交
     * 
     * @return
     */
    public final int submitResponseRating(String eventId, int rspId, int rspOperation, String userId) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_rsp_rating_status");
        arg.putString("ol_event_id", eventId);
        arg.putInt("ol_rsp_rating_status", rspId);
        arg.putInt("ol_rsp_rating_reason", rspOperation);
        arg.putString("ol_user_id", userId);
        return submitTask(arg, null);
    }

    /**
     * 
     * @param forceRefresh
     * @return
     */
    public final int getBookRatingList(String bookId, int ratingType, boolean forceRefresh) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_book_rating_list");
        arg.putString("ol_book_id", bookId);
        arg.putInt("ol_book_rating_type", ratingType);
        arg.putBoolean("ol_force_refresh", forceRefresh);
        return submitTask(arg, null);
    }

    /**
     * 用户登录
     * 
     * @param name
     * @return
     */
    public final int login(String name, String password) {
        Bundle arg = new Bundle(5);
        arg.putString("__obj", "user");
        arg.putString("__action", "login");
        arg.putString("name", name);
        arg.putString("password", password);
        return submitTask(arg, null);
    }

    /**
     * 获取书籍列表信息
     * 
     * @param keyword
     * @param catIds
     * @param types
     * @param order
     * @param pageId
     * @param limit
     * @return
     */
    public final int getBookList(String keyword, String catIds, Integer types, Integer order, int pageId, int limit) {
        Bundle arg = new Bundle(7);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_book_list");
        // ol_cat_ids and ol_sn are always put, a null catIds being stored as null; status, order
        // and keyword are left out of the bundle when null.
        arg.putString("ol_cat_ids", catIds);
        arg.putInt("ol_sn", limit);
        if (types != null) {
            arg.putInt("ol_book_status", types);
        }
        if (order != null) {
            arg.putInt("ol_order", order);
        }
        arg.putInt("ol_page_id", pageId);
        if (keyword != null) {
            arg.putString("ol_key_word", keyword);
        }
        return submitTask(arg, null);
    }

    /**
     * 注册用户
     * 
     * @param name
     * @return
     */
    public final int register(String name, String email, String phone, String password) {
        Bundle arg = new Bundle(5);
        arg.putString("__obj", "user");
        arg.putString("__action", "register");
        arg.putString("name", name);
        arg.putString("email", email);
        arg.putString("phone", phone);
        arg.putString("password", password);
        return submitTask(arg, null);
    }

    /**
     * Unlike the other requests, download takes a listener, stored under the returned task id; it
     * is dropped after the first result for that id, so progress results after it reach the
     * default callback.
     */
    public final int download(String url, String uri, boolean resumeLastDownload, boolean doProgressCall, String flowTag, ResultCallback callback) {
        Bundle arg = new Bundle(7);
        arg.putString("__obj", "network");
        arg.putString("__action", "mt_download");
        arg.putString("url", url);
        arg.putString("uri", uri);
        arg.putBoolean("resume_last_download", resumeLastDownload);
        arg.putBoolean("do_progress_call", doProgressCall);
        arg.putString("flowtag", flowTag);
        return submitTask(arg, callback);
    }

    /**
     * 获取用户书籍信息
     * 
     * @param recoveryMode
     * @return
     */
    public final int getUserBook(boolean recoveryMode) {
        Bundle arg = new Bundle(2);
        arg.putString("__obj", "user");
        arg.putString("__action", "action_get_user_book");
        arg.putBoolean("ol_is_recovery_mode", recoveryMode);
        return submitTask(arg, null);
    }

    /**
     * 注销
     */
    public final void release() {
        // Unregisters the callback stub and then unbinds, swallowing failures of either step, so
        // release can be called when not connected; a null activity makes the unbind throw, which
        // is swallowed too.
        if (service != null) {
            try {
                if (callbackStub != null) {
                    service.unregisterCallback(callbackStub);
                }
            } catch (Exception e) {
            }
        }
        try {
            activity.unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    /**
     * 通知服务取消一个任务
     * 
     * @param taskId 给service提交任务时返回的taskId 相应提交的任务将被取消。
     */
    public final void cancelTask(int taskId) {
        // The local listener is dropped first, even when not connected, so no task listener fires
        // for this id afterwards; later results for it go to the default callback.
        log.debug("Task canceled: " + taskId);
        synchronized (pendingTasks) {
            pendingTasks.remove(new Integer(taskId));
        }
        if (isServiceReady()) {
            try {
                // On the service side, ServiceBinderStub's setMode cancels by id range and ignores
                // ids outside both ranges.
                service.setMode(taskId);
            } catch (Exception e) {
                log.errorIfEnabled(e.getMessage());
            }
        }

    }

    /**
     * 设置结果回调 回调函数为空时，则任何service返回的结果都会被丢弃，直到存在一个可用的回调。
     * 
     * @param resultCallback
     * @param handleErrors
     */
    public final void setResultCallback(ResultCallback resultCallback, boolean handleErrors) {
        this.resultCallback = resultCallback;
        // handleErrors decides whether onSystemMessage reacts to error codes by refreshing
        // cookies, logging or reporting network failures.
        this.handleErrors = handleErrors;
    }

    /**
     * 开始绑定到UmeService
     * 
     * @param bindListener 绑定成功后需要做什么事情
     */
    public final void bind(Runnable bindListener) {
        this.bindListener = bindListener;
        Intent service = new Intent();
        service.setClass(activity, UmeService.class);
        // bind needs a non-null activity; BIND_AUTO_CREATE starts the service if needed. The
        // remote interface arrives later through ServiceConnectionHandler, so submissions made
        // right after bind return -1, and bindListener is the place to start work.
        bound = activity.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 如果返回的消息是系统消息，对其进行处理。
     * 
     * @param msgType
     * @param cmd
     * @param errCode
     * @param msg
     * @param arg
     * @return
     */
    protected final boolean onSystemMessage(String msgType, String cmd, int errCode, String msg, Bundle arg) {
        boolean handled = false;
        // Nothing is handled while the activity is missing or paused, and false is returned so the
        // result goes on to the task listeners.
        if (this.activity != null && !this.activity.isPaused()) {
            if ("sys".equals(msgType) && "ntf".equals(cmd)) {
                int ntfcode = arg.getInt("ntfcode", -1);
                // ntfcode 1 and 2 show fixed string resources, 2 only when errCode is non-zero;
                // any other code, including a missing one read as -1, shows the message text
                // itself. Every ntf message counts as handled.
                switch (ntfcode) {
                    case 1:
                        showToast(R.string.ntf_no_sdcard, null, Toast.LENGTH_SHORT);
                        break;
                    case 2:
                        if (errCode != 0) {
                            String errorString = CookieUtils.buildErrorMessage(errCode, msg, null);
                            showToast(R.string.ntf_network_failed, errorString, Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
                        break;
                }
                handled = true;
            } else {
                if ("sys".equals(msgType) && "checkversion".equals(cmd)) {
                    // A checkversion reply counts as handled whether or not a dialog appears; a
                    // dialog needs errCode 0, a non-empty url and version, and a version newer
                    // than the installed one.
                    if (errCode == 0) {
                        String liveVersion = DeviceUtil.getVersionName(this.activity.getApplicationContext());
                        String newVersion = arg.getString("version");
                        String url = arg.getString("url");
                        // Versions are compared part by part, numerically where possible: "1.10"
                        // counts as newer than "1.9".
                        if (url != null && url.length() > 0 && newVersion != null && newVersion.length() > 0 && compareVersions(newVersion, liveVersion) > 0) {
                            // The first {0} in the notice text is replaced with the new version
                            // string.
                            String notice = CookieUtils.replaceFirst(this.activity.getResources().getString(R.string.lw_newversion_notice), "{0}", newVersion);
                            Activity actx = this.activity;
                            // Only the update button gets a listener, which is given the download
                            // url; the cancel button is passed none.
                            UpdateClickListener updateListener = new UpdateClickListener(activity, url);
                            MessageDialog newVersionDlg = new MessageDialog(actx);
                            newVersionDlg.setTitle(R.string.lw_newversion_title);
                            newVersionDlg.setMessage(notice);
                            newVersionDlg.setPositiveButton(actx.getResources().getString(R.string.lw_msg_update_ok), updateListener);
                            newVersionDlg.setNegativeButton(actx.getResources().getString(R.string.lw_msg_update_cancel), null);
                            newVersionDlg.show();
                        }
                    }
                    handled = true;
                } else if ("user".equals(msgType) && "action_sys_ntf_networkfailed".equalsIgnoreCase(cmd)) {
                    // This network-failure message is left unhandled so it still reaches the task
                    // listeners; the error handling below still runs for it.
                    handled = false;
                }

                // Runs for every non-ntf message while the activity is active, including
                // checkversion replies, and does not change the returned value. With errCode -2
                // the client submits update_cookies. Any other non-zero code is logged, and -3
                // additionally submits an action_sys_ntf_networkfailed task carrying the reply's
                // url.
                if (this.handleErrors) {
                    if (-2 == errCode) {
                        log.infoIfEnabled("need auth, update cookies");
                        updateCookies();
                    } else if (errCode != 0) {
                        String errorString = CookieUtils.buildErrorMessage(errCode, msg, null);
                        log.errorIfEnabled(errorString);
                        if (-3 == errCode) {
                            String url = arg.getString("url");
                            Bundle arguments = new Bundle(3);
                            arguments.putString("__obj", "user");
                            arguments.putString("__action", "action_sys_ntf_networkfailed");
                            arguments.putString("url", url);
                            // The new task has no listener, so its result goes to the default
                            // callback unless this method handles it.
                            submitTask(arguments, null);
                        }
                    }
                }
            }
        }
        return handled;
    }

    /**
     * 更新cookie信息
     * 
     * @return
     */
    public final int updateCookies() {
        // Also submitted automatically from onSystemMessage when handleErrors is on and a reply
        // carries errCode -2.
        Bundle arg = new Bundle(2);
        arg.putString("__obj", "user");
        arg.putString("__action", "update_cookies");
        return submitTask(arg, null);
    }

    /**
     * reportContactId
     * 
     * @param msg
     * @return
     */
    public final int reportContactId(String msg) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_report_contact_id");
        arg.putString("ol_contact_id", msg);
        return submitTask(arg, null);
    }

    /**
     * 获取用户基本信息
     * 
     * @return
     */
    public final int getUserBase(String userid, String authorId) {
        // Either id may be null, in which case its key is left out of the bundle.
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_user_base");
        if (userid != null) {
            arg.putString("ol_user_id", userid);
        }
        if (authorId != null) {
            arg.putString("ol_author_id", authorId);
        }
        return submitTask(arg, null);
    }

    /**
     * 获取用户的消费信息
     * 
     * @return
     */
    public final int getUserConsume() {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "get_user_consume");
        return submitTask(arg, null);
    }

    public final int getUserIncome() {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "get_user_income");
        return submitTask(arg, null);
    }

    /**
     * 更新用户的通信信息
     * 
     * @param cid
     * @return
     */
    public final int updateUserContact(String cid) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "update_user_contact");
        arg.putString("ol_contact_id", cid);
        return submitTask(arg, null);
    }

    /**
     * 获取用户手机号码
     * 
     * @return
     */
    public final int getMp() {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "get_mp");
        return submitTask(arg, null);
    }

    /**
     * 获取书籍详细信息
     * 
     * @param bookId
     * @return
     */
    public final int getBookDetail(String bookId) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_book_detail");
        arg.putString("ol_book_id", bookId);
        return submitTask(arg, null);
    }

    public final int getBveList(String bookId) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_bve_list");
        arg.putString("ol_book_id", bookId);
        return submitTask(arg, null);
    }

    /**
     * 获取用户联系信息
     * 
     * @return
     */
    public final int getUserContact() {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "get_user_contact");
        return submitTask(arg, null);
    }

    /**
     * 获取作者书籍列表
     * 
     * @param msg
     * @return
     */
    public final int getAuthorBookList(String msg) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_author_book_list");
        arg.putString("ol_author_id", msg);
        return submitTask(arg, null);
    }

    /**
     * 获取书籍分类列表
     * 
     * @return
     */
    public final int getCatList() {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "get_cat_list");
        return submitTask(arg, null);
    }

    /**
     * 按照关键字搜索书籍信息
     * 
     * @param keyword
     * @return
     */
    public final int searchBooksByKeyword(String keyword) {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "ol_keyword_book_list");
        arg.putString("ol_key_word", keyword);
        return submitTask(arg, null);
    }

    /**
     * 获取搜索关键字列表
     * 
     * @return
     */
    public final int getSearchKeyList() {
        Bundle arg = new Bundle(3);
        arg.putString("__obj", "online");
        arg.putString("__action", "get_search_key_list");
        return submitTask(arg, null);
    }
}
