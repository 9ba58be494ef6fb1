/*
 * Maps each online-content action named by the "__action" key of a request bundle to a task. For
 * each action it reads that action's parameters from the bundle, builds the matching task with the
 * context and result sender, attaches secondaryHelper as observer, and submits it to primaryHelper
 * with 0 as the second argument. The id returned by submit becomes the result; an unknown or
 * missing action is logged and yields -1. Bundle getters return null, 0 or false for absent keys,
 * so a missing parameter reaches the task as that default instead of failing here.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Bundle;

public final class OnlineActionHandler extends ActionHandler {
	
    private static final Logger logger = LoggerFactory.getLogger();
	
	public OnlineActionHandler(ReaderEnv params) {
		super(params);
	}
	
	@Override
	public final int handle(Bundle param, TaskResultSender sender) {
		
        final Context context = params.context;
        final String action = param.getString("__action");       
        // Stays -1 unless a branch submits a task.
        int tid = -1;

        // Calling equals on the literal tolerates a null action, which then falls through to the
        // final else.
        if ("ol_book_list".equals(action)) {
            // 获取搜索结果，支持搜索条件过滤。
            final String keywords = param.getString("ol_key_word");
            final String cat = param.getString("ol_cat_ids");
            // getInt returns a primitive, so status and order are boxed from 0 when their keys are
            // absent and are never null.
            final Integer status = param.getInt("ol_book_status");
            final Integer order = param.getInt("ol_order"); 
            // Page number and page size; both are 0 when missing.
            final int page = param.getInt("ol_page_id");
            final int size = param.getInt("ol_sn");
            
            BookInfoTask task;
            task = new BookInfoTask(context, sender, cat, status, order, page, size, 
            		keywords);
            // In every branch the observer is attached before submit, so it is in place from the
            // moment the task is queued.
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_top_user_list".equals(action)) {
            // Uses the same order key as the book list search, here paired only with a page.
            final Integer order = param.getInt("ol_order");
            final int page = param.getInt("ol_page_id");
            
            OrderTask task;
            task = new OrderTask(context, sender, order, page);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_bve_list".equals(action)) {
            final String contentId = param.getString("ol_book_id");
            
            ListTask task;
            task = new ListTask(context, sender, contentId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_book_detail".equals(action)) {
            // 从服务器获取书籍详情
            final String bookId = param.getString("ol_book_id");
            
            BookTask task;
            task = new BookTask(context, sender, bookId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_user_event_list".equals(action)) {
            // A user id and a page; a missing id arrives as null.
            final String userId = param.getString("ol_user_id");
            final int page = param.getInt("ol_page_id");
            ChapterTask2 task;
            task = new ChapterTask2(context, sender, userId, page);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_book_user_list".equals(action)) {
            final String bookId = param.getString("ol_book_id");
            // ol_book_user_rs is passed on as an int operation code, 0 when absent.
            final int operate = param.getInt("ol_book_user_rs");

            PageTask task;
            task = new PageTask(context, sender, bookId, operate);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_book_rating_list".equals(action)) {
            // 从服务器拉取指定书籍的评论内容
            final String bookId = param.getString("ol_book_id");
            final int rating = param.getInt("ol_book_rating_type");
            // ol_force_refresh becomes the task's isHot argument and defaults to false.
            final boolean isHot = param.getBoolean("ol_force_refresh", false);
            
            ChapterTask task;
            task = new ChapterTask(context, sender, bookId, rating, isHot);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_rsp_rating_status".equals(action)) {
            // Reads four values: the event id under ol_event_id, a status and a reason code as
            // ints, and the user id.
            final String contentId = param.getString("ol_event_id");
            final int status = param.getInt("ol_rsp_rating_status");
            final int bk = param.getInt("ol_rsp_rating_reason");
            final String contactId = param.getString("ol_user_id");

            ReportContactIdTask task;
            task = new ReportContactIdTask(context, sender, contentId, status, bk, 
            		contactId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_activity_list".equals(action)) {
            // 分页获取好友更新动态
            final Boolean isFriend = param.getBoolean("ol_activity_f_only");
            final int page = param.getInt("ol_page_id");
            
            FriendOnlyTask task;
            task = new FriendOnlyTask(context, sender, isFriend, page);          
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_user_book_list".equals(action)) {
            // 从服务器拉取指定用户的书籍列表
            final String userId = param.getString("ol_user_id");
            
            ChapterListTask task;
            task = new ChapterListTask(context, sender, userId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_user_fan_list".equals(action)) {
            // The fan, friend and self-info branches each pass only the user id to their tasks.
            final String userId = param.getString("ol_user_id");
            
            AuthorListTask task;
            task = new AuthorListTask(context, sender, userId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_user_friend_list".equals(action)) {
            final String userId = param.getString("ol_user_id");
            
            ChapterFetchTask task;
            task = new ChapterFetchTask(context, sender, userId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_user_self_info".equals(action)) {
            final String userId = param.getString("ol_user_id");
            
            ContentFetchTask task;
            task = new ContentFetchTask(context, sender, userId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_user_base".equals(action)) {
            final String uid = param.getString("ol_user_id");
            // The second value comes from the ol_author_id key even though it is held as nick.
            final String nick = param.getString("ol_author_id");
 
            BookInfoTask2 task;
            task = new BookInfoTask2(context, sender, uid, nick);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_update_friend_status".equals(action)) {
            final String uid = param.getString("ol_user_id");
            // ol_friend_op selects the friend operation as an int, 0 when absent.
            final int flag = param.getInt("ol_friend_op");
            
            ContactStatusTask task;
            task = new ContactStatusTask(context, sender, uid, flag);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_author_book_list".equals(action)) {
            // 从服务器拉取指定作者的的书籍列表
            final String sid = param.getString("ol_author_id");
            
            AuthorTask task;
            task = new AuthorTask(context, sender, sid);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_keyword_book_list".equals(action)) {
            // 从服务器拉取关键字匹配的书籍列表
            final String keyword = param.getString("ol_key_word");
            
            KeywordSearchTask task;
            task = new KeywordSearchTask(context, sender, keyword);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_book_property".equals(action)) {
            final String bookId = param.getString("ol_book_id");
            
            ConfigTask task;
            task = new ConfigTask(context, sender, bookId);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_invite_code".equals(action)) {
            // The invite code string is passed on unchanged.
            final String ivCode = param.getString("ol_invite_code");
            InviteCodeTask task;
            task = new InviteCodeTask(context, sender, ivCode);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_report_contact_id".equals(action)) {
            final String data = param.getString("ol_contact_id");
            
            InviteReportTask task;
            task = new InviteReportTask(context, sender, data);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("ol_rm_book_ad".equals(action)) {
            final String bid = param.getString("ol_book_id");
            // Integer.valueOf followed by unboxing leaves the int unchanged, so isBp is just the
            // ol_book_price value, 0 when absent.
            final int isBp = Integer.valueOf(param.getInt("ol_book_price"));
            
            PriceReportTask task;
            task = new PriceReportTask(context, sender, bid, isBp);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("get_user_income".equals(action)) {
            // This branch and the remaining get_ actions read no parameters; only the context and
            // sender reach the task.
            MoneyUpdateTask task;
            task = new MoneyUpdateTask(context, sender);
            task.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task, 0);
        } else if ("get_user_consume".equals(action)) {         
            CachedDataTask task2;
            task2 = new CachedDataTask(context, sender);
            task2.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task2, 0);
        } else if ("get_mp".equals(action)) {
            AdFetchTask task5;
            task5 = new AdFetchTask(context, sender);
            task5.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task5, 0);
        } else if ("get_user_contact".equals(action)) {
            NoticeFetchTask task5;
            task5 = new NoticeFetchTask(context, sender);
            task5.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task5, 0);
        } else if ("update_user_contact".equals(action)) {
            // Reads the same ol_contact_id key as ol_report_contact_id but submits a different
            // task.
            final String bid = param.getString("ol_contact_id");
            
            CoverTask task2;
            task2 = new CoverTask(context, sender, bid);
            task2.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task2, 0);
        } else if ("get_cat_list".equals(action)) {
            ConfigFetchTask task2;
            task2 = new ConfigFetchTask(context, sender);
            task2.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task2, 0);
        } else if ("get_search_key_list".equals(action)) {
            RecommendFetchTask task2;
            task2 = new RecommendFetchTask(context, sender);
            task2.setObserver(secondaryHelper);
            tid = primaryHelper.submit(task2, 0);
        }  else {
            // Nothing is submitted here, so -1 is returned.
            logger.errorIfEnabled("Unrecognized action. action: " + action);
        }
        
        return tid;
	}

}
