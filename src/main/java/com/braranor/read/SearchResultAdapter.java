/*
 * Shows ItemScore rows in the hot-keyword list: each row reuses or inflates search_result_item,
 * puts the icon text in result_keyword and the score in result_score, coloring the score by rank.
 * setItems swaps the list and redraws.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.fun.activity.SearchActivity;

import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public SearchResultAdapter(SearchActivity a, Context c, List h) {
		context = c;
		this.items = h;
	}
	
	public final void setItems(List h) {
		this.items = h;
		this.notifyDataSetChanged();
	}

	/*****************************************************************************************************
	 * Adapter
	 * */
	@Override
	public final int getCount() {
		// A null list counts as zero rows, so getItem and getView, which index the list directly,
		// are never asked for a position.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		/* 实现每个项目的显示换功能 */
		final View view = (convertView != null) ? convertView :
		((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_result_item, null);
		final ItemScore item = (ItemScore)items.get(position);

		/* 
		 * title
		 */
		TextView tv = (TextView) view.findViewById(R.id.result_keyword);
		tv.setText(item.icon);
		tv = (TextView) view.findViewById(R.id.result_score);
		// Concatenating with "" turns the score into its text form before it is set on the view.
		tv.setText(item.score+"");
		// Positions 0 to 2 get rgb(247, 25, 203), 3 to 9 rgb(231, 135, 151) and 10 onward black;
		// every branch sets a color because a recycled view would otherwise keep the last row's
		// color.
		if (position<3){
			tv.setTextColor(Color.rgb(247, 25, 203));
		}else if(position<10){
			tv.setTextColor(Color.rgb(231, 135, 151));
		}else{
			tv.setTextColor(Color.rgb(0, 0, 0));
		}

		return view;
	}

	private List items = null;
	private Context context;
}
