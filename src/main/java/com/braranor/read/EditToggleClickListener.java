/*
 * Flips the main activity between edit mode and normal mode and redraws frame 0 on each click.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class EditToggleClickListener implements View.OnClickListener {
    public EditToggleClickListener(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        MainActivity.log.debug("on delete button");
        // Leaving edit mode with the delete flag set clears the flag first, then uploads the user
        // data backup with false, so later exits upload again only after new deletions.
        if (this.activity.onEditStatus) {
        	if(this.activity.viewSelector.getBookDeleteFlag()){
        		MainActivity.log.debug("some books are deleted, upload to server");
        		this.activity.viewSelector.resetBookDeleteFlag();
        		this.activity.uploadBackupUserData(false);
        	}
            this.activity.onEditStatus = false;
        } else {
        	this.activity.onEditStatus = true;
        }
        this.activity.switchFrameView(0);
    }
    
    final MainActivity activity;
}
