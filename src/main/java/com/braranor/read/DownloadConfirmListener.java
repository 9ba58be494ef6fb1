/*
 * Dialog button listener that, on any press, has the DlService singleton show a download
 * notification for the stored name and url. It passes MainActivity's download target along with
 * them.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;
import com.braranor.fun.service.DlService;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	private String name;
	private String url;

	public DownloadConfirmListener(MainActivity parent, String name, String url) {
		this.activity = parent;
		this.name = name;
		this.url = url;
	}

	public final void onClick(DialogInterface dialog, int which) {
		DlService.getInstance().showDownloadNotification(name, MainActivity.getDownloadTarget(activity), url);
	}
}
