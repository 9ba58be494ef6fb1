/*
 * Tests the search screen: hot keywords loading into its list, typing a keyword to open a feed
 * screen filtered by it, tapping a hot keyword, a keyword with no match, and submitting with
 * nothing typed. A search starts MainActivity, and the test builds that activity itself from the
 * intent Robolectric captured, so the feed receives exactly the extras the search screen set.
 */
package com.braranor.fun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.read.PackageHost;
import com.braranor.fun.R;
import com.braranor.read.BookItem;
import com.braranor.read.ItemScore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Hot keywords and the search, as the main screen's search area opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		host = FunScreens.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Opens the search screen and waits for the hot keyword list to fill, so every caller gets a
	 * loaded screen.
	 */
	private SearchActivity search() throws Exception {
		SearchActivity s = FunScreens.open(SearchActivity.class, FunScreens.intent(SearchActivity.class));
		ListView list = (ListView) SearchActivity.getListView(s);
		FunScreens.waitFor(host, () -> list.getAdapter().getCount() > 0);
		return s;
	}

	/** Types a keyword and submits; returns the feed screen that the search opens. */
	private MainActivity type(String keyword) throws Exception {
		SearchActivity s = search();
		SearchActivity.getSearchBox(s).setText(keyword);
		// The button with id search_clear_btn is the one that submits here; the feed screen is
		// then built from the intent it started.
		s.findViewById(R.id.search_clear_btn).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		return FunScreens.open(MainActivity.class, intent);
	}

	private static ListView feed(MainActivity m) {
		return (ListView) m.findViewById(R.id.lvFunList);
	}

	@Test
	public void typedOrTappedKeywordShowsItsItems() throws Exception {
		// Exactly one item is expected to match "cat", the one titled Cat on a shelf.
		ListView found = feed(type("cat"));
		FunScreens.waitFor(host, () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		assertEquals("Cat on a shelf", ((BookItem) found.getAdapter().getItem(0)).title);

		SearchActivity s = search();
		ListView hot = (ListView) SearchActivity.getListView(s);
		// Hot keywords are ItemScore entries whose icon field holds the keyword; "cat" must come
		// first before it is tapped.
		FunScreens.waitFor(host, () -> "cat".equals(((ItemScore) hot.getAdapter().getItem(0)).icon));
		hot.performItemClick(null, 0, 0);
		// Tapping a hot keyword starts the feed with that keyword in the "keyword" extra.
		assertEquals("cat", shadowOf(s).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void noMatchShowsTheEmptyViewAndEmptyInputIsRefused() throws Exception {
		MainActivity m = type("zebra");
		TextView empty = (TextView) m.findViewById(R.id.tvFunEmpty);
		// The visibility and the text are both polled, since the feed fills in asynchronously.
		FunScreens.waitFor(host, () -> empty.getVisibility() == View.VISIBLE
				&& empty.getText().toString().equals(m.getString(R.string.msg_book_list_empty)));

		SearchActivity s = search();
		// Submitting with nothing typed must be refused with the invalid-input toast.
		s.findViewById(R.id.search_clear_btn).performClick();
		assertEquals(s.getString(R.string.refresh_input_invalid), ShadowToast.getTextOfLatestToast());
	}
}
