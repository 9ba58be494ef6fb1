/*
 * Drives the reader's account screens end to end. Each test creates a new PackageHost, which
 * resets the programs' static state and binds their services to a StubServer, then launches App
 * and waits for MainActivity before working menus, dialogs and the reader screen. Points move only
 * through the server (addPoints, rmBookAd.action), and the tests poll until the balance or the
 * account rows in the content provider show the change. The ad tests seed the "serial_prefs"
 * preferences and read BannerAdManager's static current ad type.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.read.activity.AboutActivity;
import com.braranor.read.activity.BookReaderActivity;
import com.braranor.read.activity.MainActivity;
import com.braranor.read.activity.MpActivity;
import com.braranor.read.activity.MyConsumeActivity;
import com.braranor.read.activity.MyMoneyActivity;

import com.inmobi.monetization.IMBanner;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader's account parts from its start, against the stand-in server: login and registration,
 * points offers, income and spending, removing a book's ads with points, About.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderAccountTest {
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		// A new host per test; tearDown stops it, so its services, server and program threads end
		// before the next test.
		host = new PackageHost();
	}

	@After
	public void tearDown() {
		// IMBanner.noFill is static and is set by the banner test, so it is reset before the host
		// stops.
		IMBanner.noFill = false;
		host.stop();
	}

	private MainActivity startMain() {
		// App logs on and then starts MainActivity, which the host starts when the programs ask
		// for it; up to 30 s is allowed for this.
		host.start(App.class, new Intent(Intent.ACTION_MAIN));
		MainActivity main = host.until(MainActivity.class, 30000);
		assertNotNull("the main screen opens", main);
		host.run(500);
		Dialog dialog;
		// Dialogs shown at start are dismissed newest first until none is showing, so later calls
		// to latest() see only the test's own dialogs.
		while ((dialog = ShadowDialog.getLatestDialog()) != null && dialog.isShowing())
			dialog.dismiss();
		return main;
	}

	/** Picks a main-screen menu item and follows the screen that it starts. */
	private Activity menu(MainActivity main, int item) {
		// The click asks the app to start a screen; after 300 ms of running, the host has started
		// it and current() returns it.
		shadowOf(main).clickMenuItem(item);
		host.run(300);
		return host.current();
	}

	private boolean waitFor(BooleanSupplier done) {
		// Every wait in these tests allows 10 s of running the host.
		return host.waitFor(done, 10000);
	}

	private AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private AlertDialog press(int which) {
		AlertDialog d = latest();
		// Returns the dialog that was pressed, so a caller can check that a different one is now
		// the latest.
		d.getButton(which).performClick();
		host.run(100);
		return d;
	}

	private void pick(int item) {
		shadowOf(latest()).clickOnItem(item);
		host.run(100);
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private String userId() {
		// The logged-on user id as the content provider's account row holds it; it changes at each
		// registration and each login.
		return AccountProvider.getConfig(host.app.getContentResolver(), "account", "userid");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerRefusesAnEmptyNameThenRegistersLogsInAndOut() throws Exception {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(4);
		pick(0);
		// An empty form is refused: pressing the positive button leaves a new dialog on top,
		// titled with the missing-nickname message.
		AlertDialog form = press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(latest() != form);
		assertEquals(main.getString(R.string.reginster_no_nickname_title), shadowOf(latest()).getTitle().toString());
		// its OK opens the form again
		press(DialogInterface.BUTTON_POSITIVE);
		// This is the user id from start-up. Registration is complete once the stored id differs
		// from it and equals the id the server issued last.
		String first = userId();
		type(latest(), R.id.reg_nick_name, "Ann");
		type(latest(), R.id.reg_email, "ann@example.com");
		type(latest(), R.id.reg_phone, "13800000001");
		type(latest(), R.id.reg_password, "pw");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> !first.equals(userId()) && host.server.lastUserId().equals(userId())));

		String second = userId();
		shadowOf(main).clickMenuItem(4);
		// The second menu item is login. Logging in again with the registered email and password
		// changes the stored user id once more.
		pick(1);
		type(latest(), R.id.user_et, "ann@example.com");
		type(latest(), R.id.password_et, "pw");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waitFor(() -> !second.equals(userId()) && host.server.lastUserId().equals(userId())));

		// No screen sends logout; the service serves it to its clients, and it clears the account.
		Bundle logout = new Bundle();
		logout.putString("__obj", "user");
		logout.putString("__action", "logout");
		// The logout request goes through the main screen's service handle with its registration
		// id, and the assertion needs a result of zero or more. The account row's state then
		// becomes "2" and its passport becomes empty.
		assertTrue(main.m_SH.service.doAction(logout, main.m_SH.registrationId) >= 0);
		ContentResolver cr = host.app.getContentResolver();
		assertTrue(waitFor(() -> "2".equals(AccountProvider.getConfig(cr, "account", "state"))));
		assertEquals("", AccountProvider.getConfig(cr, "account", "passport"));
	}

	@Test
	public void pointsOffersListAndTheNewbieRowOpensRegistration() {
		MpActivity mp = (MpActivity) menu(startMain(), 6);
		AdapterView list = (AdapterView) mp.listView;
		// More than one row means the offers have loaded. The first entry has a count of 99999,
		// and clicking its row shows the registration dialog.
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 1));
		assertEquals(99999, ((CountedEntry) mp.mpList.get(0)).count);
		list.performItemClick(null, 0, 0);
		assertEquals(mp.getString(R.string.registrend_text), shadowOf(latest()).getTitle().toString());
	}

	@Test
	public void balanceIncomeAndSpendingComeFromTheServer() throws Exception {
		MainActivity main = startMain();
		// The server credits 30 points, then a direct request spends 10 on book 101. The balance
		// screen should therefore show 20 with one income entry, and the spending history should
		// show that book's title as the server names it.
		host.server.addPoints(host.server.lastUserId(), 30, "Invite bonus");
		new URL("http://" + host.server.host() + "/book/client/rmBookAd.action?bi=101&pr=10").openStream().close();

		MyMoneyActivity money = (MyMoneyActivity) menu(main, 5);
		assertTrue(waitFor(() -> text(money, R.id.currentMoneyText).contains("20")));
		assertEquals(1, money.incomeAdapter.getCount());
		money.findViewById(R.id.moneyHistoryBtn).performClick();
		host.run(300);
		MyConsumeActivity consume = (MyConsumeActivity) host.current();
		assertTrue(waitFor(() -> PackageHost.screenText(consume).contains("The Lantern Keeper")));
	}

	@Test
	public void removingABooksAdsNeedsPointsAndShowsInSpending() throws Exception {
		startMain();
		// shelfBook puts book 101 on the shelf with a price of 10 before the reader opens it.
		BookReaderActivity reader = host.start(BookReaderActivity.class,
				new Intent(host.app, BookReaderActivity.class).putExtra("bi", shelfBook("101", 10)));
		host.run(1000);
		// The third options item opens the ad-removal choices. At zero points, the first choice
		// shows the not-enough toast and leads to the points offers screen, which the test closes.
		reader.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		host.run(500);
		pick(0);
		assertTrue(ShadowToast.showedToast(reader.getString(R.string.no_enough_money)));
		assertTrue(waitFor(() -> host.current() instanceof MpActivity));
		host.current().finish();

		host.server.addPoints(host.server.lastUserId(), 30, "Gift");
		reader.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		// After the server credits 30 points, reopening the choices refreshes the balance into the
		// account row. The test waits for "30" before picking, so the purchase is checked against
		// the new balance.
		assertTrue(waitFor(() -> "30".equals(AccountProvider.getConfig(reader.getContentResolver(), "account", "money"))));
		pick(0);
		// After the purchase, the test waits for the book item's readAt to become 1, then checks
		// for the success toast.
		assertTrue(waitFor(() -> reader.bookItem.readAt == 1));
		assertTrue(ShadowToast.showedToast(reader.getString(R.string.str_rm_book_ad_ok)));

		// The same choices, opened directly, also lead to the balance (third item), now 30 - 10 =
		// 20, and to the spending history (fourth item).
		reader.rmAdPop(false);
		pick(2);
		MyMoneyActivity money = (MyMoneyActivity) host.current();
		assertTrue(waitFor(() -> text(money, R.id.currentMoneyText).contains("20")));
		reader.rmAdPop(false);
		pick(3);
		MyConsumeActivity consume = (MyConsumeActivity) host.current();
		assertTrue(waitFor(() -> PackageHost.screenText(consume).contains("The Lantern Keeper")));
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = (AboutActivity) menu(startMain(), 11);
		assertEquals(about.getString(R.string.versionPrefix) + AppUtils.getVersionName(about), text(about, R.id.version));
	}

	@Test
	public void bannerAdsRotateBySlotsCountingFailuresAndNoFillAndAFullScreenAdShows() throws Exception {
		startMain();
		SharedPreferences prefs = host.app.getSharedPreferences("serial_prefs", 0);
		// today's config: two networks taking turns, no forced change, no request timeout
		prefs.edit().putString("get_store_ad_date", "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
				.putString("saved_banner_adv_cfg_str", "inmobi_0_2_0_0_60000_60000_0_0_0_0:adwo_1_2_0_0_60000_60000_0_0_0_0")
				.putInt("full_adv_cfg_adv", 1).putString("full_adv_cfg_str", "im_0_1").commit();
		BookReaderActivity reader = host.start(BookReaderActivity.class,
				new Intent(host.app, BookReaderActivity.class).putExtra("bi", shelfBook("101", 10)));
		host.run(3000);
		assertNotNull(reader.m_adMgr);
		// The banner counter is zeroed after the reader's start and before the rotation below is
		// recorded.
		prefs.edit().putInt("get_last_banner_cnt", 0).commit();
		List<String> shown = new ArrayList<String>();
		// With noFill set, an inmobi request answers no fill.
		IMBanner.noFill = true;
		reader.m_adMgr.showAd();
		shown.add(BannerAdManager.currentAdType);
		// the stand-in answers: a got ad is changed at once
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(5);
		reader.m_adMgr.showAd();
		shown.add(BannerAdManager.currentAdType);
		// inmobi answers no fill
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(5);
		reader.m_adMgr.showAd();
		shown.add(BannerAdManager.currentAdType);
		// still requesting past its timeout: a failure of adwo
		Thread.sleep(5);
		reader.m_adMgr.showAd();
		// The networks alternate: the other network, then inmobi, then the other again. The saved
		// string must now show a nonzero ninth number in inmobi's entry, counted from its no fill,
		// and a nonzero eighth number in the other entry, counted from its request left past its
		// timeout.
		assertEquals(Arrays.asList("adwo", "inmobi", "adwo"), shown);
		assertTrue(prefs.getString("saved_banner_adv_cfg_str", "")
				.matches("inmobi_0_2_0_0_60000_60000_0_0_[1-9][0-9]*_0:adwo_1_2_0_0_60000_60000_0_[1-9][0-9]*_0_0"));

		assertEquals(null, reader.m_inMobiItst);
		// The full-screen ad object stays null until eleven seconds of main-looper time pass,
		// after which it exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertNotNull("the full-screen ad of its slot", reader.m_inMobiItst);
	}

	@Test
	public void bannersFollowTheServedSettings() throws Exception {
		startMain();
		// The static ad type is cleared, so the value checked afterwards can only have been set by
		// this reader.
		BannerAdManager.currentAdType = null;
		BookReaderActivity reader = host.start(BookReaderActivity.class,
				new Intent(host.app, BookReaderActivity.class).putExtra("bi", shelfBook("101", 10)));
		host.run(3000);
		// Three seconds let the reader take the served settings and show a banner; the check after
		// finishing reads the static type it left.
		reader.finish();
		// the stand-in's settings give every slot to adwo; the built-in ones start with inmobi
		assertEquals("adwo", BannerAdManager.currentAdType);
	}

	@Test
	public void theStorageCardAndNetworkNoticesShowWhenTheirChecksFail() {
		MainActivity main = startMain();
		// The removed state plus the eject broadcast make the storage check fail, and the notice
		// checked is download_no_sdcard.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
		host.run(300);
		// the fun app's download service hears the same broadcast and gives its own notice
		assertTrue(ShadowToast.showedToast(main.getString(R.string.download_no_sdcard)));

		// the store's list can't be fetched
		host.server.stop();
		// With the server stopped, switching to the store cannot fetch the list, and the latest
		// toast becomes the no-network text.
		main.findViewById(R.id.store_btn).performClick();
		assertTrue(waitFor(() -> main.getString(R.string.txt_no_network).equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A downloaded shelf book with one chapter and the server's price; returns its id. */
	private String shelfBook(String id, int price) throws Exception {
		// The priority field carries the price; the book has one chapter, status 4 and read
		// chapter 1.
		Book book = new Book();
		book.bookId = id;
		book.bookName = "Book " + id;
		book.chapterCount = 1;
		book.bookStatus = 4;
		book.readChapter = 1;
		book.priority = price;
		// Besides the shelf entry, the book needs its folder, the first chapter's text in its
		// chapter BlockCache and one chapter row in the content provider. With these, the reader
		// can open chapter 1 without the server.
		BookItemMng.getInstance(host.app).addLocalBookItem(book);
		new File(UrlBuilder.getStorageRootPath() + id).mkdirs();
		BlockCache store = new BlockCache();
		store.open(UrlBuilder.getAllChapterIndexPath(id), true, 0L);
		store.put3(UrlBuilder.getMergeChapterIndexFileName(id, "1"), "The keeper climbed the stairs.\n".getBytes("UTF-8"), 0);
		BookChapterItem row = new BookChapterItem();
		row.bookId = id;
		row.chapterIndex = 1;
		row.chapterName = "Chapter 1";
		row.fileType = 2;
		ArrayList<BookChapterItem> rows = new ArrayList<BookChapterItem>();
		rows.add(row);
		BookDataStore.insertChapterItems(host.app.getContentResolver(), rows, id);
		return id;
	}
}
