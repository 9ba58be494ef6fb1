/*
 * Toggles friends-only display for frame view 3, saves the new choice as the default through ulMng
 * and switches to that view.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class FriendSwitchClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public FriendSwitchClickListener( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( final View v )
	{
		MainActivity.log.debug( "on switch button" );
		// showFriendActivityOnly is a Boolean, so it must be non-null here or unboxing throws.
		if ( activity.showFriendActivityOnly == true )
			activity.showFriendActivityOnly = false;
		else
			activity.showFriendActivityOnly = true;
		activity.ulMng
				.setDftShowFriendOnly( activity.showFriendActivityOnly.booleanValue() );
		activity.switchFrameView( 3 );
	}
}
