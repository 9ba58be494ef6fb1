/*
 * Dialog button handler that starts an APK download through the download service singleton,
 * passing the URL, the activity's apkCallback and the version string.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.MainActivity;
import com.braranor.read.service.DlService;

public final class ApkDownloadClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final String dlUrl;
	final String apkVersion;

	public ApkDownloadClickListener( final MainActivity activity,
			final String dlUrl,
			final String apkVersion )
	{
		this.activity = activity;
		this.dlUrl = dlUrl;
		this.apkVersion = apkVersion;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// Which button was pressed is ignored; any click starts the download.
		DlService.getInstance().startChapterDownload( dlUrl,
				activity.apkCallback,
				apkVersion );
	}
}
