/*
 * Tests the service requests a screen sends through its helper: logon and login, an online detail
 * cached on disk, a download to a file, a network error code and cancelling a queued task. Each
 * helper call returns a task id, and replies arrive as Bundles through the callback registered in
 * bindScreen, which appends them to results. await idles the main looper and scans that list for
 * the matching taskid. The screen is built without the FunScreens logon, so tests that need a
 * session call updateCookies themselves.
 */
package com.braranor.fun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.braranor.fun.activity.BasicActivity;
import com.braranor.read.AccountStore;
import com.braranor.read.AppUris;
import com.braranor.read.BookItem;
import com.braranor.read.FileCache;
import com.braranor.read.FunListManager;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.PackageHost;
import com.braranor.read.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A fun screen's requests through ServiceClient to the fun UmeService, the stand-in server and
 * back, with the services that the host creates.
 */
@RunWith(RobolectricTestRunner.class)
public class FunServiceTest {
	private PackageHost host;
	private Application app;
	private BasicActivity screen;
	/**
	 * Every reply the callback receives, in arrival order; it is never cleared, so await matches
	 * replies by taskid and not by position.
	 */
	private final List<Bundle> results = new ArrayList<Bundle>();

	@Before
	public void bindScreen() throws IOException {
		host = new PackageHost();
		app = host.app;
		// Only create and resume are run; idling the looper afterwards lets the screen finish its
		// startup work before the callback is set.
		screen = Robolectric.buildActivity(BasicActivity.class).create().resume().get();
		idle();
		// Replies are collected as they arrive rather than handled, so each test can assert on the
		// raw Bundle.
		screen.helper.setResultCallback(new ResultCallback() {
			@Override
			public boolean onResult(Bundle arg) {
				results.add(arg);
				return true;
			}
		}, false);
	}

	@After
	public void stopHost() {
		host.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the reply of taskId arrives. */
	private Bundle await(int taskId) throws InterruptedException {
		// A queued task has an id above zero; for an id of zero or below no reply could come, so
		// the test stops here.
		assertTrue("task not submitted: " + taskId, taskId > 0);
		long end = System.currentTimeMillis() + 20000;
		// Polls for up to 20000 ms, idling the main looper on each pass because replies are
		// delivered there, and sleeping 20 ms between passes.
		while (System.currentTimeMillis() < end) {
			idle();
			for (Bundle b : results) {
				// -1111 is only the default for a bundle without taskid, so such a bundle never
				// matches an id above zero.
				if (b.getInt("taskid", -1111) == taskId) {
					return b;
				}
			}
			Thread.sleep(20);
		}
		fail("no reply for task " + taskId);
		// fail throws, so this return is only there because the method must return a value.
		return null;
	}

	/**
	 * Opens the file cache at dir and reads the entry name; the assert stops the test if the open
	 * fails, rather than reading from an unopened cache.
	 */
	private static byte[] cached(String dir, String name) {
		FileCache cache = new FileCache();
		assertTrue(cache.open(dir, true, 0));
		return cache.get2(name);
	}

	@Test
	public void userGroupLogsOnAndKeepsTheSession() throws Exception {
		// A successful logon stores a user id and notifies firstConnectUri; the login below must
		// then replace that id.
		Bundle reply = await(screen.helper.updateCookies());
		assertEquals("update_cookies", reply.getString("__action"));
		assertEquals(0, reply.getInt("errcode"));
		String userId = AccountStore.getValue(app.getContentResolver(), "account", "userid");
		assertNotNull(userId);
		assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream().anyMatch(n -> AppUris.firstConnectUri.equals(n.uri)));

		Bundle login = await(screen.helper.login("someone@example.com", "secret"));
		assertEquals("login", login.getString("__action"));
		assertEquals(0, login.getInt("errcode"));
		assertFalse(userId.equals(AccountStore.getValue(app.getContentResolver(), "account", "userid")));
	}

	@Test
	public void onlineDetailIsCachedForTheScreen() throws Exception {
		await(screen.helper.updateCookies());
		Bundle detail = await(screen.helper.getBookDetail("502"));
		assertEquals("ol_book_detail", detail.getString("__action"));
		assertEquals(0, detail.getInt("errcode"));
		// The detail is checked through the cache file the service wrote, parsed the same way as a
		// fun list.
		byte[] data = cached(FunUrlBuilder.getOltDirectory(), FunUrlBuilder.getBookDetailPath("502"));
		BookItem item = (BookItem) FunListManager.parseFunList(data, null).get(0);
		assertEquals("Cat on a shelf", item.title);
		assertEquals(2, item.imgCount);
	}

	@Test
	public void downloadActionSavesTheFile() throws Exception {
		File target = new File(app.getCacheDir(), "fun501.png");
		// Builds the logo URL for item 501 and image 1.png, with 320 passed to
		// buildDownloadLogoUrl, on the app's base URL.
		String url = FunUrlBuilder.getBaseUrl(app) + FunUrlBuilder.buildDownloadLogoUrl("501", "1.png", 320);
		Bundle reply = await(screen.helper.download(url, "file://" + target.getAbsolutePath(), false, false, null, null));
		assertEquals("mt_download", reply.getString("__action"));
		assertEquals(0, reply.getInt("errcode"));
		assertTrue(target.length() > 0);
	}

	@Test
	public void failedRequestGivesNetworkErrorCode() throws Exception {
		// With the server stopped, the request cannot connect, and the reply carries -3 as its
		// error code.
		host.server.stop();
		Bundle reply = await(screen.helper.getCatList());
		assertEquals(-3, reply.getInt("errcode"));
	}

	@Test
	public void cancelledTaskSendsNoReply() throws Exception {
		// The one worker is busy with the first request while the second waits and is cancelled.
		int first = screen.helper.getSearchKeyList();
		// The second request is still queued, so cancelling it must drop its reply.
		int cancelled = screen.helper.getSearchKeyList();
		screen.helper.cancelTask(cancelled);
		await(first);
		// A third request sent after the first reply gives the cancelled task time to reply had it
		// run; once that reply is in, no collected reply may carry the cancelled id.
		await(screen.helper.getSearchKeyList());
		for (Bundle b : results) {
			assertFalse(b.getInt("taskid") == cancelled);
		}
	}
}
