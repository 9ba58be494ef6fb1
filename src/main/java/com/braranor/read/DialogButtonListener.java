/*
 * One click handler serves both dialog buttons. It posts the clicked button's prepared message, if
 * any, and always dismisses the dialog, so the button's listener runs after dismissal.
 */
package com.braranor.read;

import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
	
    private MessageDialog2 dialog;
	
	DialogButtonListener(MessageDialog2 dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View v) {
		if (v == dialog.positiveButton && dialog.positiveMessage != null) {
			dialog.positiveMessage.sendToTarget();
		} else if (v == dialog.negativeButton && dialog.negativeMessage != null) {
			dialog.negativeMessage.sendToTarget();
		}
		dialog.dismiss();
	}
}
