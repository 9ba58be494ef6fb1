/*
 * Handles the back button on the category screen. With unsaved check changes it saves and quits
 * through saveAndQuit; otherwise it finishes with RESULT_OK and catChaged set to 0, telling the
 * caller nothing changed.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.CategoryActivity;

public final class CategoryBackListener implements View.OnClickListener {
    public CategoryBackListener(final CategoryActivity cat) {
    	this.activity = cat;
    }
    
    @Override
    public final void onClick(View v){
        if(this.activity.bChanged){
            this.activity.saveAndQuit();
        }else{
            Intent intent = new Intent();
            intent.putExtra("catChaged", 0);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }
    
    final CategoryActivity activity;
}
