/*
 * Click listener that ends the AuthorBookActivity it was built with by calling finish on it,
 * whatever view was clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.AuthorBookActivity;

public final class AuthorBookBackListener implements View.OnClickListener {
    final AuthorBookActivity activity;
    
    public AuthorBookBackListener(AuthorBookActivity activity) {
		this.activity = activity;
	}
    
	@Override
    public final void onClick(View v) {
        activity.finish();
    }
}
