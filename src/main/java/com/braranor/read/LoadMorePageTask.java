/*
 * Advances the activity's paging by one and requests that page for the list on screen. It reads
 * and writes the activity's currentPageIndex, compares it with maxPageIndex, and picks the request
 * by viewSelector's view type: 1 book list, 2 top users, 3 activities; any other type only moves
 * the index.
 */
package com.braranor.read;

import com.braranor.read.activity.MainActivity;

final class LoadMorePageTask implements Runnable
{
	final LoadMoreClickListener clickListener;

	LoadMorePageTask( final LoadMoreClickListener clickListener )
	{
		this.clickListener = clickListener;
	}

	@Override
	public final void run()
	{
		MainActivity.log.debug( "on click load more button,currentPageIndex:"
				+ clickListener.activity.currentPageIndex + ",maxPageIndex:"
				+ clickListener.activity.maxPageIndex );
		// A run when already on the last page changes nothing; current 5 with max 5 is only
		// logged.
		if (clickListener.activity.currentPageIndex >= clickListener.activity.maxPageIndex )
		{
			// not allowed under normal case
			MainActivity.log
					.error( "something wrong,currentPageIndex:"
							+ clickListener.activity.currentPageIndex
							+ ",maxPageIndex:"
							+ clickListener.activity.maxPageIndex );
			return;
		}
		else
		{
			// The index is raised before the request, so the new value is the page sent.
			clickListener.activity.currentPageIndex++;
			// Reaching max removes the footer: going from 4 to 5 with max 5 still fetches page 5
			// but hides the button.
			if (clickListener.activity.currentPageIndex >= clickListener.activity.maxPageIndex )
			{
				// to the end of list
				MainActivity.log.debug( "to the end of page list, currentPageIndex:"
						+ clickListener.activity.currentPageIndex
						+ ",maxPageIndex:"
						+ clickListener.activity.maxPageIndex );
				clickListener.activity.listView
						.removeFooterView( clickListener.activity.loadMoreView );
			}
			// request the next page for the current view
			if (clickListener.activity.viewSelector.getViewType() == 1 )
				clickListener.activity.m_SH.getBookList( clickListener.activity.catIds,
						clickListener.activity.lbtSelected,
						clickListener.activity.rbtSelected,
						clickListener.activity.currentPageIndex );
			else if (clickListener.activity.viewSelector.getViewType() == 2 )
				clickListener.activity.m_SH
						.getTopUserList( clickListener.activity.rbtSelected,
								clickListener.activity.currentPageIndex );
			else if (clickListener.activity.viewSelector.getViewType() == 3 )
				clickListener.activity.m_SH
						.getActivityList( clickListener.activity.showFriendActivityOnly.booleanValue(),
								clickListener.activity.currentPageIndex );
		}
	}
}
