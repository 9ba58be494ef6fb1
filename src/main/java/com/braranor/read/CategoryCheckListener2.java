/*
 * Toggles the checked flag of one category when its row check box is clicked, and marks the
 * category screen as changed so that the back button takes the save path. CategoryAdapter makes
 * one for each bound row, and it reads the adapter's current list by the stored position.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.CategoryActivity;

final class CategoryCheckListener2 implements View.OnClickListener {
    CategoryCheckListener2(final CategoryAdapter cait,final int p,final Category cat) {
    	this.adapter = cait;
        this.pos = p;
        this.category = cat;
    }
    
    @Override
    public final void onClick(final View v) {
    	CategoryActivity.log.debug("On click cb:"+this.pos+",name:"+this.category.name +",isChecked:"+this.category.checked);
    	// Set on every click, whatever the new state turns out to be.
    	this.adapter.activity.bChanged = true;
        Category cat = (Category)this.adapter.mCatList.get(this.pos);
        
        if(this.category.checked){
        	cat.checked = false;
        }else{
        	cat.checked = true;
        	// checking the category with id 0 unchecks every other category
        	if(this.category.id.intValue() == 0){
        		for(Object obj : this.adapter.mCatList){
        			Category item = (Category)obj;
        			if(item.id.intValue() != 0){
        				item.checked = false;
        			}
        		}
        	}
        }
    }
    
    final CategoryAdapter adapter;
    final int pos;
    final Category category;
}
