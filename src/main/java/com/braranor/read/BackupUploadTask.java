/*
 * Background job that builds the user's book data as an upload XML string and, when it has
 * content, posts its bytes to the server's user-data upload URL through m_SH.
 */
package com.braranor.read;

import com.braranor.read.activity.MainActivity;

public final class BackupUploadTask implements Runnable
{
	final MainActivity activity;

	public BackupUploadTask( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		final String uploadXml = BookItemMng.getInstance(
				activity.getApplicationContext() ).buildUploadXml();
		// Null, or a string of two characters or fewer, counts as empty, so a two-character result
		// is only logged.
		if (uploadXml == null || uploadXml.length() <= 2 )
			// nothing to upload
			MainActivity.log.info( "not to uploadBackupUserData:" + uploadXml );
		else
		{
			// uploadBackupUserData
			final String urlString = UrlBuilder
					.getServerBaseUrl( activity.mContext )
					+ UrlBuilder.getUploadUserDataUrl();
			if (uploadXml != null && uploadXml.length() > 2 )
				activity.m_SH
						.startUpload( urlString, null, uploadXml.getBytes(), null, null );
		}
	}
}
