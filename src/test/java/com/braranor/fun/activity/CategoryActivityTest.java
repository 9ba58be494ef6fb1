/*
 * Tests the category choice that the main screen's title opens, with the app started through
 * FunScreens. The chosen ids are kept in FunListManager's static state, so tearDown clears them.
 * show() waits until the choice screen shows the list from the server's reply. check() toggles a
 * row's checkbox.
 */
package com.braranor.fun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.braranor.read.PackageHost;
import com.braranor.fun.R;
import com.braranor.read.BookItem;
import com.braranor.read.CategoryItem;
import com.braranor.read.FunListManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Choosing the feed's categories, as the main screen's title opens the choice. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		host = FunScreens.start();
	}

	@After
	public void tearDown() {
		// The chosen ids and their changed flag are static, so both are cleared to keep them out
		// of other tests.
		FunListManager.setCatIds(null);
		FunListManager.clearCatIdsChanged();
		host.stop();
	}

	/** Opens the choice and waits until it shows the list that the server's reply brought. */
	private CategoryActivity show(Intent intent) throws Exception {
		// The list already loaded before the screen opens, so the wait can tell when it has been
		// replaced.
		List before = FunListManager.loadCategories(false);
		CategoryActivity c = FunScreens.open(CategoryActivity.class, intent);
		// The list must be a different object from before and not empty, and the adapter must show
		// that new list (same first element by identity).
		FunScreens.waitFor(host, () -> CategoryActivity.getCategories(c) != before
				&& CategoryActivity.getAdapter(c).getCount() > 0
				&& CategoryActivity.getAdapter(c).getItem(0) == CategoryActivity.getCategories(c).get(0));
		return c;
	}

	private static void check(CategoryActivity c, int position) {
		ListView list = (ListView) CategoryActivity.getListView(c);
		// Clicks the checkbox of a freshly built row.
		list.getAdapter().getView(position, null, list).findViewById(R.id.customCateItemCheckbox).performClick();
	}

	@Test
	public void chosenCategoriesFilterTheFeed() throws Exception {
		MainActivity m = FunScreens.open(MainActivity.class, FunScreens.intent(MainActivity.class));
		ListView feed = (ListView) m.findViewById(R.id.lvFunList);
		FunScreens.waitFor(host, () -> feed.getAdapter() != null && feed.getAdapter().getCount() == 4);
		// Tapping the title starts the choice for a result.
		m.findViewById(R.id.tvMainTitle).performClick();
		ShadowActivity.IntentForResult request = shadowOf(m).getNextStartedActivityForResult();
		CategoryActivity c = show(request.intent);
		check(c, 1);
		check(c, 0);
		c.findViewById(R.id.header_btn_text).performClick();
		assertTrue(c.isFinishing());
		// Rows 1 then 0 toggled, then the header button: the stored ids become "2,3".
		assertEquals("2,3", FunListManager.getCatIds());
		// Hands the choice's result back to the main screen, which reloads the feed.
		shadowOf(m).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		// The feed drops the item of category 1, going from 4 to 3.
		FunScreens.waitFor(host, () -> feed.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertFalse(((BookItem) feed.getAdapter().getItem(i)).category.equals("1"));
		}
		// a tapped row (Stories, id 3) picks that type alone and is kept for later reloads
		m.findViewById(R.id.tvMainTitle).performClick();
		request = shadowOf(m).getNextStartedActivityForResult();
		c = show(request.intent);
		ListView rows = (ListView) CategoryActivity.getListView(c);
		// Clicking row 3 itself, not its checkbox, picks that category alone.
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		shadowOf(m).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		FunScreens.waitFor(host, () -> feed.getAdapter().getCount() == 1);
		assertEquals("504", ((BookItem) feed.getAdapter().getItem(0)).funId);
		// The single id "3" stays stored for later reloads.
		assertEquals("3", FunListManager.getCatIds());
	}

	/** Checking "all" (id 0) clears every other category; checking another leaves "all" as it is. */
	@Test
	public void allClearsTheOthers() throws Exception {
		CategoryActivity c = show(FunScreens.intent(CategoryActivity.class));
		List cats = CategoryActivity.getCategories(c);
		// All selections are cleared first so the checks below start from a known state.
		for (Object o : cats) {
			((CategoryItem) o).selected = false;
		}
		check(c, 1);
		check(c, 0);
		assertTrue(((CategoryItem) cats.get(0)).selected);
		// Checking "all" after row 1 cleared row 1.
		assertFalse(((CategoryItem) cats.get(1)).selected);
		check(c, 2);
		assertTrue(((CategoryItem) cats.get(0)).selected);
		// Row 2 was checked while "all" stayed selected.
		assertTrue(((CategoryItem) cats.get(2)).selected);
	}
}
