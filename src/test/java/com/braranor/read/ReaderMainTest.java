/*
 * Exercises the reader's start-up and main screen against a StubServer that is started before each
 * test, so a test can stop it or change what it offers before PackageHost resets the programs and
 * points them at it. Most tests go through startMain, which launches App, waits for MainActivity
 * and dismisses the start-up dialogs. They then click buttons and menu items and poll with
 * host.run until a list, title, toast or dialog changes or a 10 s deadline passes. Books are put
 * on the shelf from the server's own getBook replies. Effects are checked both on the screen and
 * by querying the server over HTTP through get.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.read.activity.BookDetailActivity;
import com.braranor.read.activity.BookReaderActivity;
import com.braranor.read.activity.CategoryActivity;
import com.braranor.read.activity.MainActivity;
import com.braranor.read.activity.OnlineSearchBookActivity;
import com.braranor.read.activity.SearchResultActivity;
import com.braranor.read.service.DlService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The reader's start-up and main screen against the stand-in server, as App opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderMainTest {
	private StubServer server;
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		// The server starts before any host, so a test can stop it or set an offer before start-up
		// reads it.
		server = StubServer.start(0);
	}

	@After
	public void tearDown() {
		// The host is only set once a test creates one. Its stop also stops this server, so
		// stopping the server again here covers tests whose host was never created.
		if (host != null)
			host.stop();
		server.stop();
	}

	private MainActivity startMain() {
		// Each call builds a new host on the shared server, resetting the programs' static state.
		host = new PackageHost(server);
		host.start(App.class, new Intent(Intent.ACTION_MAIN));
		MainActivity main = host.until(MainActivity.class, 30000);
		assertNotNull("the main screen opens", main);
		host.run(500);
		// the invite-code notice of a first start
		dismissDialogs();
		return main;
	}

	private static void dismissDialogs() {
		Dialog dialog;
		// Dismissing a dialog may leave an older one still showing, so the loop checks the latest
		// again until none is showing.
		while ((dialog = ShadowDialog.getLatestDialog()) != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		host.run(100);
	}

	/** Runs until the list of the main screen holds rows, at most 10 s. */
	private ListAdapter runUntilListed(MainActivity main) {
		long end = System.currentTimeMillis() + 10000;
		// The footer is subtracted, so a list holding only its load-more footer still counts as
		// empty. The adapter is returned even when the deadline passes, and the caller's assertion
		// judges the count.
		while (System.currentTimeMillis() < end && (main.listView.getAdapter() == null
				|| main.listView.getAdapter().getCount() - main.listView.getFooterViewsCount() <= 0))
			host.run(100);
		return main.listView.getAdapter();
	}

	/** A book as the server describes it, with the given shelf status. */
	private Book served(String id, int status) throws Exception {
		// Parses the server's getBook reply with the catalogue's own parser and takes the first
		// book. Its status is then overwritten with the shelf state the test needs.
		Book book = (Book) BookListConfig.parseBookList(
				get("/book/client/getBook.action?bi=" + id).getBytes(StandardCharsets.UTF_8), null).get(0);
		book.bookStatus = status;
		return book;
	}

	@Test
	public void startUpLogsOnRestoresTheShelfAndOpensTheMainScreen() {
		MainActivity main = startMain();
		// Start-up has logged on as the user the server created last and has set the initial-shelf
		// flag in serial_prefs. The main screen opens on the shelf, which is view type 0.
		assertEquals(server.lastUserId(), AccountProvider.getConfig(main.getContentResolver(), "account", "userid"));
		assertTrue(main.getSharedPreferences("serial_prefs", 0).getBoolean("initial_user_book", false));
		assertEquals(main.getString(R.string.txt_book_shelf), main.title.getText().toString());
		assertEquals(0, main.viewSelector.getViewType());
		// Menu item 10 checks for a newer version; with nothing offered, the check ends in the
		// no-newer-version toast.
		shadowOf(main).clickMenuItem(10);
		host.run(1000);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.txt_no_newer_version)));
	}

	@Test
	public void theFunButtonOpensTheFunAppsFeed() {
		MainActivity main = startMain();
		main.findViewById(R.id.fun_btn).performClick();
		com.braranor.fun.activity.MainActivity fun = host.until(com.braranor.fun.activity.MainActivity.class, 30000);
		assertNotNull("the fun main screen opens", fun);
		ListView feed = (ListView) fun.findViewById(com.braranor.fun.R.id.lvFunList);
		// The fun app's feed is filled from the server, and the test allows up to 20 s for it.
		assertTrue(host.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 20000));
	}

	@Test
	public void aFailedLogonShowsTheErrorDialog() {
		// The server is stopped before the host exists, so the logon at start-up cannot reach it.
		server.stop();
		host = new PackageHost(server);
		App app = host.start(App.class, new Intent(Intent.ACTION_MAIN));
		long end = System.currentTimeMillis() + 20000;
		// Runs until any dialog appears or 20 s pass. The dialog must then be the network-error
		// one, and the main screen must not be current.
		while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end)
			host.run(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("error dialog", dialog);
		assertEquals(app.getString(R.string.network_error), shadowOf((AlertDialog) dialog).getTitle().toString());
		assertFalse(host.current() instanceof MainActivity);
	}

	@Test
	public void theShelfOpensABookAndEditModeDeletesOneAndUploadsTheBackup() throws Exception {
		MainActivity main = startMain();
		BookItemMng shelf = BookItemMng.getInstance(main);
		// Book 102 gets status 2 and book 101 gets status 6. The list shows 101 first, since
		// clicking row 0 opens it in the reader.
		shelf.addLocalBookItem(served("102", 2));
		shelf.addLocalBookItem(served("101", 6));
		main.findViewById(R.id.location_btn).performClick();
		assertEquals(2, runUntilListed(main).getCount());

		shadowOf(main.listView).performItemClick(0);
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("101", read.getStringExtra("bi"));

		// The right button switches to edit mode, view type 103. Clicking row 0 there and
		// confirming deletes book 101, and the right button again leaves edit mode, back to type 0
		// with one row.
		main.findViewById(R.id.right_button).performClick();
		host.run(300);
		assertEquals(103, main.viewSelector.getViewType());
		shadowOf(main.listView).performItemClick(0);
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		main.findViewById(R.id.right_button).performClick();
		host.run(3000);
		assertEquals(0, main.viewSelector.getViewType());
		assertEquals(1, main.listView.getAdapter().getCount());

		// The user's shelf backup on the server now names 102 but not 101.
		String shelfXml = get("/book/client/getUserBookList.action?tu=" + server.lastUserId());
		assertTrue(shelfXml, shelfXml.contains("102"));
		assertFalse(shelfXml, shelfXml.contains("101"));
	}

	/** Runs until the catalogue shows the given number of books, at most 10 s. */
	private void runUntilCatalogued(MainActivity main, int books) {
		long end = System.currentTimeMillis() + 10000;
		// Polls until the store adapter holds exactly the expected count, so a list of another
		// size keeps the loop running. On timeout, the final assertion reports the count.
		while (System.currentTimeMillis() < end && (main.viewSelector.onlineBookAdapter == null
				|| main.viewSelector.onlineBookAdapter.getCount() != books))
			host.run(100);
		assertEquals(books, main.viewSelector.onlineBookAdapter.getCount());
	}

	@Test
	public void theCatalogueFiltersByStatusAndOrderAndOpensABooksDetail() {
		MainActivity main = startMain();
		main.findViewById(R.id.store_btn).performClick();
		assertEquals(1, main.viewSelector.getViewType());
		// The store, view type 1, starts with all four books.
		runUntilCatalogued(main, 4);

		// updated in the last week: two of the four books
		main.findViewById(R.id.left_button).performClick();
		// Item 2 of the status dialog keeps the books updated in the last week and is stored as
		// default status 2.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(Integer.valueOf(2), BookListConfig.getDftBookStatus());
		runUntilCatalogued(main, 2);

		// by name
		main.findViewById(R.id.right_button).performClick();
		// Item 10 of the order dialog sorts by name. The first of the two books is "Salt Roads",
		// id 102, and its row opens BookDetailActivity.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(10);
		assertEquals(Integer.valueOf(10), BookListConfig.getDftBookOrder());
		runUntilCatalogued(main, 2);
		assertEquals("Salt Roads", main.viewSelector.onlineBookAdapter.getBook(0).bookName);

		shadowOf(main.listView).performItemClick(0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("bi"));
	}

	@Test
	public void theCataloguePagesAndFiltersByCategory() {
		// With pages of three, the four books need two pages. The first page leaves a load-more
		// footer; after the second loads, all four books are shown and the footer is gone.
		UrlBuilder.defaultPageSize = 3;
		try {
			MainActivity main = startMain();
			main.findViewById(R.id.store_btn).performClick();
			runUntilCatalogued(main, 3);
			assertEquals(1, main.listView.getFooterViewsCount());
			main.loadMoreButton.performClick();
			host.run(2500);
			runUntilCatalogued(main, 4);
			assertEquals(0, main.listView.getFooterViewsCount());

			// the category screen picks Fiction: two of the four books
			main.title.performClick();
			Intent pick = shadowOf(main).getNextStartedActivity();
			assertEquals(CategoryActivity.class.getName(), pick.getComponent().getClassName());
			// The test sets category "1" itself, as the category screen would on a pick. It then
			// returns RESULT_OK with the changed flag, so the main screen reloads with two books.
			BookListConfig.setDftCatIds("1");
			shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(CategoryActivity.CATEGORY_CHANGED, 1));
			runUntilCatalogued(main, 2);
		} finally {
			// The static page size goes back to 25 even when the test fails, since later tests in
			// the process read it.
			UrlBuilder.defaultPageSize = 25;
		}
	}

	@Test
	public void theSearchBarSearchesTheShelfOrTheStore() {
		MainActivity main = startMain();
		// A blank keyword gets the error toast and starts nothing.
		main.etKeyword.setText(" ");
		main.findViewById(R.id.search_btn).performClick();
		assertEquals(main.getString(R.string.txt_err_keyword), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		main.etKeyword.setText("salt");
		main.findViewById(R.id.search_btn).performClick();
		// On the shelf, the keyword opens SearchResultActivity with extra "key". From the store,
		// the same keyword opens OnlineSearchBookActivity with extra "keyword".
		Intent local = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), local.getComponent().getClassName());
		assertEquals("salt", local.getStringExtra("key"));

		main.findViewById(R.id.store_btn).performClick();
		main.findViewById(R.id.search_btn).performClick();
		Intent online = shadowOf(main).getNextStartedActivity();
		assertEquals(OnlineSearchBookActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("salt", online.getStringExtra("keyword"));
	}

	@Test
	public void exitAsksFirst() {
		MainActivity main = startMain();
		// Back shows a confirmation: the negative button keeps the screen, and the positive button
		// finishes it.
		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	/** Clicks load more and runs until the list grows, at most 10 s each; returns the rows added. */
	private int loadMore(MainActivity main) {
		// One deadline covers both the wait for the footer and the wait for new rows. If the
		// footer never appears, the assertion below fails.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && main.listView.getFooterViewsCount() == 0)
			host.run(100);
		int rows = main.listView.getAdapter().getCount() - main.listView.getFooterViewsCount();
		assertEquals(1, main.listView.getFooterViewsCount());
		main.loadMoreButton.performClick();
		// The do loop runs the host at least once after the click, then keeps running until the
		// row count, less the footer, exceeds the count before. The result is the number of rows
		// added, which is 1 with a page size of 1.
		do
			host.run(100);
		while (System.currentTimeMillis() < end && main.listView.getAdapter().getCount() - main.listView.getFooterViewsCount() <= rows);
		return main.listView.getAdapter().getCount() - main.listView.getFooterViewsCount() - rows;
	}

	@Test
	public void topUsersInAChosenOrderAndTheFeedOfAllOrFriends() {
		UrlBuilder.defaultPageSize = 1;
		// Both the public default and the private static pageSize are set to 1, so each page holds
		// one row and load more adds exactly one. Both go back to 25 afterwards.
		ReflectionHelpers.setStaticField(UrlBuilder.class, "pageSize", 1);
		try {
			topUsersAndFeed();
		} finally {
			UrlBuilder.defaultPageSize = 25;
			ReflectionHelpers.setStaticField(UrlBuilder.class, "pageSize", 25);
		}
	}

	/** The texts of a view and its children, each followed by "|". */
	private static String texts(View v) {
		// A TextView gives its text and "|" even when the text is empty. A group gives its
		// children's texts in order, and any other view gives "". For example, a row whose texts
		// are "A", "" and "2" yields "A||2|".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private void topUsersAndFeed() {
		MainActivity main = startMain();
		main.findViewById(R.id.friend_btn).performClick();
		// The users view is type 2.
		assertEquals(2, main.viewSelector.getViewType());
		assertTrue(runUntilListed(main).getCount() > 0);
		// Ada as the server describes her: friends 1, fans 2, recent 1, books 2, total 5
		String reviews = main.getString(R.string.discuss_text);
		// The first row's texts are joined in view order. The expected string is built from the
		// server's record and from resource strings, so reordering the row's views changes it.
		assertEquals("Ada|1|2|1" + reviews + "|||" + main.getString(R.string.user_info_item_label_2) + "|2|",
				texts(main.listView.getAdapter().getView(0, null, main.listView)));
		main.findViewById(R.id.right_button).performClick();
		// Item 2 of the order dialog becomes both the screen's selection and the stored default
		// user order.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(Integer.valueOf(2), main.rbtSelected);
		assertEquals(Integer.valueOf(2), UserListManager.getDftUserOrder());
		assertTrue(runUntilListed(main).getCount() > 0);
		assertEquals(1, loadMore(main));

		main.findViewById(R.id.activity_btn).performClick();
		// The activity feed is type 3 and also pages one row at a time.
		assertEquals(3, main.viewSelector.getViewType());
		assertTrue(runUntilListed(main).getCount() > 0);
		assertEquals(1, loadMore(main));
		// the newest event: Cy's rating, a day ago; friends 1, fans 0, recent 2, total 2
		assertEquals("Cy|1|0|1" + main.getString(R.string.days_ago) + "2" + reviews + "|Salt Roads|Waiting for the next chapter.|"
				+ main.getString(R.string.user_info_item_label) + "|2|", texts(main.listView.getAdapter().getView(0, null, main.listView)));
		// On the activity feed, the right button turns on friends-only. This is also stored as the
		// default, and the title switches to the friends' feed.
		main.findViewById(R.id.right_button).performClick();
		assertTrue(main.showFriendActivityOnly);
		assertTrue(UserListManager.isDftShowFriendOnly());
		assertEquals(main.getString(R.string.activity_title_friend), main.title.getText().toString());
	}

	@Test
	public void theRefreshButtonFindsASerialsNewChapterAndUpdateAllFetchesIt() throws Exception {
		MainActivity main = startMain();
		BookItemMng shelf = BookItemMng.getInstance(main);
		// Book 102 enters the shelf with status 4, and then the server gains a new chapter titled
		// "Salt Moon".
		shelf.addLocalBookItem(served("102", 4));
		server.addChapter("102", "Salt Moon", "The moon came up white over the salt.");
		main.findViewById(R.id.left_button).performClick();
		// The left button starts the update check, which shows its own title until the check ends.
		assertEquals(main.getString(R.string.checkingbook), main.title.getText().toString());
		long end = System.currentTimeMillis() + 10000;
		while (main.getString(R.string.checkingbook).equals(main.title.getText().toString())
				&& System.currentTimeMillis() < end)
			host.run(100);
		assertEquals(main.getString(R.string.txt_book_shelf), main.title.getText().toString());
		// The check marks the book updated and shows a toast built from two strings around the
		// count 1. The row's latest-chapter text names the new chapter.
		assertEquals(1, shelf.getBookItem("102").isUpdated);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.txt_waiting_for_download2) + 1
				+ main.getString(R.string.txt_waiting_for_download3)));
		Supplier<String> latest = () -> ((TextView) main.listView.getAdapter().getView(0, null, main.listView)
				.findViewById(R.id.sourceChapterDesc)).getText().toString();
		assertEquals(main.getString(R.string.book_live_new_chapter) + "Salt Moon", latest.get());
		// Menu item 9 updates all. The test waits until the book's updated flag clears, then finds
		// the chapter stored as chapter 3, both as a provider row and as text on storage.
		shadowOf(main).clickMenuItem(9);
		end = System.currentTimeMillis() + 10000;
		while (shelf.getBookItem("102").isUpdated != 0 && System.currentTimeMillis() < end)
			host.run(100);
		assertEquals(main.getString(R.string.book_live_new_chapter) + "Salt Moon", latest.get());
		assertTrue(BookDataStore.queryChapterItem(main.getContentResolver(), "102", "3") != null);
		assertTrue(new String(UrlBuilder.readChapterBytes("102", "3"), "UTF-8").contains("moon came up"));
	}

	@Test
	public void aWrongInviteCodeIsRefusedAndARightOneBringsTheContactsToChooseFrom() {
		MainActivity main = startMain();
		// A wrong code ends in the invalid-code toast; the loop waits for any toast to appear.
		main.showInviteCode();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.invite_code_edit)).setText("INV9999");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end)
			host.run(100);
		assertEquals(main.getString(R.string.alert_dialog_invite_code_invalid), ShadowToast.getTextOfLatestToast());

		main.showInviteCode();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.invite_code_edit)).setText("INV2001");
		// A right code replaces the code dialog with a contact list whose last item is the
		// none-of-these choice. The loop waits until the latest dialog changes.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		end = System.currentTimeMillis() + 10000;
		while (ShadowDialog.getLatestDialog() == dialog && System.currentTimeMillis() < end)
			host.run(100);
		AlertDialog contacts = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = contacts.getListView().getAdapter();
		assertEquals(main.getString(R.string.alert_dialog_invite_code_not_any), items.getItem(items.getCount() - 1).toString());
		// a reported code is not asked for again soon
		assertTrue(main.getSharedPreferences("serial_prefs", 0).getLong("report_invite_code_time", 0) > 0);
	}

	@Test
	public void theSharePanelInvitesBySmsAndCopiesTheInvitation() {
		MainActivity main = startMain();
		String userId = server.lastUserId();
		// Menu item 2 shows the share panel, and each share button hides it again.
		shadowOf(main).clickMenuItem(2);
		View panel = main.findViewById(R.id.share);
		assertEquals(View.VISIBLE, panel.getVisibility());
		main.findViewById(R.id.sms_btn).performClick();
		// The SMS invitation is a VIEW intent whose body contains the user's id.
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains(userId));
		assertEquals(View.GONE, panel.getVisibility());

		shadowOf(main).clickMenuItem(2);
		// The copy button puts the invitation, including the user id, on the clipboard.
		main.findViewById(R.id.copy_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(userId));
		assertEquals(View.GONE, panel.getVisibility());

		shadowOf(main).clickMenuItem(2);
		main.findViewById(R.id.mail_btn).performClick();
		// The mail button starts an intent that carries the mail intent in EXTRA_INTENT. Its
		// subject is the share subject string, and its text contains the user id.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.share_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(userId));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void theSharePanelHandsTheInvitationToTheShareServices() {
		MainActivity main = startMain();
		String userId = server.lastUserId();
		// The log is cleared so that only the entries from these clicks are counted.
		ShadowLog.clear();
		int[] targets = { R.id.qq_btn, R.id.weibo_btn, R.id.weixin_btn, R.id.pengyouquan_btn };
		for (int target : targets) {
			shadowOf(main).clickMenuItem(2);
			main.findViewById(target).performClick();
			assertEquals(View.GONE, main.findViewById(R.id.share).getVisibility());
		}
		host.run(100);
		// Each share library logs under its own tag: one entry for the first button and the user
		// id in the second's message. The last two buttons give two sendReq entries, scene 0 then
		// scene 1, in click order.
		assertEquals(1, ShadowLog.getLogsForTag("Tencent").size());
		assertTrue(ShadowLog.getLogsForTag("WeiboShareAPI").get(0).msg.contains(userId));
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.startsWith("sendReq scene 0"));
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(1).msg.startsWith("sendReq scene 1"));
	}

	@Test
	public void theVersionCheckOffersANewerVersionDownloadsItAndOffersTheInstall() {
		// The server offers version "2.0" before start-up, so the check from menu item 10 shows
		// the download offer naming it.
		server.offerVersion("2.0");
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(10);
		host.run(1000);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.client_dl_title), shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().endsWith("2.0"));

		// download with a notification, then the offer to install
		click(offer, DialogInterface.BUTTON_POSITIVE);
		// Accepting starts the download, and its notification's pending intent must be immutable.
		assertTrue(shadowOf(DlService.getPendingIntent(DlService.getInstance())).isImmutable());
		long end = System.currentTimeMillis() + 10000;
		// Runs until the install prompt replaces the offer, at most 10 s. The APK named for 2.0
		// must then exist.
		while (ShadowDialog.getLatestDialog() == offer && System.currentTimeMillis() < end)
			host.run(100);
		AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.title_versioninfo), shadowOf(install).getTitle().toString());
		assertTrue(new File(UrlBuilder.getApkPathByName("2.0")).exists());
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the install click's work runs before the started activity is
		// read. That activity's type is the Android package-archive MIME type.
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	private String get(String path) throws Exception {
		// Reads the whole reply as UTF-8 and closes the stream even when reading fails.
		InputStream in = new URL("http://" + server.host() + path).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
