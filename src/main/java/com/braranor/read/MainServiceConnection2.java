/*
 * Keeps the static MainActivity.serviceBinder in step with the bound service: set to the cast
 * binder on connect, cleared to null on disconnect, and checked by handlers before they use the
 * service.
 */
package com.braranor.read;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.braranor.read.activity.MainActivity;

public final class MainServiceConnection2 implements ServiceConnection
{
	final MainActivity activity;

	public MainServiceConnection2( final MainActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected( final ComponentName name,
			final IBinder binder )
	{
		// referencing for direct call
		MainActivity.serviceBinder = ( ServiceBinder ) binder;
	}

	@Override
	public final void onServiceDisconnected( final ComponentName name )
	{
		MainActivity.serviceBinder = null;
	}
}
