/*
 * Dialog OK listener that reads the invite code typed into the EditText and sends it through the
 * activity's helper.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.widget.EditText;

import com.braranor.fun.activity.MainActivity;

public final class InviteCodeConfirmListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	private EditText inputText = null;

	public InviteCodeConfirmListener(MainActivity parent, EditText edittext) {
		this.activity = parent;
		this.inputText = edittext;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String inviteCode = inputText.getText().toString().trim();
		MainActivity.getLogger().info("ok,inviteCode:" + inviteCode);
		
		// A trimmed code of one character or less is dropped. For example, " a " trims to length 1
		// and is not sent, while "ab" is.
		if (inviteCode.length() > 1) {
			activity.helper.requestInviteCode(inviteCode);
		}
	}
}
