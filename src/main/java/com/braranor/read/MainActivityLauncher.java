/*
 * Routes item actions to MainActivity by status code. Status 7 turns on share mode, shows the
 * share layout and passes the item to showShare. Any other code calls showShare with null, then
 * posts the action with all arguments.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.MainActivity;

public class MainActivityLauncher {

	/**
	 * Must be set before launch runs, because the no-argument constructor leaves it null.
	 */
	public MainActivity activity;
	
	public MainActivityLauncher() {}
	
	public MainActivityLauncher(MainActivity a) {
		this.activity = a;
	}
	
	public void launch(String funId, String catalogId, final int status, final String account, final int amount, BookItem item) {
		if(status == 7) { // 选择分享者
			MainActivity.setShareMode(activity, true);
			
			activity.shareLayout.setVisibility(View.VISIBLE);
			
			MainActivity.showShare(activity, item);
		} else {
			MainActivity.showShare(activity, null);
			
			MainActivity.postAction(activity, funId, catalogId, status, account, amount, item);
		}
	}
}
