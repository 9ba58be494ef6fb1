/*
 * Wraps a bound service connection and turns each public request method into a Bundle command that
 * is sent to the service. Every request carries "__obj" and "__action" keys plus parameters, and
 * returns the service's task id, or -1 when it could not be sent. bind() must run first;
 * ServiceConnector then fills in the service and registration id once the connection is up.
 * Replies arrive through ServiceResultCallback, which first lets handleSystemMessage consume
 * system notices and then routes the rest to the TaskCallback stored in pendingTasks for that task
 * id, or to the default callback.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Toast;

import com.braranor.read.activity.BasicActivity;
import com.braranor.read.common.IBkService;
import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.service.UmeService;

import java.util.Map;
import java.util.TreeMap;

public final class BkServiceClient {
    /**
     * Package-visible because ServiceConnector and ServiceResultCallback log through it as well.
     */
    static final Logger2 log = LoggerFactory2.getLogger();
    BasicActivity activity = null;
    TaskCallback defaultCallback = null;
    /**
     * Stays -1 until onServiceConnected stores the value returned by registerCallback, and it is
     * sent with every doAction call.
     */
    int registrationId = -1;
    /**
     * Run by ServiceConnector after the callback is registered, so requests made from it already
     * carry the real registration id.
     */
    Runnable onBound = null;

    /**
     * Set through setCallback; when false, handleSystemMessage skips the error-code handling
     * (cookie refresh, logging, network-failure report).
     */
    private boolean notifyErrors = false;
    /**
     * Holds the result of bindService, so it can be true before the service object arrives;
     * isServiceReady needs both this flag and a non-null service.
     */
    private boolean bound = false;
    /**
     * Assigned by ServiceConnector.onServiceConnected; null until then.
     */
    IBkService service = null;

    /**
     * Maps an Integer task id to its TaskCallback, which may be null. It is locked on itself
     * because both this class and ServiceResultCallback read and change it.
     */
    Map pendingTasks;
    /**
     * Both helpers keep a back reference to this client and write its package-visible fields
     * directly.
     */
    private ServiceConnection connection = new ServiceConnector(this);
    IBkServiceCallback callback = new ServiceResultCallback(this);

    public BkServiceClient(BasicActivity baseActivity) {
        pendingTasks = new TreeMap();
        activity = baseActivity;
    }

    /**
     * Returns -1 without storing anything if the service is not ready or doAction throws. A
     * non-negative id is stored even with a null callback. For example, if doAction returns 7,
     * pendingTasks gets 7 mapped to the callback and 7 is returned.
     */
    private int sendRequest(Bundle req, TaskCallback callback) {
        int taskId;

        if (!isServiceReady()) {
            log.fatal("service is not bound yet!");
            taskId = -1;
        } else {
            try {
                taskId = service.doAction(req, registrationId);
            } catch (Exception ignored) {
                log.fatal(ignored.getMessage());
                taskId = -1;
            }
            // Negative ids returned by the service are passed back to the caller but never stored.
            if (taskId >= 0) {
                synchronized (pendingTasks) {
                    pendingTasks.put(new Integer(taskId), callback);
                }
            }
        }
        return taskId;
    }

    /**
     * Does nothing when there is no activity or it is paused. A non-empty detail is appended after
     * a space, so the resource text "Failed" with detail "timeout" shows "Failed timeout".
     */
    private void showMessage(int msgResId, String detail, int info) {
        if (activity == null || activity.isPaused()) {
            return;
        }

        String outString = activity.getString(msgResId);
        if (detail != null && detail.length() > 0) {
            outString += " " + detail;
        }
        Toast.makeText(activity, outString, Toast.LENGTH_SHORT).show();
    }

    private boolean isServiceReady() {
        return (bound && service != null);
    }

    /**
     * A null order leaves "ol_order" out of the request, so the service applies its own ordering.
     */
    public final int getTopUserList(Integer order, int pageId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_top_user_list");
        if (order != null) {
            req.putInt("ol_order", order.intValue());
        }
        req.putInt("ol_page_id", pageId);
        // With a null callback, the reply goes to the default callback set through setCallback.
        return sendRequest(req, null);
    }

    public final int checkBookSerialUpdate(String bookIds) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "user");
        req.putString("__action",
                "action_check_book_serial_update");
        req.putString("replace_data", bookIds);
        return sendRequest(req, null);
    }

    public final int removeBookAd(String bookId, int mp) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_rm_book_ad");
        req.putString("ol_book_id", bookId);
        req.putInt("ol_book_price", mp);
        return sendRequest(req, null);
    }

    /**
     * flag and order are optional and are omitted when null; catIds is always put, even when null.
     */
    public final int getBookList(String catIds, Integer flag, Integer order,
                                 int pageId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_book_list");
        req.putString("ol_cat_ids", catIds);
        if (flag != null) {
            req.putInt("ol_book_status", flag.intValue());
        }
        if (order != null) {
            req.putInt("ol_order", order.intValue());
        }
        req.putInt("ol_page_id", pageId);
        return sendRequest(req, null);
    }

    public final int login(String email, String pwd) {
        Bundle req = new Bundle(5);
        req.putString("__obj", "user");
        req.putString("__action", "login");
        req.putString("name", email);
        req.putString("password", pwd);
        return sendRequest(req, null);
    }

    public final int register(String userName, String email, String mobile,
                              String pwd) {
        Bundle req = new Bundle(5);
        req.putString("__obj", "user");
        req.putString("__action", "register");
        req.putString("name", userName);
        req.putString("email", email);
        req.putString("phone", mobile);
        req.putString("password", pwd);
        return sendRequest(req, null);
    }

    /**
     * The callback stays in pendingTasks until one of its calls returns true, so a single task can
     * deliver several replies to it. "resume_last_download" is always false here.
     */
    public final int startDownload(String baseUri, String uri, boolean isDownloadAllBooks, boolean showProgress,
                                   String tag, TaskCallback callback) {
        Bundle req = new Bundle(7);
        req.putString("__obj", "network");
        req.putString("__action", "mt_download");
        req.putString("url", baseUri);
        req.putString("uri", uri);
        req.putBoolean("resume_last_download", false);
        req.putBoolean("do_progress_call", showProgress);
        req.putString("flowtag", tag);
        return sendRequest(req, callback);
    }

    /**
     * Progress calls are always turned off for uploads.
     */
    public final int startUpload(String uri, String contentType, byte[] data,
                                 String tag, TaskCallback callback) {
        Bundle req = new Bundle(7);
        req.putString("__obj", "network");
        req.putString("__action", "mt_upload");
        req.putString("url", uri);
        req.putString("content_type", contentType);
        req.putByteArray("data", data);
        req.putString("flowtag", tag);
        req.putBoolean("do_progress_call", false);
        return sendRequest(req, callback);
    }

    public final int getUserBooks(boolean recovery) {
        Bundle req = new Bundle(2);
        req.putString("__obj", "user");
        req.putString("__action",
                "action_get_user_book");
        req.putBoolean("ol_is_recovery_mode", recovery);
        return sendRequest(req, null);
    }

    public final int getActivityList(boolean isFirst, int pageId) {

        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_activity_list");
        req.putBoolean("ol_activity_f_only", isFirst);
        req.putInt("ol_page_id", pageId);
        return sendRequest(req, null);
    }

    /**
     * Unregisters the result callback before unbinding; any exception from either step is
     * swallowed, so calling this more than once does not throw.
     */
    public final void release() {
        if (service != null) {
            try {
                if (callback != null) {
                    service.unregisterCallback(callback);
                }
            } catch (Exception ignored) {

            }
        }
        try {
            activity.unbindService(connection);
        } catch (Exception ignored) {

        }
    }

    /**
     * Removing the entry first means any later reply for this id finds no callback and goes to the
     * default callback. The service is told through setMode only when it is ready.
     */
    public final void cancelTask(int taskId) {
        log.trace("Task canceled: " + taskId);
        synchronized (pendingTasks) {
            pendingTasks.remove(new Integer(taskId));
        }
        if (isServiceReady()) {
            try {
                service.setMode(taskId);
            } catch (Exception ignored) {
                log.fatal(ignored.getMessage());
            }
        }
    }

    /**
     * notify turns on the error-code handling in handleSystemMessage; passing a null callback
     * leaves replies of tasks without their own callback unhandled.
     */
    public final void setCallback(TaskCallback callback, boolean notify) {
        defaultCallback = callback;
        notifyErrors = notify;
    }

    /**
     * The connection is asynchronous: service stays null until ServiceConnector runs, and onBound
     * then signals that requests can be sent.
     */
    public final void bind(Runnable onBound) {
        this.onBound = onBound;
        Intent intent = new Intent();
        intent.setClass(activity, UmeService.class);
        bound = activity.bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns true only for "sys" notices ("ntf" and "checkversion"), which ServiceResultCallback
     * then keeps from the task callbacks. When the activity is null or paused it does nothing and
     * returns false, so every reply falls through to normal dispatch.
     */
    protected final boolean handleSystemMessage(String obj, String action,
                                                int errCode, String errMsg, Bundle resp) {
        boolean generalHandle = false;

        if (activity != null && !activity.isPaused()) { // common handling
            // sys messages
            if ("sys".equals(obj) && "ntf".equals(action)) {
                // A missing "ntfcode" reads as -1 and falls to the default branch, which shows
                // errMsg as is.
                int ntfCode = resp.getInt("ntfcode", -1);

                switch (ntfCode) {
                    case 1:
                        showMessage(R.string.sdcard_mount, null, Toast.LENGTH_SHORT);
                        break;
                    case 2:
                        // Activation-check notices are shown only when they carry an error.
                        if (errCode != 0) {
                            showMessage(R.string.check_activation_failed, StringUtil.formatErrorMessage(errCode, errMsg, null), Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
                generalHandle = true;
            } else {
                if ("sys".equals(obj) && "checkversion".equals(action)) {
                    // check new version ntf
                    if (errCode == 0) { // get the updating info

                        // Only a reply with errCode 0 and both a non-empty "url" and "version" can
                        // open the dialog.
                        String currentVersion = AppUtils.getVersionName(activity.getApplicationContext());
                        String version = resp.getString("version");
                        final String url = resp.getString("url");

                        if (url != null && url.length() > 0 && version != null && version.length() > 0) {
                            // Dotted parts are compared numerically. For example, "1.10" is
                            // newer than "1.9".
                            if (ServiceClient.compareVersions(version, currentVersion) > 0) { // has new version, ask for download
                                String newVersionString = StringUtil.replaceFirst(activity.getResources().getString(R.string.new_version),
                                        "{0}", version);

                                // The positive button hands the download url to
                                // UpdateClickListener; the negative button only closes the dialog.
                                Activity owner = activity;
                                UpdateClickListener listener = new UpdateClickListener(activity, url);
                                MessageDialog2 dialog = new MessageDialog2(owner);
                                dialog.setTitle(R.string.check_update);
                                dialog.setMessage(newVersionString);
                                dialog.setPositiveButton(owner.getResources().getString(R.string.ok), listener);
                                dialog.setNegativeButton(owner.getResources().getString(R.string.cancel), null);
                                dialog.show();
                            }
                        } // end if url & version string has valid info

                    } // end if error code is correct
                    // Marked handled even when there is no newer version or the check failed, so
                    // no task callback sees this reply.
                    generalHandle = true;
                } // end if it's a checkversion notify
                // user messages
                else if ("user".equals(obj)) {
                    "action_sys_ntf_networkfailed".equalsIgnoreCase(action);
                }

                // Runs for every reply that is not a sys/ntf notice, checkversion replies
                // included, but only after setCallback turned notifyErrors on.
                if (notifyErrors) {
                    // Error -2 triggers updateCookies, and the new request's task id is discarded.
                    if (-2 == errCode) {
                        log.debug("need auth, update cookies");

                        updateCookies();
                    } else if (errCode != 0) {
                        log.fatal(StringUtil.formatErrorMessage(errCode, errMsg, null));
                        // Error -3 sends a "user" network-failure report that carries the failing
                        // reply's "url", which may be null.
                        if (-3 == errCode) {
                            String urlString = resp.getString("url");

                            Bundle req = new Bundle(3);
                            req.putString("__obj", "user");
                            req.putString("__action",
                                    "action_sys_ntf_networkfailed");
                            req.putString("url", urlString);
                            // The task id is ignored; if the service is not ready this returns -1
                            // and nothing is sent.
                            sendRequest(req, null);
                        } // end if error
                    }
                }
            }
        }
        return generalHandle;
    }

    /**
     * Also called from handleSystemMessage when a reply has error -2.
     */
    public final int updateCookies() {
        Bundle req = new Bundle(2);
        req.putString("__obj", "user");
        req.putString("__action", "update_cookies");
        return sendRequest(req, null);
    }

    public final int submitInviteCode(String inviteCode) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_invite_code");
        req.putString("ol_invite_code", inviteCode);
        return sendRequest(req, null);
    }

    public final int getUserEventList(String userId, int pageId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_user_event_list");
        req.putString("ol_user_id", userId);
        req.putInt("ol_page_id", pageId);
        return sendRequest(req, null);
    }

    public final int downloadAdmobXml() {
        log.trace("tskDownloadAdmobXml");
        Bundle req = new Bundle(2);
        req.putString("__obj", "user");
        req.putString("__action",
                "action_download_admob_xml");
        return sendRequest(req, null);
    }

    public final int reportContact(String contactId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_report_contact_id");
        req.putString("ol_contact_id", contactId);
        return sendRequest(req, null);
    }

    public final int updateFriendStatus(String userId, int status) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_update_friend_status");
        req.putString("ol_user_id", userId);
        req.putInt("ol_friend_op", status);
        return sendRequest(req, null);
    }

    public final int getUserIncome() {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "get_user_income");
        return sendRequest(req, null);
    }

    public final int getBveList(String bookId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_bve_list");
        req.putString("ol_book_id", bookId);
        return sendRequest(req, null);
    }

    public final int getBookUserList(String bookId, int rs) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_book_user_list");
        req.putString("ol_book_id", bookId);
        req.putInt("ol_book_user_rs", rs);
        return sendRequest(req, null);
    }

    public final int getUserConsume() {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "get_user_consume");
        return sendRequest(req, null);
    }

    public final int getBookDetail(String bookId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_book_detail");
        req.putString("ol_book_id", bookId);
        return sendRequest(req, null);
    }

    public final int getBookRatingList(String bookId, int bookInfoSubPage) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_book_rating_list");
        req.putString("ol_book_id", bookId);
        req.putInt("ol_book_rating_type", bookInfoSubPage);
        return sendRequest(req, null);
    }

    public final int getMp() {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "get_mp");
        return sendRequest(req, null);
    }

    public final int getAuthorBookList(String authorId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_author_book_list");
        req.putString("ol_author_id", authorId);
        return sendRequest(req, null);
    }

    public final int updateRatingStatus(String evtId, int rspRatingStatus) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_rsp_rating_status");
        req.putString("ol_event_id", evtId);
        req.putInt("ol_rsp_rating_status", rspRatingStatus);
        return sendRequest(req, null);
    }

    public final int getCatList() {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "get_cat_list");
        return sendRequest(req, null);
    }

    public final int searchBooks(String keyWord) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_keyword_book_list");
        req.putString("ol_key_word", keyWord);
        return sendRequest(req, null);
    }

    public final int getBookProperty(String bookId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_book_property");
        req.putString("ol_book_id", bookId);
        return sendRequest(req, null);
    }

    /**
     * A null userId leaves "ol_user_id" out of the request.
     */
    public final int getUserBookList(String userId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_user_book_list");

        if (userId != null) {
            req.putString("ol_user_id", userId);
        }
        return sendRequest(req, null);
    }

    public final int getUserFanList(String userId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_user_fan_list");
        req.putString("ol_user_id", userId);
        return sendRequest(req, null);
    }

    public final int getUserFriendList(String userId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_user_friend_list");
        req.putString("ol_user_id", userId);
        return sendRequest(req, null);
    }

    /**
     * The email value is sent under the "ol_user_id" key.
     */
    public final int getUserSelfInfo(String email) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_user_self_info");
        req.putString("ol_user_id", email);
        return sendRequest(req, null);
    }

    public final int getUserBase(String userId) {
        Bundle req = new Bundle(3);
        req.putString("__obj", "online");
        req.putString("__action", "ol_user_base");
        req.putString("ol_user_id", userId);
        return sendRequest(req, null);
    }
}
