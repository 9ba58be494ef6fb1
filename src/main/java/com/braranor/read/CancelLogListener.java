/*
 * Dialog button handler that only logs "cancel" through LoginDialogs.log.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class CancelLogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		LoginDialogs.log.debug("cancel");
	}
}
