/*
 * Toggles a feed item's favorite state on tap. An existing favorite is removed and status 6 is
 * sent; otherwise it is added and status 5 is sent, each through the launcher and followed by a
 * toast.
 */
package com.braranor.read;

import android.view.View;
import android.widget.Toast;

final class FavoriteClickListener implements View.OnClickListener {
	private FunListAdapter adapter;
	private BookItemManager itemManager;
	private BookItem item;
	
	FavoriteClickListener(FunListAdapter a, BookItemManager im, BookItem i) {
		this.adapter = a;
		this.itemManager = im;
		this.item = i;
	}
	
	@Override
	public final void onClick(View v) {
		FunListAdapter.log.debug("llBtnLike is clicked!");
		// The check uses the manager passed in, while the update goes through getInstance. The row
		// icon is not changed here and only follows on the adapter's next bind.
		if(this.itemManager.isFav(item.funId) == true) { // 取消收藏
			BookItemManager.getInstance(this.adapter.context).removeFav(item.funId);
			this.adapter.launcher.launch(this.item.funId, this.item.ownerId, 6, null, 0, this.item);
			Toast.makeText(this.adapter.context, "已取消收藏", Toast.LENGTH_SHORT).show();
		} else { // 收藏
			BookItemManager.getInstance(this.adapter.context).addFav(item.funId);
			this.adapter.launcher.launch(this.item.funId, this.item.ownerId, 5, null, 0, this.item);
			Toast.makeText(this.adapter.context, "已收藏", Toast.LENGTH_SHORT).show();
		}
	}
}
