package com.braranor.read;

import android.os.Bundle;

/**
 * 操作处理抽象基类。
 */
public abstract class ActionHandler2 {

    /** 引擎上下文 */
    ReaderContext env = null;

    /** 请求派发器 */
    protected RequestDispatcher dispatcher = null;

    /** HTTP请求操作接口 */
    protected CookieHttpClient callback = null;

    /**
     * 构造函数。
     * 
     * @param env 引擎上下文
     */
    public ActionHandler2(ReaderContext env) {
        this.env = env;
        // Dispatcher and callback are copied once at construction, so the context must have both
        // set before any handler is built. Later changes to the context are not seen here.
        this.dispatcher = this.env.dispatcher;
        this.callback = this.env.callback;
    }

    /**
     * 处理特定类型的操作请求，由子类实现。
     * 
     * @param data 操作参数
     * @param sender 结果发送器
     * @return 任务ID
     */
    public abstract int handle(Bundle data, RequestInfo sender);

}
