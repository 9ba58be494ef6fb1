/*
 * Listener for MobiSage ad view events on the book detail screen; every event is logged at verbose
 * level, and the show event also calls show on the activity's poster.
 */
package com.braranor.read;

import com.mobisage.android.IMobiSageAdViewListener;
import com.braranor.read.activity.BookDetailActivity;

public final class MobiSageAdListener2 implements IMobiSageAdViewListener {
	final BookDetailActivity activity;

	public MobiSageAdListener2(BookDetailActivity bookdetailactivity) {
		activity = bookdetailactivity;
	}

	@Override
	public final void onMobiSageAdViewClick(Object obj) {
		BookDetailActivity.log.verbose("onMobiSageAdViewClick");
	}

	@Override
	public final void onMobiSageAdViewClose(Object obj) {
		BookDetailActivity.log.verbose("onMobiSageAdViewClose");
	}

	@Override
	public final void onMobiSageAdViewError(Object obj) {
		BookDetailActivity.log.verbose("onMobiSageAdViewError");
	}

	@Override
	public final void onMobiSageAdViewHide(Object obj) {
		BookDetailActivity.log.verbose("onMobiSageAdViewHide");
	}

	@Override
	public final void onMobiSageAdViewShow(Object obj) {
		BookDetailActivity.log.verbose("onMobiSageAdViewShow");
		// Without a poster, the show event is only logged.
		if (activity.m_mobisagePoster != null) {
			activity.m_mobisagePoster.show();
		}
	}
}
