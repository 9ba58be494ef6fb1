/*
 * Scroll listener that compares the first visible row with the position last recorded on
 * MainActivity. From that it tells the scroll direction, and it loads more items at the end.
 */
package com.braranor.read;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.braranor.fun.activity.MainActivity;

public final class ListScrollListener implements OnScrollListener {
	private MainActivity activity;
	
	public ListScrollListener(MainActivity parent) {
		this.activity = parent;
	}
	
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 10, visible 5, total 15 and last 8 give 15 >= 15 and 10 > 8, so more
		// items load.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem > MainActivity.getLastScrollPosition(activity)) {
            MainActivity.loadMoreItems(activity);
        }
		else if (firstVisibleItem > MainActivity.getLastScrollPosition(activity)){
			MainActivity.onScrollDown(activity);
		} else if (firstVisibleItem < MainActivity.getLastScrollPosition(activity)){
			MainActivity.onScrollUp(activity);
		}
		
		// The position is recorded after every callback, even without movement, so the next
		// comparison starts from here.
		MainActivity.setLastScrollPosition(activity, firstVisibleItem);
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		MainActivity.getLogger().debug("onScrollStateChanged, scrollState:" + scrollState);
	}
}
