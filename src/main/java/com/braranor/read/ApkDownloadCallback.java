/*
 * Handles the end of an APK download: on success it finds the expected APK file and asks the
 * activity to install it, otherwise it only logs.
 */
package com.braranor.read;

import com.braranor.read.activity.MainActivity;

public final class ApkDownloadCallback implements DownloadFinishCallback
{
	final MainActivity activity;

	public ApkDownloadCallback( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void downloadFinishCallback( final boolean isSuccess )
	{
		MainActivity.log.info( "downloadFinishCallback:" + isSuccess );
		if (isSuccess )
		{
			// The file name comes from the stored "latver" account config value; a false isSuccess
			// skips all of this.
			final String apkVersion = AccountProvider.getConfig(
					activity.getContentResolver(), "account", "latver" );
			final String apkPath = UrlBuilder.getApkPathByName( apkVersion );
			if (BookDataStore.fileExists( apkPath ) )
				activity.installNewVersionApk( false );
			else
				MainActivity.log.error( apkPath + " is not exist!" );
		}
	}
}
