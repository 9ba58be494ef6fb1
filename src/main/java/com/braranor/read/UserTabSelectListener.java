/*
 * Applies a user-list tab choice: the index becomes rbtSelected, the same field the right-tab book
 * order uses, is saved through ulMng, and frame view 2 is shown.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.MainActivity;

public final class UserTabSelectListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	public UserTabSelectListener( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		MainActivity.log.debug( "onclick item:" + which );
		activity.rbtSelected = which;
		activity.ulMng.setDftUserOrder( which );
		activity.switchFrameView( 2 );
	}

}
