/*
 * Decides whether to offer an app update from values the account store holds under "account":
 * "toup", "url", "latver", "nuver" and "forceup". When no update applies, it calls applyResult
 * with the interactive flag. Otherwise it sends the activity's handler message 29 or 23, depending
 * on whether the apk for the latest version is already on disk. beginUpdateCheck runs first in
 * every case.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.os.Message;

import com.braranor.fun.activity.MainActivity;

public final class UpdateCheckTask implements Runnable {

    private MainActivity activity;

    private boolean interactive;

    public UpdateCheckTask(MainActivity mainActivity, boolean interactive) {
        this.activity = mainActivity;
        this.interactive = interactive;
    }

    @Override
    public final void run() {
        MainActivity.beginUpdateCheck(this.activity);

        ContentResolver contentResolver = this.activity.getContentResolver();
        String updateFlag = AccountStore.getValue(contentResolver, "account", "toup");

        MainActivity.getLogger().infoIfEnabled("checkApkVersion:" + updateFlag);

        // Only the exact string "true" turns the check on; "True" or a missing value ends it as no
        // update.
        if (updateFlag == null || updateFlag.compareTo("true") != 0) {
            MainActivity.applyResult(this.activity, this.interactive);
        } else {
            String downloadUrl = AccountStore.getValue(contentResolver, "account", "url");
            String latestVersion = AccountStore.getValue(contentResolver, "account", "latver");

            // Values shorter than two characters count as invalid, so a one-character version such
            // as "5" ends the check as no update.
            if (downloadUrl == null || downloadUrl.length() < 2 || latestVersion == null || latestVersion.length() < 2) {
                MainActivity.getLogger().errorIfEnabled("Invalid dlUrl:" + downloadUrl + " or latestVer:" + latestVersion);
                MainActivity.applyResult(this.activity, this.interactive);
            } else {
                String ignoredVersion = AccountStore.getValue(contentResolver, "account", "nuver");
                // If the user chose to skip this same latest version, the check ends, unless
                // "forceup" is exactly "true", which overrides that choice.
                if (ignoredVersion != null && ignoredVersion.compareTo(latestVersion) == 0) {
                    String forceUpdate = AccountStore.getValue(contentResolver, "account", "forceup");
                    if (forceUpdate == null || forceUpdate.compareTo("true") != 0) {
                        MainActivity.getLogger().warnIfEnabled("User already set nuVer:" + ignoredVersion + ",the same with latestVer:" + latestVersion);
                        MainActivity.applyResult(this.activity, this.interactive);
                        return;
                    }
                }

                String apkPath = FunUrlBuilder.getApkPath(latestVersion);

                // 29: apk already downloaded, 23: download the new version
                Message message = new Message();
                if (FileUtils.fileExists(apkPath)) {
                    message.what = 29;
                } else {
                    message.what = 23;
                    message.obj = latestVersion;
                }
                this.activity.handler.sendMessage(message);
            }
        }
    }
}
