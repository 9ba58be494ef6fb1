/*
 * Finishes the MyMoneyActivity it was built with when the view is tapped.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MyMoneyActivity;

public final class MyMoneyCloseListener implements View.OnClickListener {

	private MyMoneyActivity activity;
	
	public MyMoneyCloseListener(MyMoneyActivity a) {
		this.activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
