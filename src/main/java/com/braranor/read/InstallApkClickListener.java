/*
 * Dialog button handler that hands off to the activity's skipToInstallApk, whichever button was
 * pressed.
 */
package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.read.activity.MainActivity;

public final class InstallApkClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	public InstallApkClickListener( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		activity.skipToInstallApk();
	}
}
