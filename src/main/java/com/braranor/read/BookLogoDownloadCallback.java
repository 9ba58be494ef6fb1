/*
 * Handles the result bundle of a book logo download. In debug mode it logs the action and error
 * code. It logs a failure when errcode is nonzero; otherwise it takes the text after the last
 * "id=" in the returned url as the book id and logs it in debug mode.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.App;
import com.braranor.fun.service.DlService;

public final class BookLogoDownloadCallback extends BkServiceCallbackStub {

    public BookLogoDownloadCallback(DlService dlService) {}

    @Override
    public final void onResult(Bundle result) {
        if (result == null)
            return;
        
        String action = result.getString("__action");
        // errcode defaults to 0 when absent, so a bundle without it is treated as a success.
        int errCode = result.getInt("errcode", 0);
        if (App.debugMode) {
            DlService.getLogger().debug("action: " + action + ", errCode: " + errCode + ", param: " + result);
        }
        
        if (0 != errCode) {
                DlService.getLogger().errorIfEnabled("download book logo failed!");
        } else {
            DlService.getLogger().verbose("download book logo ok!");
            String url = result.getString("url");
            if (url != null && url.length() > 2) {
                int p = url.lastIndexOf("id=");
                String logoBookId = null;
                // p > 0 skips a url that starts with "id="; for "cover?id=42", p is 6 and the
                // substring from 9 gives "42".
                if (p > 0) {
                    logoBookId = url.substring(p + 3, url.length());
                }
                if (logoBookId != null && logoBookId.length() > 0) {
                    if (App.debugMode) {
                        DlService.getLogger().debug("logoBookId: " + logoBookId);
                    }
                }
            }
        }
    }

}
