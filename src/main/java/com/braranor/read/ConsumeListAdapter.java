/*
 * Adapts a list of consume records to list rows. Each row inflates consume_record_item when no
 * recycled view is given. It then fills one text line with the record's relative time, value and
 * detail, joined by localized connector strings. Replacing the list through setRecords redraws the
 * rows.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.fun.activity.MyConsumeActivity;

import java.util.List;

// 我的积分消费列表
public final class ConsumeListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements must be StringRecord, because getView casts each one to that type.
	 */
	private List records = null;
	private MyConsumeActivity activity;

	public ConsumeListAdapter(MyConsumeActivity a, Context c, List l) {
		super();
		this.activity = a;
		this.context = c;
		this.records = l;
	}
	
	public final void setRecords(List l) {
		this.records = l;
		// Tells the attached list view to query the count and rows again.
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return this.records == null ? 0 : this.records.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 利用 position 将所有的 UI 组件进行更新
		View v = convertView;
		// A recycled row is reused as is; its text is overwritten below for the new position.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.consume_record_item, null);
		}
		
		// group is passed to the relative-time formatter, and value and detail sit between the
		// consume_in, consume_to and consume_cost strings.
		StringRecord record = (StringRecord)records.get(position);
		
		TextView tvVideoName = (TextView)v.findViewById(R.id.tvVideoName);
		tvVideoName.setText(TimeUtil.formatRelativeTime(record.group, this.context) + activity.getText(R.string.consume_in).toString() 
				+ record.value + activity.getText(R.string.consume_to).toString() + record.detail + activity.getText(R.string.consume_cost).toString());

		return v;
	}
}
