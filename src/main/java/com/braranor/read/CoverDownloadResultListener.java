/*
 * Receives the result of a cover image download. When the file is found in the logo cache, it
 * posts message 3 to the owning controller's handler, and RefreshHandler turns that into
 * refreshPage(null) so the list redraws with the new cover.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;

final class CoverDownloadResultListener extends BkServiceCallbackStub {

    private OnlineBookController controller;

    CoverDownloadResultListener(OnlineBookController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Bundle parcel) {
        if (parcel != null) {
            String action = parcel.getString("__action");
            // A bundle without "errcode" reads as 0 and so counts as a successful download.
            int errcode = parcel.getInt("errcode", 0);

            if (App.debugMode) {
                OnlineBookController.logger.debug("action: " + action + ", errCode: " + errcode + ", param: " + parcel);
            }

            String url = parcel.getString("url");
            String uri = parcel.getString("uri");
            if (errcode != 0) {
                OnlineBookController.logger.errorIfEnabled("download fun image failed!url:" + url + ",uri:" + uri);
            } else {
                OnlineBookController.logger.verbose("download fun image ok! url=" + url + ",uri=" + uri);

                // The funId is the part of the cover name before its last underscore, so uri
                // "12_a.png" gives "12". A uri with no underscore, or one only at index 0, is
                // skipped.
                if (uri != null && uri.length() > 2 && uri.lastIndexOf("_") > 0) {
                    String funId;
                    int idx = uri.lastIndexOf("_");
                    if (idx > 0) {
                        funId = uri.substring(0, idx);
                    } else {
                        funId = null;
                    }

                    OnlineBookController.logger.verbose("coverName:" + uri + ",funId:" + funId);

                    if (uri != null) {
                        LogoCache.getInstance(this.controller.context);
                        // The redraw is requested only when the reported file is really in the
                        // cache; otherwise the mismatch is logged.
                        if (LogoCache.fileExists(uri)) {
                            this.controller.handler.sendEmptyMessage(3);
                        } else {
                            OnlineBookController.logger.errorIfEnabled("it's ok to download logo, but no file found!" + uri);
                        }
                    }
                }
            }
        }
    }
}
