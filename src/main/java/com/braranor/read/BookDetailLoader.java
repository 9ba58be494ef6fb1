/*
 * Runnable that calls FunDetailActivity.loadFromNetwork for the held activity with false, so the
 * load can be handed to a thread or handler.
 */
package com.braranor.read;

import com.braranor.fun.activity.FunDetailActivity;

public final class BookDetailLoader implements Runnable
{
	private FunDetailActivity activity;

	public BookDetailLoader(FunDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		FunDetailActivity.loadFromNetwork(this.activity, Boolean.valueOf(false));
	}

}
