/*
 * Handler for the download service that shows long toasts. Message codes 9, 10 and 12 append a
 * download-failed, a download-finished-extracting or an extraction-finished string to the optional
 * text in obj, and other codes show nothing.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.service.DlService;

public final class ToastHandler extends Handler{
	private DlService service;
	
	public ToastHandler(DlService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		// obj must be a String or null for this cast to succeed.
		String description = (String) paramMessage.obj;
		// A null or empty obj becomes an empty prefix, so only the resource text shows.
		if ((description == null) || (description.length() <= 0)) {
			description = "";
		}
		switch (paramMessage.what) {
		default:
			break;
		case 9:
			description = description
					+ this.service.getString(R.string.download_fail_in_list);
			Toast.makeText(this.service, description, Toast.LENGTH_LONG)
					.show();
			break;
		case 12:
			description = description + this.service.getString(R.string.extracted_over);
			Toast.makeText(this.service, description, Toast.LENGTH_LONG)
					.show();
			break;
		case 10:
			description = description + this.service.getString(R.string.download_over_extracting);
			Toast.makeText(this.service, description, Toast.LENGTH_LONG)
					.show();
			break;
		}
	}
}
