/*
 * Starts a keyword search from the main screen: an empty trimmed keyword gives an error toast,
 * otherwise view type 0 opens SearchResultActivity with extra "key" and view type 1 opens
 * OnlineSearchBookActivity with extra "keyword".
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.braranor.read.activity.MainActivity;
import com.braranor.read.activity.OnlineSearchBookActivity;
import com.braranor.read.activity.SearchResultActivity;

public final class SearchClickListener2 implements View.OnClickListener
{
	final MainActivity activity;

	public SearchClickListener2( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( final View v )
	{
		// Trimming means a keyword of only spaces counts as empty.
		final String keyword = activity.etKeyword.getText().toString().trim();
		if ( keyword == null || keyword.equals( "" ) )
			Toast.makeText( activity.mContext,
					R.string.txt_err_keyword,
					Toast.LENGTH_SHORT ).show();
		else
		{
			// start activity to do search
			if ( activity.viewSelector.getViewType() == 0 )
			{
				// Any view type other than 0 or 1 starts nothing, even with a valid keyword.
				final Intent intent = new Intent();
				intent.setClass( activity.getApplicationContext(),
						SearchResultActivity.class );
				intent.putExtra( "key", keyword );
				activity.startActivity( intent );
			}
			else if ( activity.viewSelector.getViewType() == 1 )
			{
				final Intent intent = new Intent();
				intent.setClass( activity.getApplicationContext(),
						OnlineSearchBookActivity.class );
				intent.putExtra( "keyword", keyword );
				activity.startActivity( intent );
			}
		}
	}
}
