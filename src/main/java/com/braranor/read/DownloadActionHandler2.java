/*
 * Handles requests whose "__action" is "cached_download". It reads the URL, URI, priority, recheck
 * flag and flow tag from the bundle, builds a cached download task that reports to the context's
 * HTTP client, and hands it to the dispatcher. Any other action is logged and yields -1.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * 下载操作处理器。
 */
public final class DownloadActionHandler2 extends ActionHandler2 {

    /**
     * 构造函数。
     * 
     * @param env 引擎上下文
     */
    public DownloadActionHandler2(ReaderContext env) {
        super(env);
        @SuppressWarnings("unused")
        Downloader store = this.env.store;
        @SuppressWarnings("unused")
        FlowStatManager settings = this.env.settings;
    }

    @Override
    public final int handle(Bundle data, RequestInfo sender) {
        int taskId = -1;
        Context context = this.env.context;

        // 获取操作
        String action = data.getString("__action");

        // 下载缓存文件
        if ("cached_download".equals(action)) {
            String url = data.getString("url");
            String uri = data.getString("uri");
            int priority = data.getInt("priority", 3);
            boolean alwaysRecheck = data.getBoolean("always_recheck", false);
            String flowTag = data.getString("flowtag");

            // 优先级限制在1到5之间
            if (priority <= 0 || priority > 5) {
                // Out-of-range priorities are clamped: 0 becomes 1 and 9 becomes 5. A missing key
                // defaults to 3 and passes through unchanged.
                priority = Math.max(Math.min(priority, 5), 1);
            }

            CachedDownloadTask2 task = new CachedDownloadTask2(context, sender, url, uri);
            task.setTaskListener(this.callback);
            task.setFlowTag(flowTag);
            task.setAlwaysRecheck(alwaysRecheck);
            // Whatever the dispatcher returns is passed back to the caller as the task ID.
            taskId = this.dispatcher.dispatch(task, priority);
        } else {
            Log.e("ActionNetwork", "Unrecognized action. action: " + action);
            taskId = -1;
        }

        return taskId;
    }

}
