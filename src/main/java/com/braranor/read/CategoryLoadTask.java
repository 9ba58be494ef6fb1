/*
 * Runnable that calls the category activity's readLocalFile with the refresh flag fixed at
 * construction; the thread it runs on is up to whoever posts it.
 */
package com.braranor.read;

import com.braranor.read.activity.CategoryActivity;

public final class CategoryLoadTask implements Runnable {
    public CategoryLoadTask(final CategoryActivity cat,final boolean refresh) {
    	this.activity = cat;
    	this.val$toRefresh = refresh;
    }
    @Override
    public final void run() {
        this.activity.readLocalFile(val$toRefresh);
    }
    
    final CategoryActivity activity;
    final boolean val$toRefresh;
}
