/*
 * Background job that gathers updated chapter info and, if the string is longer than two
 * characters, passes it to m_SH.checkBookSerialUpdate.
 */
package com.braranor.read;

import com.braranor.read.activity.MainActivity;

public final class SyncUserDataTask implements Runnable
{
	final MainActivity activity;

	public SyncUserDataTask( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		final String chapterList = BookItemMng.getInstance(
				activity.mContext ).getUpdatedChapterInfo();
		if (chapterList == null || chapterList.length() <= 2 )
			return;
		activity.m_SH.checkBookSerialUpdate( chapterList );
	}
}
