/*
 * Tests the comments screen for item 501: voting one comment up and reporting another. Both
 * actions are checked in the screen's rows and again in what the host's server returns for the
 * rating list, which shows they were posted and not only shown locally.
 */
package com.braranor.fun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braranor.read.PackageHost;
import com.braranor.fun.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** An item's comments, as a feed row's rating button opens them. */
@RunWith(RobolectricTestRunner.class)
public class FunRatingActivityTest {
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		host = FunScreens.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void voteUpAndReportChangeTheCounts() throws Exception {
		final FunRatingActivity screen = FunScreens.open(FunRatingActivity.class, FunScreens.intent(FunRatingActivity.class)
				.putExtra("fun_id", "501").putExtra("user_id", "2001").putExtra("rating_num", 2));
		final AbsListView list = FunRatingActivity.getListView(screen);
		// Waiting for both rows keeps row(list, 1) valid below.
		FunScreens.waitFor(host, () -> list.getAdapter().getCount() == 2);
		row(list, 0).findViewById(R.id.llUpArea).performClick();
		// The vote count text ends with a space, so the expected string is "1 " and not "1".
		assertEquals("1 ", ((TextView) row(list, 0).findViewById(R.id.tvUpNum)).getText().toString());
		row(list, 1).findViewById(R.id.llBtnReport).performClick();
		// Reporting opens a choice dialog; the second item (index 1) is picked, after which the
		// row must hide its report button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.llBtnReport).getVisibility());
		// The posts are asynchronous, so the server's list is polled until it carries both the
		// vote and the report.
		FunScreens.waitFor(host, () -> FunScreens.get(host, "/fun/client/getRatingList.action?fi=501").contains("<rspGood>1</rspGood>")
				&& FunScreens.get(host, "/fun/client/getRatingList.action?fi=501").contains("<reports>1</reports>"));
	}

	/**
	 * Builds a fresh row view with no view to reuse, so each call reflects the adapter's current
	 * data.
	 */
	private static View row(AbsListView list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		return adapter.getView(position, null, list);
	}
}
