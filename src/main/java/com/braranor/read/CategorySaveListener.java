/*
 * Saves the category choices and leaves the screen by calling saveAndQuit on each click, whether
 * or not anything changed.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.CategoryActivity;

public final class CategorySaveListener implements View.OnClickListener {
    public CategorySaveListener(final CategoryActivity cat) {
    	this.activity = cat;
    }
    
    @Override
    public final void onClick(View v){
        this.activity.saveAndQuit();
    }
    
    final CategoryActivity activity;
}
