/*
 * Dialog button listener that only logs a thank-you line; the MainActivity given to its
 * constructor is not stored.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class InviteThanksListener implements DialogInterface.OnClickListener {
	public InviteThanksListener(MainActivity parent) {

	}

	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.getLogger().info("thank u for invite code");
	}
}
