/*
 * Runnable that calls FunDetailActivity.reloadBookList for the held activity each time it runs.
 */
package com.braranor.read;

import com.braranor.fun.activity.FunDetailActivity;

public final class BookListLoader implements Runnable
{
	private FunDetailActivity activity;

	public BookListLoader(FunDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		FunDetailActivity.reloadBookList(activity);
	}
}
