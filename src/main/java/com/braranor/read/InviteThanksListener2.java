/*
 * Dialog button handler that only writes a debug log line thanking for the invite code; it changes
 * no state.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.MainActivity;

public final class InviteThanksListener2 implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	public InviteThanksListener2( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		MainActivity.log.debug( "thank u for invite code" );
	}
}
