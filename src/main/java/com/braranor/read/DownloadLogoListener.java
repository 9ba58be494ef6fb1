/*
 * Handles the service result of a book-logo download for an AuthorBookActivity. On success it
 * takes the cover file name from the url parameter, checks that the file exists in LogoCache and,
 * if it does, sends message 2 to the activity's handler. Failures and missing files are only
 * logged.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.activity.AuthorBookActivity;

public final class DownloadLogoListener extends BkServiceCallbackStub {

    private AuthorBookActivity activity;

    public DownloadLogoListener(AuthorBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Bundle param) {
        if (param != null) {
            String action = param.getString("__action");
            // A Bundle without errcode reads as 0 and is treated as a success.
            int errCode = param.getInt("errcode", 0);
            if (com.braranor.fun.App.debugMode) {
                AuthorBookActivity.getLogger().debug(
                        "action: " + action + ", errCode: " + errCode + ", param: " + param);
            }

            String urlString = param.getString("url");
            if (errCode != 0) {
                AuthorBookActivity.getLogger().errorIfEnabled(
                        "download book logo failed!url:" + urlString);
            } else {
                AuthorBookActivity.getLogger().verbose("download book logo ok! url=" + urlString);
                // The url must contain f= after its first character. The name is the text after
                // the last f=, cut at the first & found past its start, so x?f=c1.jpg&v=2 yields
                // c1.jpg.
                if ((urlString != null) && (urlString.length() > 2)
                        && (urlString.lastIndexOf("f=") > 0)) {
                    String coverName = urlString.substring(
                            urlString.lastIndexOf("f=") + 2, urlString.length());
                    int i = coverName.indexOf("&");
                    if (i > 0) {
                        coverName = coverName.substring(0, i);
                    }
                    AuthorBookActivity.getLogger().verbose("coverName:" + coverName);
                    if (coverName != null) {
                        // getInstance is called before the static fileExists check, and its return
                        // value is not kept.
                        LogoCache.getInstance(AuthorBookActivity.getContext(this.activity));

                        boolean fileExists = LogoCache.fileExists(coverName);
                        if (fileExists) {
                            this.activity.handler.sendEmptyMessage(2);
                        } else {
                            AuthorBookActivity.getLogger().errorIfEnabled(
                                    "it's ok to download logo, but no file found!" + coverName);
                        }
                    }
                }
            }
        }
    }

}
