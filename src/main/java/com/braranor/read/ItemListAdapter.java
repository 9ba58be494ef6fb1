/*
 * List adapter that shows book summaries as single text rows for an MpActivity. setItems swaps the
 * backing list and tells attached views to redraw. getView reuses a recycled row when one is
 * passed and otherwise inflates item_info_view.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.fun.activity.MpActivity;

import java.util.List;

public final class ItemListAdapter extends BaseAdapter {
	private List items = null;
	private Context context;
	private MpActivity activity;
	
    public ItemListAdapter(MpActivity parent, Context context, List items) {
        super();
        this.activity = parent;
        this.context = context;
        this.items = items;
    }
    
    public final void setItems(List items) {
    	this.items = items;
    	notifyDataSetChanged();
    }
    
    public final int getCount() {
    	// A null list counts as empty, so the view asks for no rows.
    	if (items == null) return 0;
    	
    	return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // Ids are just the positions, so they shift whenever the list is replaced.
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	if (null == v) {
    		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.item_info_view, null);
        }
    	
        // Every item must be a BookSummary, or this cast throws.
        BookSummary bookSummary = (BookSummary) items.get(position);
        TextView item = (TextView) v.findViewById(R.id.itemTitle);
        // Example: title T and author A give the book_name text, then T, then the source text, a
        // line break, and A.
        item.setText(activity.getText(R.string.book_name).toString() + bookSummary.title + activity.getText(R.string.source).toString() + "\n" + bookSummary.author);
        
        return v;
    }
}
