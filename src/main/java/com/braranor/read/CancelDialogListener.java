/*
 * Listener for the confirm dialog's cancel button; it keeps nothing from its constructor and its
 * click does nothing.
 */
package com.braranor.read;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(ConfirmDialogClickListener confirmDialogClickListener) {	}

	public final void onClick(DialogInterface dialog, int which) {
		
	}
};
