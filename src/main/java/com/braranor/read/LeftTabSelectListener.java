/*
 * Applies a left-tab choice from a dialog: the picked index becomes lbtSelected, is saved as the
 * default book status through blMng, and frame view 1 is shown.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.MainActivity;

public final class LeftTabSelectListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	public LeftTabSelectListener( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		MainActivity.log.debug( "onclick item:" + which );
		activity.lbtSelected = which;
		activity.blMng.setDftBookStatus( activity.lbtSelected.intValue() );
		activity.switchFrameView( 1 );
	}

}
