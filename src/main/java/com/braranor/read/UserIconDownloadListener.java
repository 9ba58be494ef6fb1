/*
 * Handles the result of a user icon download. A failure is logged with its URL; a success posts
 * message 3 to the controller's handler, so RefreshHandler redraws the list.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;

final class UserIconDownloadListener extends BkServiceCallbackStub {

    private OnlineBookController controller;

    UserIconDownloadListener(OnlineBookController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Bundle resultData) {
        if (resultData != null) {
            String action = resultData.getString("__action");
            // A bundle without "errcode" reads as 0 and counts as success. Unlike the cover
            // result, no file check runs before the redraw.
            int errcode = resultData.getInt("errcode", 0);

            if (App.debugMode) {
                OnlineBookController.logger.debug("action: " + action + ", errCode: " + errcode + ", param: " + resultData);
            }

            String url = resultData.getString("url");
            if (errcode != 0) {
                OnlineBookController.logger.errorIfEnabled("download user icon failed!url:" + url);
            } else {
                OnlineBookController.logger.verbose("download user icon ok! url=" + url);

                this.controller.handler.sendEmptyMessage(3);
            }
        }
    }
}
