/*
 * Handles the load-more footer button: it changes the label to a loading text and runs
 * LoadMorePageTask on the activity's handler two seconds later.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class LoadMoreClickListener implements View.OnClickListener
{
	final MainActivity activity;

	public LoadMoreClickListener( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( final View v )
	{
		activity.loadMoreButton.setText( R.string.txt_loading_more );
		activity.mHander.postDelayed( new LoadMorePageTask( this ), 2000 );
	}
}
