/*
 * Tests the fun service directly through its binder, without any screen: a feed page, a keyword
 * search, and a rating posted and then read back. setUp binds UmeService from the host and
 * registers a callback that appends every result to results. run sends one request and polls until
 * a result with the same action arrives, then clears the list and requires errcode 0. The service
 * writes what it fetched to a file cache, and the test reads that cache through the app's own
 * parsers instead of the result bundles.
 */
package com.braranor.fun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.braranor.read.BkServiceCallbackStub;
import com.braranor.read.BookInfo;
import com.braranor.read.BookItem;
import com.braranor.read.BookListHelper;
import com.braranor.read.FileCache;
import com.braranor.read.FunListManager;
import com.braranor.read.FunListResult;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.PackageHost;
import com.braranor.read.ServiceBinderStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fun app's service, pointed at the stand-in server by its settings, reads a page of the feed,
 * a search and a rating that it posted back through its own tasks and parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineListTest {
	private final List<Bundle> results = new ArrayList<Bundle>();
	private PackageHost host;
	private ServiceBinderStub binder;
	/**
	 * The id registerCallback returned; each sendExtras call passes it, so results reach this
	 * test's callback.
	 */
	private int callbackId;

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
		binder = (ServiceBinderStub) host.service(UmeService.class).onBind(null);
		callbackId = binder.registerCallback(new BkServiceCallbackStub() {
			@Override
			public void onResult(Bundle res) {
				results.add(res);
			}
		});
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void readsAPageASearchAndAPostedRating() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The logon runs first so the requests after it carry a session.
		run(request("user", "update_cookies"));

		// all categories, the last month, most commented first
		Bundle list = request("online", "ol_book_list");
		list.putString("ol_cat_ids", "1,2,3");
		list.putInt("ol_book_status", 3);
		list.putInt("ol_order", 2);
		run(list);
		// Reads the page for the same categories, status 3 and order 2 that the request used; the
		// server is expected to report 3 items in all, with Two clocks first.
		FunListResult page = FunListManager.fetchFunList(null, "1,2,3", 3, 2, 0);
		assertEquals(3, page.totalCount);
		assertEquals("Two clocks", ((BookItem) page.funList.get(0)).title);

		Bundle search = request("online", "ol_keyword_book_list");
		search.putString("ol_key_word", "cat");
		run(search);
		// The search result is read from the cache entry for keyword "cat", which must hold only
		// item 502.
		List found = FunListManager.parseFunList(cached(FunUrlBuilder.getFunListPath("cat")), null);
		assertEquals(1, found.size());
		assertEquals("502", ((BookItem) found.get(0)).funId);

		Bundle post = request("network", "mt_download");
		// The rating is posted as a plain mt_download of the add-event URL, with its reply stored
		// at the rating response URL.
		post.putString("url", FunUrlBuilder.buildAddEventUrl(context, "502", "2002", 2, "Purrfect", 4));
		post.putString("uri", FunUrlBuilder.getRatingRspUrl());
		run(post);
		Bundle ratingList = request("online", "ol_book_rating_list");
		ratingList.putString("ol_book_id", "502");
		ratingList.putInt("ol_book_rating_type", 1);
		// The list is requested with ol_force_refresh set and must then hold the one rating just
		// posted.
		ratingList.putBoolean("ol_force_refresh", true);
		run(ratingList);
		List ratings = BookListHelper.parseRatings(cached(FunUrlBuilder.getRatingListFileName("502", 1)), null);
		assertEquals(1, ratings.size());
		assertEquals("Purrfect", ((BookInfo) ratings.get(0)).sourceUrl);
		// The rating's catalogName must equal the user id the server last saw, which ties the
		// comment to the session that posted it.
		assertEquals(host.server.lastUserId(), ((BookInfo) ratings.get(0)).catalogName);
	}

	private static Bundle request(String obj, String action) {
		Bundle b = new Bundle();
		b.putString("__obj", obj);
		b.putString("__action", action);
		return b;
	}

	/** Sends a request to the service and waits for its result, which must be a success. */
	private void run(Bundle request) throws InterruptedException {
		String action = request.getString("__action");
		assertTrue(binder.sendExtras(request, callbackId) >= 0);
		// Up to 200 passes of 50 ms each; every pass idles the main looper so pending results get
		// delivered.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Iterates over a copy, so results can be cleared inside the loop without disturbing
			// the iteration.
			for (Bundle b : new ArrayList<Bundle>(results)) {
				if (action.equals(b.getString("__action"))) {
					// Clearing drops everything collected so far, so the next run only sees
					// replies that came after this one.
					results.clear();
					assertEquals(b.toString(), 0, b.getInt("errcode"));
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no result for " + action);
	}

	/**
	 * Reads one entry from the online cache directory that the service writes to.
	 */
	private static byte[] cached(String name) {
		FileCache cache = new FileCache();
		cache.open(FunUrlBuilder.getOltDirectory(), true, 0);
		return cache.get2(name);
	}
}
