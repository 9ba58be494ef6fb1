/*
 * Feeds a list of Category rows to an Android list view, each drawn as a name with its book count
 * beside a check box. The check listeners made here change items of mCatList directly, and
 * updateData swaps that list and asks the view to redraw.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braranor.read.activity.CategoryActivity;

import java.util.List;

public final class CategoryAdapter extends BaseAdapter {
    public CategoryAdapter(final CategoryActivity ctx, Context context,final List catList) {
    	this.activity = ctx;
        this.mContext = context;
        this.mCatList = catList;
    }
    
    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows are drawn before data arrives.
        return (this.mCatList == null ? 0 : this.mCatList.size());
    }
    
    @Override
    public final Object getItem(int i) {
        return this.mCatList.get(i);
    }
    
    @Override
    public final long getItemId(int i) {
        return i;
    }
    
    @Override
    public final View getView(int i, View view,final ViewGroup viewgroup) {
        View v = view;
        if (view == null) {
            // A row is inflated only when no recycled view is given; a reused row has its text,
            // box state and listener overwritten below.
            v = (((LayoutInflater)this.mContext.getSystemService("layout_inflater")).inflate(R.layout.category_item, null));
        }
        Category item = (Category) this.mCatList.get(i);
        TextView catName = (TextView)v.findViewById(R.id.category_name);
        // sub-categories are indented
        if(item.parentId != null && item.parentId.intValue() != 0){
        	// Example: a child named Poetry with 5 books reads as six spaces then Poetry(5); with
        	// parentId null or 0 it reads Poetry(5).
        	catName.setText("      "+item.name + "("+item.bookNum+")");
        }else{
        	catName.setText(item.name + "("+item.bookNum+")");
        }
        CheckBox ck = (CheckBox)v.findViewById(R.id.category_ck);
        ck.setChecked(item.checked);
        ck.setOnClickListener(new CategoryCheckListener2(this, i,item));
        return v;
    }
    
    public final void updateData(final List list) {
        this.mCatList = list;
        notifyDataSetChanged();
    }
    
    final CategoryActivity activity;
    List mCatList = null;
    private Context mContext;
}
