package com.braranor.read;

import android.os.Bundle;

/**
 * 处理和分析提交服务所得到的响应
 */
public class ResultCallback {

    /**
     * 服务空间回调方法
     * 
     * @param arg 服务空间返回的的响应结果
     */
    public boolean onResult(Bundle arg) {
        // Accepts every result and does nothing; ServiceCallbackHandler does not read the return
        // value.
        return true;
    }

}
