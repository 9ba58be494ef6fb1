/*
 * List adapter that binds each category entry to a row with its name, an optional info suffix in
 * parentheses, a count and a selection checkbox. The backing list and the owning activity are
 * package-visible so that CategoryCheckListener, created for each bound row, can change the
 * selected flags of those same list entries.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braranor.fun.activity.CategoryActivity;

import java.util.List;

public final class CategoryAdapter2 extends BaseAdapter {

	/**
	 * Raw list whose elements getView casts to CategoryItem; a null list shows as zero rows.
	 */
	List items = null;
	private Context context;
	final CategoryActivity activity;

	public CategoryAdapter2(CategoryActivity activity, Context context,
			List items) {
		super();
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	public final void setItems(List items) {
		this.items = items;
		// update
		notifyDataSetChanged();
	}

	public final int getCount() {
		return (items == null) ? 0 : items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * The list hands back recycled rows as convertView, so every view field is set again on each
	 * call. A new listener carrying the current position replaces the row's old one.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			// inflate
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.category_item, null);
		}
		CategoryItem item = (CategoryItem) items.get(position);

		TextView nameView = (TextView) view
				.findViewById(R.id.customCateItemName);
		if (item.info != null) {
			nameView.setText(item.categoryName + "(" + item.info + ")");
		} else {
			nameView.setText(item.categoryName);
		}

		TextView readNumTv = (TextView) view.findViewById(R.id.customCateItemNum);
		readNumTv.setText("" + item.funNum);
		CheckBox categoryCb = (CheckBox) view
				.findViewById(R.id.customCateItemCheckbox);
		categoryCb.setChecked(item.selected);// 初始化checkbox值
		/**
		 * checkbox监听器 如果当前cb是“全部”，则将其他所有置为不选；
		 */
		categoryCb.setOnClickListener(new CategoryCheckListener(this, position, item));

		return view;
	}

}
