/*
 * Forwards a chosen book to AuthorBookActivity.downloadCover, together with the activity given at
 * construction, after logging its funId and imgName in debug mode.
 */
package com.braranor.read;

import com.braranor.fun.App;
import com.braranor.fun.activity.AuthorBookActivity;

public class AuthorBookAdapter implements FunItemCallback {

    private AuthorBookActivity activity;

    /**
     * Leaves activity null, and onItemChosen passes it on as it is.
     */
    public AuthorBookAdapter() {}
    
    public AuthorBookAdapter(AuthorBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChosen(BookItem book) {
        if (App.debugMode) {
            AuthorBookActivity.getLogger().verbose( "Adaptor ask to download funId: " + book.funId +
            		", imgName: " + book.imgName);
        }
        AuthorBookActivity.downloadCover(activity, book);
    }
}
