/*
 * OK handler for the invite code dialog: trims the entered text and submits it through the
 * activity's m_SH.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.widget.EditText;

import com.braranor.read.activity.MainActivity;

// user input invite code
public final class InviteCodeOkListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final EditText editText;

	public InviteCodeOkListener( final MainActivity activity,
			final EditText editText )
	{
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// Trimming comes first, so " a " becomes "a" with length 1 and is not submitted.
		final String inviteCode = editText.getText().toString().trim();
		MainActivity.log.debug( "ok,inviteCode:" + inviteCode );
		// ignore codes of one character or less
		if ( inviteCode.length() > 1 )
			activity.m_SH.submitInviteCode( inviteCode );
	}
}
