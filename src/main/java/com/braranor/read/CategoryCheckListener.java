/*
 * Click handler for one category checkbox. It marks the activity's category selection as changed
 * and toggles the entry at its position. When the entry with id 0 becomes selected, every entry
 * with a non-zero id is cleared. Selecting a non-zero entry leaves the id-0 entry unchanged.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.fun.activity.CategoryActivity;

import java.util.Iterator;

final class CategoryCheckListener implements View.OnClickListener {
	private int position;
	private CategoryItem item;
	private CategoryAdapter2 adapter;

	CategoryCheckListener(CategoryAdapter2 adapter, int position, CategoryItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}
	
	public final void onClick(View v) {

		CategoryActivity.getLogger().debug("On click cb:" + position
				+ ",name:" + item.categoryName
				+ ",isChecked:" + item.selected);

		CategoryActivity.setCategoryChanged(adapter.activity, Boolean.valueOf(true));

		CategoryItem cur = (CategoryItem) adapter.items.get(position);
		if (item.selected) {
			cur.selected = false;
		} else {
			cur.selected = true;// 选中
			if (item.categoryId.intValue() == 0) {
				Iterator it = adapter.items.iterator();

				while (it.hasNext()) {
					CategoryItem next = (CategoryItem) it.next();
					if (next.categoryId.intValue() != 0) {
						next.selected = false;
					}
				}
			}
		}
	}
}
