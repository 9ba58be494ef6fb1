/*
 * Runs category screen work on the thread whose looper it was created on, picked by message code.
 * Code 3 redraws the list and refreshes the view data, 6 reloads data with refresh on, and 7 or 8
 * show the same long failure toast; any other code is dropped.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.CategoryActivity;

public final class CategoryHandler extends Handler {
    public CategoryHandler(final CategoryActivity cat) {
    	this.activity = cat;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        CategoryActivity.log.verbose("handleMessage:"+msg.what);
        switch (msg.what) {
        case 3:
        	this.activity.catAdapter.notifyDataSetChanged();          
        	this.activity.refleshViewData();
        	break;
        case 6:
        	this.activity.loadData(true);
        	break;
        case 7:
        	Toast.makeText(this.activity.mContext, R.string.cat_fail_udpate, Toast.LENGTH_LONG).show();
            break;
        case 8:
        	Toast.makeText(this.activity.mContext, R.string.cat_fail_udpate, Toast.LENGTH_LONG).show();
            break;
        }
    }
    final CategoryActivity activity;
}
