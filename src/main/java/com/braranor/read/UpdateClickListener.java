package com.braranor.read;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the new-version dialog: hands the APK url to the system, which downloads it.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {

	private Activity activity = null;
	private String url = null;

	UpdateClickListener(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
