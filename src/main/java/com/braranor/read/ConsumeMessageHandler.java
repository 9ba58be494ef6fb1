/*
 * Handler that turns message codes into updates on a MyConsumeActivity. Code 3 notifies the
 * adapter and then refreshes the list, and code 6 starts a load.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.MyConsumeActivity;

public final class ConsumeMessageHandler extends Handler {
	private MyConsumeActivity activity;
	
	public ConsumeMessageHandler(MyConsumeActivity parent) {
		// The no-argument super constructor ties this handler to the Looper of the creating
		// thread, so messages are handled there.
		super();
		this.activity = parent;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	MyConsumeActivity.getLogger().debug("handleMessage:" + msg.what);
    	
    	// Codes 7 and 8 both show the same long failure toast; any code not listed falls to
    	// default and is ignored.
    	switch (msg.what) {
        case 3:
        	MyConsumeActivity.getConsumeAdapter(activity).notifyDataSetChanged();
        	MyConsumeActivity.refreshConsumeList(activity);
            break;
            
        case 6:
        	MyConsumeActivity.startConsumeLoad(activity);
            break;
            
        case 7:
            Toast.makeText(MyConsumeActivity.getAppContext(activity), R.string.failed_to_get_consumes, Toast.LENGTH_LONG).show();
            break;
            
        case 8:
        	Toast.makeText(MyConsumeActivity.getAppContext(activity), R.string.failed_to_get_consumes, Toast.LENGTH_LONG).show();
        	break;
        	
        default:
            break;
        }
    }
}
