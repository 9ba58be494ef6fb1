/*
 * Editor action handler for the invite code field that logs the current text and shows the action
 * id in a short toast.
 */
package com.braranor.read;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.read.activity.MainActivity;

public final class InviteCodeEditorActionListener implements
		TextView.OnEditorActionListener
{
	final MainActivity activity;
	final EditText editText;

	public InviteCodeEditorActionListener( final MainActivity activity,
			final EditText editText )
	{
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final boolean onEditorAction( final TextView textView,
			final int actionId,
			final KeyEvent event )
	{
		MainActivity.log.debug( "onEditorAction,text:"
				+ editText.getText().toString() );
		Toast.makeText( activity, String.valueOf( actionId ), Toast.LENGTH_SHORT )
				.show();
		// Returning false leaves the action unhandled, so the platform's default behaviour for it
		// still runs.
		return false;
	}
}
