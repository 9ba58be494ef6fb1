/*
 * Item click listener for MpActivity's list that acts only on marker entries, told apart by the
 * item's size field. A size of 99999 opens the account edit dialog with the activity's helper. A
 * size of 0 shows a toast asking for a refresh. Any other size is only logged.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.braranor.fun.activity.MpActivity;

public final class ListItemClickListener implements OnItemClickListener {
	private MpActivity activity;
	
	public ListItemClickListener(MpActivity parent) {
		this.activity = parent;
	}
	
	public final void onItemClick(AdapterView<?> parent, View mpView, int position, long rowId) {
		// With no list view present, the click is ignored before the list is read.
		if (null == MpActivity.getListView(activity)) {
    		return;
    	}
    	
    	MpActivity.getLogger().debug("onclick posistion:" + position);
    	// The position indexes the activity's list directly, so that list must match the rows
    	// shown.
    	BookSummary item = (BookSummary) MpActivity.getMpList(activity).get(position);
    	
    	if (99999 == item.size) {
    		MpActivity.getLogger().info("on click to reg");
    		AccountDialogs.showEditAccountDialog(MpActivity.getAppContext(activity), activity.helper);
    	} else if (0 == item.size) {
    		MpActivity.getLogger().info("on click to none");
    		Toast.makeText(MpActivity.getAppContext(activity), activity.getText(R.string.refresh_please).toString(), Toast.LENGTH_LONG).show();
    	}
	}
}
