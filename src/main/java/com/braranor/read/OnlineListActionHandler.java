/*
 * Translates online-list requests into network tasks. It reads the "__action" string from the
 * bundle and picks one branch per known action. Each branch copies that action's parameters into a
 * task constructor, sets the context's HTTP client as the task listener, and dispatches the task
 * at priority 0. The dispatcher's return value becomes the task ID; an unknown or missing action
 * is logged as fatal and returns -1. Every branch repeats the same three steps, so adding an
 * action means adding an else-if with its own bundle keys.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Bundle;

/**
 * 在线列表操作处理器。
 */
public final class OnlineListActionHandler extends ActionHandler2 {

    /** Logger */
    private static final Logger2 log = LoggerFactory2.getLogger();

    /**
     * 构造函数。
     * 
     * @param env 引擎上下文
     */
    public OnlineListActionHandler(ReaderContext env) {
        super(env);
    }

    @Override
    public final int handle(Bundle data, RequestInfo sender) {
        // The value stays -1 unless a branch dispatches a task.
        int taskId = -1;
        NetworkTask task = null;
        Context context = this.env.context;

        // 获取操作
        String action = data.getString("__action");

        // 在线列表操作
        if ("ol_book_list".equals(action)) {
            // Bundle.getString yields null for a missing key, and that null is passed to the task
            // unchanged.
            String catIds = data.getString("ol_cat_ids");
            // getInt returns 0 when the key is absent, so a missing status or order reaches the
            // task as 0, boxed into an Integer.
            Integer bookStatus = data.getInt("ol_book_status");
            Integer order = data.getInt("ol_order");
            int pageId = data.getInt("ol_page_id");
            task = new OnlineBookListTask(context, sender, catIds, bookStatus, order, pageId);
            task.setTaskListener(this.callback);
            // Every list action in this handler dispatches at priority 0, while the download
            // handler clamps its priority to the range 1 to 5.
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_top_user_list".equals(action)) {
            Integer order = data.getInt("ol_order");
            int pageId = data.getInt("ol_page_id");
            task = new OnlineTopUserListTask(context, sender, order, pageId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_bve_list".equals(action)) {
            // The "ol_bve_list" action builds BookInfoTask3 from the book ID alone.
            String bookId = data.getString("ol_book_id");
            task = new BookInfoTask3(context, sender, bookId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_book_detail".equals(action)) {
            // The "ol_book_detail" action passes only the book ID, to ConfigFileFetcher.
            String bookId = data.getString("ol_book_id");
            task = new ConfigFileFetcher(context, sender, bookId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_user_event_list".equals(action)) {
            String userId = data.getString("ol_user_id");
            int pageId = data.getInt("ol_page_id");
            task = new OnlineUserEventListTask(context, sender, userId, pageId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_book_user_list".equals(action)) {
            String bookId = data.getString("ol_book_id");
            // The int stored under "ol_book_user_rs" defaults to 0 and is passed as the second
            // argument to ChapterPageTask.
            int rs = data.getInt("ol_book_user_rs");
            task = new ChapterPageTask(context, sender, bookId, rs);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_book_rating_list".equals(action)) {
            String bookId = data.getString("ol_book_id");
            // The rating type defaults to 0 when absent, and the task receives it unchanged.
            int ratingType = data.getInt("ol_book_rating_type");
            task = new ChapterContentTask(context, sender, bookId, ratingType);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_rsp_rating_status".equals(action)) {
            String eventId = data.getString("ol_event_id");
            // The action name and the int parameter key are the same string,
            // "ol_rsp_rating_status".
            int status = data.getInt("ol_rsp_rating_status");
            task = new OnlineRatingStatusTask(context, sender, eventId, status);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_activity_list".equals(action)) {
            // getBoolean returns false when the key is absent, and the result is boxed into a
            // Boolean before it reaches the task.
            Boolean fOnly = data.getBoolean("ol_activity_f_only");
            int pageId = data.getInt("ol_page_id");
            task = new SavedFileFetcher(context, sender, fOnly, pageId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_user_book_list".equals(action)) {
            // This branch and the four that follow each take only "ol_user_id" and differ only in
            // the task class they create.
            String userId = data.getString("ol_user_id");
            task = new OnlineUserBookListTask(context, sender, userId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_user_fan_list".equals(action)) {
            String userId = data.getString("ol_user_id");
            task = new OnlineUserFanListTask(context, sender, userId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_user_friend_list".equals(action)) {
            String userId = data.getString("ol_user_id");
            task = new OnlineUserFriendListTask(context, sender, userId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_user_self_info".equals(action)) {
            String userId = data.getString("ol_user_id");
            task = new OnlineUserSelfInfoTask(context, sender, userId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_user_base".equals(action)) {
            String userId = data.getString("ol_user_id");
            task = new OnlineUserBaseTask(context, sender, userId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_update_friend_status".equals(action)) {
            String userId = data.getString("ol_user_id");
            // The friend operation code defaults to 0 when absent and is passed on without a range
            // check.
            int friendOp = data.getInt("ol_friend_op");
            task = new OnlineUpdateFriendStatusTask(context, sender, userId, friendOp);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_author_book_list".equals(action)) {
            String authorId = data.getString("ol_author_id");
            task = new AccountFileFetcher(context, sender, authorId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_keyword_book_list".equals(action)) {
            String keyWord = data.getString("ol_key_word");
            task = new BookCoverTask(context, sender, keyWord);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_book_property".equals(action)) {
            String bookId = data.getString("ol_book_id");
            task = new ChapterListTask3(context, sender, bookId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_invite_code".equals(action)) {
            // The invite code is read from a key identical to the action name.
            String inviteCode = data.getString("ol_invite_code");
            task = new CommentListTask(context, sender, inviteCode);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_report_contact_id".equals(action)) {
            String contactId = data.getString("ol_contact_id");
            task = new OnlineReportContactTask(context, sender, contactId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("ol_rm_book_ad".equals(action)) {
            String bookId = data.getString("ol_book_id");
            // The price is boxed into an Integer and is 0 when the key is missing.
            Integer price = data.getInt("ol_book_price");
            task = new OnlineRemoveBookAdTask(context, sender, bookId, price);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("get_user_income".equals(action)) {
            // This branch and the three after it pass no parameters beyond the context and sender.
            task = new AccountBalanceTask(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("get_user_consume".equals(action)) {
            task = new UserInfoTask(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("get_mp".equals(action)) {
            task = new AuthorListTask2(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("get_user_contact".equals(action)) {
            task = new GenreListTask(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("update_user_contact".equals(action)) {
            // The same "ol_contact_id" key is used by the report-contact action above.
            String contactId = data.getString("ol_contact_id");
            task = new OnlineUpdateUserContactTask(context, sender, contactId);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else if ("get_cat_list".equals(action)) {
            task = new TopListTask(context, sender);
            task.setTaskListener(this.callback);
            taskId = this.dispatcher.dispatch(task, 0);
        } else {
            // A null action also ends here, because every comparison calls equals on the literal
            // rather than on action.
            log.fatal("Unrecognized action. action: " + action);
            taskId = -1;
        }

        return taskId;
    }

}
