/*
 * Click listener that only writes a debug log line; the MainActivity given to its constructor is
 * not kept.
 */
package com.braranor.read;

import android.view.View;
import android.view.View.OnClickListener;

import com.braranor.fun.activity.MainActivity;

public final class PostClickListener implements OnClickListener {
	
	public PostClickListener(MainActivity parent) {
		
	}
	
	public final void onClick(View v) {
		MainActivity.getLogger().debug("llPost is clicked!");
	}
}
