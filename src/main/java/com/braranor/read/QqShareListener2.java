/*
 * Receives the results of a share made through the Tencent QQ SDK on behalf of the main activity.
 * Cancel and completion are only logged, while an error is logged with its code and detail and
 * also shown to the user as a short toast.
 */
package com.braranor.read;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.braranor.read.activity.MainActivity;

public final class QqShareListener2 implements IUiListener {
    public QqShareListener2(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onCancel() {
        MainActivity.log.verbose("IUiListener, onCancel");
    }

    @Override
    public final void onComplete(Object response) {
        MainActivity.log.verbose("IUiListener, onComplete");
    }

    @Override
    public final void onError(UiError e){
        MainActivity.log.verbose("IUiListener, onError:" + e.errorCode + ","
                + e.errorDetail);
        Toast.makeText(this.activity, "很抱歉，不能分享到QQ/QQ空间，请检查您的QQ程序是否安装并能正常运行。",
                Toast.LENGTH_SHORT).show();
    }
    final MainActivity activity;
}
