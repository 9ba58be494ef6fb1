/*
 * Tests FunListManager's reading of cached XML replies. Each test writes a reply into a FileCache
 * under the directory and file name that FunUrlBuilder computes, then calls the manager, which
 * finds and parses that file. The fun-list page's file name depends on the category ids the
 * manager keeps in static state, so that test sets them first and resets them afterwards. The
 * hot-keyword test shows that a loaded list is reused until a forced load rereads the file.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The fun lists' store: cached replies read back by the saved choices, and its parsing rules. */
@RunWith(RobolectricTestRunner.class)
public class FunListManagerTest {
	@Before
	public void setUp() {
		// The storage state is set to mounted before the manager is first obtained with the
		// application, since the tests then write and read files under FunUrlBuilder's
		// directories.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FunListManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Writes one UTF-8 reply under the given name. Both the open and the put are asserted, so a
	 * failed write stops the test instead of showing up as a wrong parse result.
	 */
	private static void cache(String dir, String name, String xml) throws Exception {
		FileCache cache = new FileCache();
		assertTrue(cache.open(dir, true, 0));
		assertTrue(cache.put2(name, xml.getBytes("UTF-8"), 0));
	}

	@Test
	public void pageIsReadByTheSavedCategoriesAndRecordsNeedTheirKey() throws Exception {
		// The name is computed with category "2", which matches setCatIds below. The reply holds a
		// total and two records, and the second record has no funId.
		cache(FunUrlBuilder.getOltDirectory(), FunUrlBuilder.getFunListFileName(null, "2", 1, 2, 0),
				"<list>\n<total>7</total>\n<fun>\n<funId>9</funId>\n<title>T</title>\n<imgCount>2</imgCount>\n"
				+ "<upCount>3</upCount>\n</fun>\n<fun>\n<title>no id</title>\n</fun>\n</list>\n");
		FunListManager.setCatIds("2");
		try {
			// The total of 7 comes from the reply's total element, not from the record count. Only
			// the record with a funId is kept, so the list holds one BookItem whose title, image
			// count and up count are copied from its elements.
			FunListResult page = FunListManager.fetchFunList(null, null, 1, 2, 0);
			assertEquals(7, page.totalCount);
			assertEquals(1, page.funList.size());
			BookItem item = (BookItem) page.funList.get(0);
			assertEquals("T", item.title);
			assertEquals(2, item.imgCount);
			assertEquals(3, item.upCount);
			// Only the variant ending in 0 was cached, so the same page with a last argument of 1
			// gets null.
			assertNull(FunListManager.fetchFunList(null, null, 1, 2, 1));
		} finally {
			// The category ids and their changed flag are static, so they are reset even when an
			// assertion fails, keeping later tests off category "2".
			FunListManager.setCatIds(null);
			FunListManager.clearCatIdsChanged();
		}
	}

	@Test
	public void loadedListIsKeptUntilForced() throws Exception {
		String dir = FunUrlBuilder.getOlpDirectory();
		cache(dir, FunUrlBuilder.getHotKeyListFileName(), "<list>\n<key>\n<name>cat</name>\n<count>2</count>\n</key>\n</list>\n");
		// The forced load parses the cached file: the key's name becomes the ItemScore's icon and
		// its count becomes the score.
		List first = FunListManager.loadHotKeywords(true);
		assertEquals("cat", ((ItemScore) first.get(0)).icon);
		assertEquals(2, ((ItemScore) first.get(0)).score.intValue());
		// Rewriting the file with another key shows which calls reread it. The unforced load
		// returns the list already held, and only a forced load sees the new name.
		cache(dir, FunUrlBuilder.getHotKeyListFileName(), "<list>\n<key>\n<name>dog</name>\n</key>\n</list>\n");
		assertEquals(first, FunListManager.loadHotKeywords(false));
		assertEquals("dog", ((ItemScore) FunListManager.loadHotKeywords(true).get(0)).icon);
	}
}
