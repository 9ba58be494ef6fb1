/*
 * Sends requests from a screen through its service client and checks the bundles that come back.
 * ProbeActivity keeps every bundle passed to onServiceCallback. Each request returns an int task
 * id, and reply polls the kept bundles for the final answer carrying that id. The tests cover
 * logon and shelf restore, cached detail and search results, a chapter download, error codes, and
 * cancellation. setUp requires the screen to be connected to the service before any test runs.
 */
package com.braranor.read.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Looper;

import com.braranor.read.AccountProvider;
import com.braranor.read.BlockCache;
import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.BookUris;
import com.braranor.read.BookListConfig;
import com.braranor.read.PackageHost;
import com.braranor.read.UrlBuilder;
import com.braranor.read.activity.BasicActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A screen's requests through BkServiceClient and UmeService to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class UmeServiceTest {

	/** A screen that keeps what onServiceCallback gets. */
	public static class ProbeActivity extends BasicActivity {
		/**
		 * Filled in arrival order on the main thread, and read by reply after the looper is idled.
		 */
		final List<Bundle> replies = new ArrayList<Bundle>();

		@Override
		public void onServiceCallback(Bundle data) {
			replies.add(data);
		}
	}

	private PackageHost host;
	private StubServer server;
	private ProbeActivity screen;
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
		server = host.server;
		cr = host.app.getContentResolver();
		// Only create is run; the idle that follows delivers the service connection, which every
		// test needs.
		screen = Robolectric.buildActivity(ProbeActivity.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.m_bServiceConnected);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Polls every 20 ms for up to 20 seconds. Progress bundles (download_progress_ntf) are skipped
	 * because a task can send those before its final answer. fail throws, so the return null is
	 * never reached.
	 */
	private Bundle reply(int taskId) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Bundle b : screen.replies) {
				if (b.getInt("taskid") == taskId && !"download_progress_ntf".equals(b.getString("__action"))) {
					return b;
				}
			}
		}
		fail("no reply for task " + taskId);
		return null;
	}

	/**
	 * Unlike the open that returns null on failure, this one asserts that the cache opens, so a
	 * missing cache fails the test.
	 */
	private static byte[] cached(String dir, String name) {
		BlockCache cache = new BlockCache();
		assertTrue(cache.open(dir, false, 0));
		return cache.get3(name);
	}

	@Test
	public void userGroupLogsOnAndRestoresTheShelf() throws Exception {
		// The logon reports errcode 0, stores the server's latest user id in the account config,
		// and notifies NETWORK_FIRST_CONNECT_URI.
		assertEquals(0, reply(screen.m_SH.updateCookies()).getInt("errcode"));
		assertEquals(server.lastUserId(), AccountProvider.getConfig(cr, "account", "userid"));
		assertTrue(shadowOf(cr).getNotifiedUris().stream().anyMatch(n -> BookUris.NETWORK_FIRST_CONNECT_URI.equals(n.uri)));

		// Uploads a shelf that lists book 101 at chapter 2. getUserBooks(true) then restores 101
		// to the shelf, with its name taken from the server.
		String shelf = "<?xml version='1.0' encoding='utf-8'?><result><type>1</type><downloadbooklist>"
				+ "<book><id>101</id><chapter>2</chapter><offset>0</offset></book></downloadbooklist></result>";
		int upload = screen.m_SH.startUpload(UrlBuilder.getServerBaseUrl(screen) + UrlBuilder.getUploadUserDataUrl(),
				null, shelf.getBytes(StandardCharsets.UTF_8), null, null);
		assertEquals(0, reply(upload).getInt("errcode"));

		Bundle b = reply(screen.m_SH.getUserBooks(true));
		assertEquals("action_get_user_book", b.getString("__action"));
		assertEquals(0, b.getInt("errcode"));
		Book book = BookItemMng.getInstance(screen).getBookItem("101");
		assertNotNull(book);
		assertEquals("The Lantern Keeper", book.bookName);
	}

	@Test
	public void onlineGroupCachesDetailAndSearch() throws Exception {
		Bundle b = reply(screen.m_SH.getBookDetail("103"));
		assertEquals("ol_book_detail", b.getString("__action"));
		assertEquals(0, b.getInt("errcode"));
		// The detail is cached under the book's detail file name and parses back into a list whose
		// first Book is 103.
		ArrayList books = BookListConfig.parseBookList(cached(UrlBuilder.getOltDirPath(), UrlBuilder.getBookDetailFileName("103")), null);
		assertEquals("The River Kings", ((Book) books.get(0)).bookName);

		assertEquals(0, reply(screen.m_SH.searchBooks("harbour")).getInt("errcode"));
		// The search result is cached under the list name for the keyword "harbour", with the
		// single match 101.
		books = BookListConfig.parseBookList(cached(UrlBuilder.getOltDirPath(), UrlBuilder.getBookListFileNameAlt("harbour")), null);
		assertEquals(1, books.size());
		assertEquals("101", ((Book) books.get(0)).bookId);
	}

	@Test
	public void mtDownloadWritesTheChapter() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ch/1.txt");
		Bundle b = reply(screen.m_SH.startDownload(UrlBuilder.getServerBaseUrl(screen) + UrlBuilder.getDownloadChapterUrl("101", "1"),
				"file://" + f.getAbsolutePath(), false, false, null, null));
		assertEquals("mt_download", b.getString("__action"));
		assertEquals(0, b.getInt("errcode"));
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("lamp room"));
	}

	@Test
	public void refusedAndFailedRequestsCarryTheirErrorCodes() throws Exception {
		// Logs on first, so the purchase below is made by a new account with no points.
		reply(screen.m_SH.updateCookies());
		// a new account has no points: the purchase is refused
		assertEquals(-5, reply(screen.m_SH.removeBookAd("103", 20)).getInt("errcode"));
		server.stop();
		// With the server stopped, the request fails and its errcode is -3.
		assertEquals(-3, reply(screen.m_SH.getBookDetail("101")).getInt("errcode"));
	}

	@Test
	public void cancelledTasksSendNoReply() throws Exception {
		int running, queued;
		synchronized (server) {
			// the server answers under this lock, so the first task stays running and the second queued
			running = screen.m_SH.getBookDetail("101");
			queued = screen.m_SH.getBookDetail("102");
			// The pause gives the first request time to reach the server and block on the lock
			// before both tasks are cancelled.
			Thread.sleep(300);
			screen.m_SH.cancelTask(running);
			screen.m_SH.cancelTask(queued);
		}
		// Waiting for a third task's reply gives the cancelled tasks time to answer if they were
		// going to, before the check that neither did.
		reply(screen.m_SH.getBookDetail("103"));
		for (Bundle b : screen.replies) {
			assertTrue(b.getInt("taskid") != running && b.getInt("taskid") != queued);
		}
	}
}
