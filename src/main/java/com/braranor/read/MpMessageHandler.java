/*
 * Handler for MpActivity. Code 3 notifies the adapter and then refreshes the view, 6 starts a
 * load, and 7 and 8 both show the same long failure toast. Any other code is ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.MpActivity;

public final class MpMessageHandler extends Handler {
	private MpActivity activity;
	
	public MpMessageHandler(MpActivity parent) {
		// This binds the handler to the Looper of the thread that constructs it, so these UI calls
		// run there.
		super();
		this.activity = parent;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	MpActivity.getLogger().debug("handleMessage:" + msg.what);
    	
    	switch (msg.what) {
        case 3:
        	MpActivity.getMpAdapter(activity).notifyDataSetChanged();
        	MpActivity.refreshView(activity);
            break;
            
        case 6:
        	MpActivity.startMpLoad(activity);
            break;
            
        case 7:
            Toast.makeText(MpActivity.getAppContext(activity), R.string.failed_to_get_mps, Toast.LENGTH_LONG).show();
            break;
            
        case 8:
        	Toast.makeText(MpActivity.getAppContext(activity), R.string.failed_to_get_mps, Toast.LENGTH_LONG).show();
        	break;
        	
        default:
            break;
        }
    }
}
