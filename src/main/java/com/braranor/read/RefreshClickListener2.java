/*
 * Starts a check for new chapters of serial books when the refresh button is tapped, using the
 * info string that BookItemMng returns.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.MainActivity;

public final class RefreshClickListener2 implements View.OnClickListener {
    public RefreshClickListener2(final MainActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
        MainActivity.log.debug("on refresh button");
        BookItemMng bs = BookItemMng.getInstance(this.activity.mContext);
        String check_info = bs.getUpdatedChapterInfo();
        // A null string, or one of two characters or fewer, starts no check and leaves the title
        // as it was.
        if(check_info != null && check_info.length()>2){
        	this.activity.m_SH.checkBookSerialUpdate(check_info);
        	this.activity.title.setText(R.string.checkingbook);
        }     
    }
    
    final MainActivity activity;
}
