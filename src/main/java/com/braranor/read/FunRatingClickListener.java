/*
 * Opens FunRatingActivity when a feed item's rating button is tapped. The item's id, user id and
 * rating count go along as the fun_id, user_id and rating_num extras.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.fun.activity.FunRatingActivity;

final class FunRatingClickListener implements View.OnClickListener {
	private FunListAdapter adapter;
	private BookItem item;
	
	FunRatingClickListener(FunListAdapter a, BookItem i) {
		this.adapter = a;
		this.item = i;
	}

	@Override
	public final void onClick(View v) {
		FunListAdapter.log.debug("onclick tvRatingBtn");
		Intent startIntent = new Intent();
		startIntent.setClass(this.adapter.context, FunRatingActivity.class);
		// NEW_TASK lets startActivity work even when the adapter's context is not an Activity.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);					
		startIntent.putExtra("fun_id", this.item.funId);
		startIntent.putExtra("user_id", this.item.userId);
		startIntent.putExtra("rating_num", this.item.ratingNum);
		this.adapter.context.startActivity(startIntent);
	}
}
