/*
 * The constructor reads the Android context and builds a local SortedSetHolder. initialized is
 * volatile, so a change made on one thread is visible to readers on other threads.
 */
package com.braranor.read;

import android.content.Context;

/**
 * 引擎初始化程序。
 */
public final class ReaderBootstrap {

    /** 是否已经初始化 */
    public volatile boolean initialized = false;

    /**
     * 构造函数。
     * 
     * @param readerContext 引擎上下文
     */
    public ReaderBootstrap(ReaderContext readerContext) {
        Context context = readerContext.context;

        SortedSetHolder blockedHosts = new SortedSetHolder();
    }

}
