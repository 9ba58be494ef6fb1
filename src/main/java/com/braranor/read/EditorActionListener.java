/*
 * Editor action listener that logs the EditText's current text and shows a short toast of the
 * action id. It returns false, so the event is not marked consumed and the default handling of the
 * action still applies.
 */
package com.braranor.read;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.braranor.fun.activity.MainActivity;

public final class EditorActionListener implements OnEditorActionListener {
	private MainActivity activity;
	private EditText inputText = null;

	public EditorActionListener(MainActivity parent, EditText edittext) {
		this.activity = parent;
		this.inputText = edittext;
	}

	public final boolean onEditorAction(TextView value0, int value1, KeyEvent value2) {
		MainActivity.getLogger().info("onEditorAction,text:" + inputText.getText().toString());
		Toast.makeText(activity, String.valueOf(value1), Toast.LENGTH_SHORT).show();
		return false;
	}
}
