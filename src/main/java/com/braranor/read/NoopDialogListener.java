package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

public final class NoopDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Button handler that does nothing; the activity argument is ignored.
	 */
	public NoopDialogListener(MainActivity activity) {}

	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
