/*
 * Acts on the right button of the book user screen according to currentTab. It starts
 * MyRatingActivity, a download or the reader for the book held in mBookId.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.braranor.read.activity.BookUserActivity;
import com.braranor.read.activity.MyRatingActivity;

public final class UserRightBtnClickListener implements View.OnClickListener {
    public UserRightBtnClickListener(final BookUserActivity ma) {
    	this.activity = ma;
    }
    
    @Override
    public final void onClick(View v) {
    	BookUserActivity.log.verbose("onclick right button, currentTab:"+this.activity.currentTab);
    	// Tabs 0 and 1 post a rating or a recommendation, tab 2 adds or reads the book; tab 3 only logs.
    	switch(this.activity.currentTab){
    	case 0:
    	case 1:
    		Intent intent = new Intent(this.activity, MyRatingActivity.class);
    		intent.putExtra("book_id", this.activity.mBookId);
    		// isRec tells the rating screen which of the two tabs opened it; it is true only from
    		// tab 1.
    		intent.putExtra("isRec", this.activity.currentTab == 1);
    		this.activity.startActivity(intent);
    		break;
    	case 2:
    		BookItemMng bs = BookItemMng.getInstance(this.activity.mContext);
    		Book book = bs.getBookItem(this.activity.mBookId);
    		// Status 5, or no local record, starts a download with the cover name; status 4 opens
    		// the reader; any other status shows the book_downloading toast.
    		if(book == null || book.bookStatus == 5){
    			this.activity.downloadBook(this.activity.mBookId, this.activity.mCoverName);
    		}else if(book.bookStatus == 4){
    			this.activity.readBook(this.activity.mBookId);
    		}
    		else{
    			Toast.makeText(this.activity.getApplicationContext(),R.string.book_downloading,Toast.LENGTH_LONG).show();
    		}
    		break;
    	}
    }
    
    final BookUserActivity activity;
}
