/*
 * Receives the outcome of a QQ share for the activity. Cancel and completion are only logged at
 * debug level. An error is logged with its code and detail, and a short toast is shown to the
 * user.
 */
package com.braranor.read;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.braranor.fun.activity.MainActivity;

public final class QqShareUiListener implements IUiListener {

    private MainActivity activity;

    public QqShareUiListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel() {
        MainActivity.getLogger().debug("IUiListener, onCancel");
    }

    @Override
    public final void onComplete(Object obj) {
        MainActivity.getLogger().debug("IUiListener, onComplete");
    }

    @Override
    public final void onError(UiError uiError) {
        MainActivity.getLogger().debug("IUiListener, onError:" + uiError.errorCode + "," + uiError.errorDetail);

        Toast.makeText(this.activity, "很抱歉，不能分享到QQ/QQ空间，请检查您的QQ程序是否安装并能正常运行。", Toast.LENGTH_SHORT).show();
    }
}
