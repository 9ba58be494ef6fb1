/*
 * Dialog button listener that finishes the App object it was given, whatever button index arrives.
 */
package com.braranor.read;

import android.content.DialogInterface;

public final class AppExitListener implements DialogInterface.OnClickListener {
	private com.braranor.fun.App app;
	
	public AppExitListener(com.braranor.fun.App app) {
		this.app = app;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		app.finish();
	}
}
