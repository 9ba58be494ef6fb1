/*
 * Base activity that connects a screen to a service through a ServiceClient. onCreate calls
 * setupActivity, which runs Activity.onCreate, binds the client with a BasicActivityRunnable, and
 * registers a BasicActivityHandler for results. The static serviceConnected and serviceCallback
 * methods forward to the protected hooks that subclasses override. onPause and onResume maintain
 * the flag read by isPaused, and onDestroy releases the client.
 */
package com.braranor.fun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braranor.fun.App;
import com.braranor.read.ActivityHandler;
import com.braranor.read.BasicActivityHandler;
import com.braranor.read.BasicActivityRunnable;
import com.braranor.read.ReaderSettings;
import com.braranor.read.ServiceClient;

public class BasicActivity extends Activity {
	
	/**
	 * Set in setupActivity and null before that. onDestroy calls release on it without a check.
	 */
	public ServiceClient helper = null;

	private boolean paused = false;

	protected boolean forceReload = false;

	private static final String TAG = "BasicActivity";

	public boolean loaded;

	private ReaderSettings manager = null;

	public BasicActivity() {
		super();
		// The ActivityHandler built here is not stored in any field.
		@SuppressWarnings("unused")
		ActivityHandler handler = new ActivityHandler(this);
	}

	/**
	 * when the activity is bind to the method called at last
	 */
	protected void onServiceConnected() {

	}

	protected void onServiceCallback(Bundle params) {

	}

	public static void serviceConnected(BasicActivity activity) {
		activity.onServiceConnected();
	}

	public static void serviceCallback(BasicActivity activity, Bundle params) {
		activity.onServiceCallback(params);
	}

	/**
	 * This method calls Activity.onCreate itself. A subclass should therefore reach it through
	 * super.onCreate, not by calling onCreate again after it.
	 */
	protected void setupActivity(Bundle savedInstanceState, boolean useService) {
		super.onCreate(savedInstanceState);
		helper = new ServiceClient(this);
		helper.bind(new BasicActivityRunnable(this));
		// useService is passed to the client together with the result handler; onCreate always
		// passes true.
		helper.setResultCallback(new BasicActivityHandler(this), useService);

	}

	public final boolean isPaused() {
		return paused;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (App.debugMode)
			Log.i(TAG, "onActivityResult: requestCode: " + requestCode
					+ ", resultCode: " + resultCode + ", data: " + data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, true);
	}

	@Override
	protected void onDestroy() {
		if (App.debugMode)
			Log.d(TAG, "onDestroy");
		helper.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		paused = true;
		if (App.debugMode)
			Log.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		if (App.debugMode)
			Log.d(TAG, "onResume");
		super.onResume();
	}

}
