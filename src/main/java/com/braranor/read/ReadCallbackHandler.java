/*
 * Handler that, for any message, asks the navigator's listener to redraw the reader view. It logs
 * a notice when no listener is set.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;

final class ReadCallbackHandler extends Handler {
	private ChapterNavigator owner;

	ReadCallbackHandler(ChapterNavigator c) {
		this.owner = c;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (owner.listener == null) {
			ChapterNavigator.logger.notice("readBookCallback is null");
		} else {
			owner.listener.refreshReaderView();
		}
	}
}
