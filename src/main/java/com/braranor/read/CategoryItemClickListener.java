/*
 * Picks a category when its row is tapped and closes the category screen, returning RESULT_OK with
 * the chosen catId and catChaged set to 1.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.CategoryActivity;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    public CategoryItemClickListener(final CategoryActivity cat) {
    	this.activity = cat;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View convertView,
            int position, long trueId) {
        // While the activity's listView is null the tap is ignored and the screen stays open.
        if (this.activity.listView == null){
            return;
        }
        CategoryActivity.log.verbose("onclick posistion:"+position);
        // The tapped position indexes catList directly, so it must match the order the adapter
        // shows.
        Category cat = (Category) this.activity.catList.get(position);
        Intent intent = new Intent();
        intent.putExtra("catId", cat.id);
        intent.putExtra("catChaged", 1);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();      
    }
    
    final CategoryActivity activity;
}
