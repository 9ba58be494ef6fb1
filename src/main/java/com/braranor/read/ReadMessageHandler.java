/*
 * Handler that reacts to OnlineBookController messages with toasts and page redraws through
 * reader.refreshPage(null). Codes 11 and 9 post code 3 to reader.handler instead of redrawing
 * directly. A failed fetch (12) also calls scheduleRetry with the message text when isEnabled
 * reports false.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ReadMessageHandler extends Handler {
	private OnlineBookController reader;

	ReadMessageHandler(OnlineBookController bookReader) {
		super();
		reader = bookReader;
	}

	@Override
	public final void handleMessage(Message msg) {
		String prefix = "";
		// Every message's obj must be null or a String, since it is cast before the code is
		// checked.
		String errInfo = (String) msg.obj;

		if (null != errInfo && 0 < errInfo.length()) {
			prefix = "";
		}

		switch (msg.what) {
		case 3:
			reader.refreshPage(null);
			break;

		case 13:
			reader.refreshPage(null);
			break;

		case 10: {
			String errMsg = prefix + reader.context.getString(R.string.book_get_success);
			Toast.makeText(reader.context, errMsg, Toast.LENGTH_LONG).show();
			reader.refreshPage(null);
		}
			break;

		case 11: {
			reader.handler.sendEmptyMessage(3);
		}
			break;

		case 12: {
			String errMsg = prefix + reader.context.getString(R.string.book_get_failed);
			Toast.makeText(reader.context, errMsg, Toast.LENGTH_LONG).show();
			reader.refreshPage(null);

			if (!OnlineBookController.isEnabled(reader)) {
				OnlineBookController.scheduleRetry(reader, errInfo);
			}
		}
			break;

		case 9: {
			String errMsg = prefix + reader.context.getString(R.string.failed_to_decode_image);
			Toast.makeText(reader.context, errMsg, Toast.LENGTH_LONG).show();
			reader.handler.sendEmptyMessage(3);
		}
			break;

		case 38:
			// Code 38 shows the save notice text, then redraws.
			Toast.makeText(reader.context, R.string.read_notice_save_title, Toast.LENGTH_LONG).show();
			reader.refreshPage(null);
			break;

		default:
			break;
		}
	}
}
