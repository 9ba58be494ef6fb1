/*
 * Handles a pick from a contact list dialog: an index below length reads that entry as a
 * DownloadTask3, logs its fields and reports its taskId through the activity's m_SH; any later
 * index means no contact was chosen.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.MainActivity;

import java.util.ArrayList;

public final class ContactSelectListener2 implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final int length;
	final ArrayList contactList;

	public ContactSelectListener2( final MainActivity activity,
			final int length,
			final ArrayList contactList )
	{
		this.activity = activity;
		this.length = length;
		this.contactList = contactList;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		if (which < length )
		{
			final DownloadTask3 dt3 = ( DownloadTask3 ) contactList.get( which );
			MainActivity.log.debug( "click i=" + which + ",email:" + dt3.taskUrl
					+ ", phone:" + dt3.taskPath + ",contactId:"
					+ dt3.taskId );
			// Entries without a taskId are logged but not reported.
			if (dt3.taskId != null )
				activity.m_SH.reportContact( dt3.taskId );
		}
		else
			MainActivity.log.debug( "click the last one, i=" + which
					+ ",no any name selected" );
	}
}
