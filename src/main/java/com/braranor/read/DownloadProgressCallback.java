/*
 * Receives result bundles from the remote download service and branches on the "__action" value,
 * separating download progress notifications from mt_download results; matching ignores case.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.fun.service.DlService;

public final class DownloadProgressCallback extends BkServiceCallbackStub {
    public DownloadProgressCallback(DlService dlService) {
    }

    @Override
    public final void onResult(Bundle result) {
        if (result == null)
            return;
        String action = result.getString("__action");
        result.getInt("errcode", 0);
        result.getInt("taskid", -111);
        if (action.equalsIgnoreCase("download_progress_ntf")) {
            DlService.getLogger().errorIfEnabled("FIX ME");
        } else if (action.equalsIgnoreCase("mt_download")) {
            DlService.getLogger().errorIfEnabled("FIX ME");
        }
    }

}
