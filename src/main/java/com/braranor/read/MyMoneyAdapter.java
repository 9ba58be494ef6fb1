/*
 * Feeds a list of TextTriple rows to the money screen's list view: each row reuses or inflates
 * my_money_item and shows one text built from the row's url as relative time, the money_detail
 * label and the description. setItems swaps the list and asks the view to redraw.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.fun.activity.MyMoneyActivity;

import java.util.List;

public final class MyMoneyAdapter extends BaseAdapter {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public MyMoneyAdapter(MyMoneyActivity a, Context c, List items) {
		activity = a;
		context = c;
		this.items = items;
	}

	/*****************************************************************************************************
	 * Adapter
	 * */
	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A null list counts as zero rows; getItem and getView index the list directly, and list
		// views only ask for positions below this count.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Row ids are just positions, so the same id can name a different row after setItems
		// replaces the list.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		/* 实现每个项目的显示换功能 */
		final View view = (convertView != null) ? convertView :
		((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_money_item, null);
		final TextTriple triple = (TextTriple) items.get(position);

		/* 
		 * title
		 */
		final TextView tv = (TextView) view.findViewById(R.id.na);
		tv.setText(TimeUtil.formatRelativeTime(triple.url, context) + activity.getText(R.string.money_detail).toString() + triple.description);
		
		return view;
	}

	private List items = null;
	private Context context;
	private MyMoneyActivity activity;
}
