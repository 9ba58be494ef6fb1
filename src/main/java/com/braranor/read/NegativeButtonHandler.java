/*
 * Handler that answers any message by calling the listener with the dialog and BUTTON_NEGATIVE, on
 * the Looper thread it was created on; DialogButtonListener sends it the message.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class NegativeButtonHandler  extends Handler {
	private DialogInterface.OnClickListener listener;
	private MessageDialog2 dialog;

	NegativeButtonHandler(MessageDialog2 dialog, DialogInterface.OnClickListener listener) {
		super();
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
