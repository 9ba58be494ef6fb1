/*
 * Opens an author's item list (extras "ai" and "ba") after FunScreens has started the app. The
 * test votes, favourites and shares from its rows, then checks on the server and in the share
 * chooser.
 */
package com.braranor.fun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braranor.read.PackageHost;
import com.braranor.fun.R;
import com.braranor.read.BookItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An author's items (extras "ai", "ba"); vote, favourite and share from that list. */
@RunWith(RobolectricTestRunner.class)
public class AuthorBookActivityTest {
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
	public void authorsItemsAreVotedFavouredAndShared() throws Exception {
		AuthorBookActivity a = FunScreens.open(AuthorBookActivity.class,
				FunScreens.intent(AuthorBookActivity.class).putExtra("ai", "2001").putExtra("ba", "Ada"));
		ListView list = (ListView) AuthorBookActivity.getListView(a);
		// The author 2001 has two items, in the order asserted below.
		FunScreens.waitFor(host, () -> list.getAdapter().getCount() == 2);
		assertEquals("Two clocks", ((BookItem) list.getAdapter().getItem(0)).title);
		assertEquals("The short walk", ((BookItem) list.getAdapter().getItem(1)).title);

		row(list, 0).findViewById(R.id.llUpArea).performClick();
		row(list, 1).findViewById(R.id.llBtnLike).performClick();
		// Polls the server until item 501 shows one up vote and 504 is among the user's
		// favourites.
		FunScreens.waitFor(host, () -> FunScreens.get(host, "/fun/client/getBook.action?bi=501").contains("<upCount>1</upCount>")
				&& FunScreens.get(host, "/fun/client/getUserBookList.action?tu=" + host.server.lastUserId()).contains("<funId>504</funId>"));

		row(list, 1).findViewById(R.id.llBtnShare).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share goes out as a chooser that wraps the send intent, whose text ends with the
		// item's id.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("c=504"));
	}

	private static View row(ListView list, int position) {
		// A fresh row view for the position, with the adapter's listeners.
		return list.getAdapter().getView(position, null, list);
	}
}
