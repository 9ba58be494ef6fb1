/*
 * Drives the fun app's main screen under Robolectric against the local server that PackageHost
 * runs. Most tests call start(), which launches App the way the launcher does, waits for
 * MainActivity and then for its feed to fill. They then click rows, buttons and dialog entries and
 * check the feed's titles, toasts, started intents or the server's own replies. The get helper
 * sends plain HTTP requests to the same server, so a test can see what the app stored there. setUp
 * and tearDown save and restore the static FunUrlBuilder.pageSize, because one test shrinks it.
 */
package com.braranor.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.fun.activity.MainActivity;
import com.braranor.fun.activity.SearchActivity;
import com.braranor.fun.activity.UserDetailActivity;
import com.braranor.fun.service.DlService;
import com.braranor.read.BookItemManager;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.UpdateCheckTask;
import com.braranor.read.ListScrollListener;
import com.braranor.read.PackageHost;
import com.braranor.read.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of the fun app's main screen, from App or MainActivity as the program joins them,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FunMainTest {
	/**
	 * Owns the launched app and its server; a new one is made for each test and stopped in
	 * tearDown.
	 */
	private PackageHost host;
	/**
	 * FunUrlBuilder.pageSize as it was before the test, written back in tearDown so a shrunk page
	 * size does not reach other tests.
	 */
	private int pageSize;

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
		// Read before any test code runs, so the saved value is never one a test has set.
		pageSize = FunUrlBuilder.pageSize;
	}

	@After
	public void tearDown() {
		// The static page size is restored before the host stops, so it is put back even if stop
		// throws.
		FunUrlBuilder.pageSize = pageSize;
		host.stop();
	}

	/** App logs on and opens the main screen, whose feed shows the server's items. */
	private MainActivity start() throws Exception {
		// ACTION_MAIN starts App as the launcher would; App does the logon and then moves on to
		// MainActivity.
		host.start(App.class, new Intent(Intent.ACTION_MAIN));
		// Waits up to 10 s for MainActivity; assertNotNull fails the test if it never appears.
		MainActivity a = host.until(MainActivity.class, 10000);
		assertNotNull(a);
		// The feed arrives asynchronously from the server, so this waits up to 30 s for at least
		// one title before a test touches the rows.
		assertTrue(host.waitFor(() -> titles(a).size() > 0, 30000));
		return a;
	}

	private static ListView list(Activity a) {
		// Uses the fun module's R for the list id, while row views are read with
		// com.braranor.read.R.
		return (ListView) a.findViewById(com.braranor.fun.R.id.lvFunList);
	}

	/**
	 * Builds every row through the adapter's getView with no view to reuse, and reads tvFunTitle
	 * from each. It returns an empty list while the adapter is still unset, so waitFor conditions
	 * can poll it before the feed loads.
	 */
	private static List<String> titles(Activity a) {
		List<String> l = new ArrayList<>();
		ListView lv = list(a);
		if (lv.getAdapter() != null) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				l.add(((TextView) row.findViewById(R.id.tvFunTitle)).getText().toString());
			}
		}
		return l;
	}

	private static View row(Activity a, int i) {
		ListView lv = list(a);
		// Returns a new, unattached row view for position i, so clicks on its parts reach the
		// listeners the adapter set on that row.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void press(AlertDialog d, int which) {
		// Clicking the button only posts the dialog's follow-up work. Idling the main looper runs
		// it, for example the dismissal or the next dialog, before the test reads the state.
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestDialog() {
		// The cast fails with ClassCastException if the newest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void startUpLogsOnAndShowsTheFeed() throws Exception {
		MainActivity a = start();
		// The full feed in the server's order, which the filter and vote tests below rely on by
		// position.
		assertEquals(List.of("Two clocks", "Cat on a shelf", "Rainbow over the harbour", "The short walk"), titles(a));
		// the picture of "Cat on a shelf" comes through DlService from the stand-in
		assertTrue(host.waitFor(() -> row(a, 1).findViewById(R.id.ivFunImg).getVisibility() == View.VISIBLE, 15000));
	}

	@Test
	public void failedLogonShowsTheErrorDialog() throws Exception {
		// The server is stopped before App starts, so the logon request cannot succeed.
		host.server.stop();
		// App is built directly rather than through host.start, which keeps a handle on it for the
		// isFinishing check.
		App app = Robolectric.buildActivity(App.class).setup().get();
		assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Accepting the error dialog ends App itself rather than going on to the main screen.
		assertTrue(app.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsMoreAndRefreshReloads() throws Exception {
		// With two items per page, the first load shows only half of the four items and a second
		// page request is needed.
		FunUrlBuilder.pageSize = 2;
		MainActivity a = start();
		assertEquals(2, titles(a).size());
		ListView lv = list(a);
		// the list reports the end of the list while moving down
		MainActivity.setLastScrollPosition(a, 0);
		new ListScrollListener(a).onScroll(lv, 1, 1, 2);
		// The second page adds the remaining two items, giving 4 in all.
		assertTrue(host.waitFor(() -> titles(a).size() == 4, 20000));

		a.findViewById(com.braranor.fun.R.id.llRefresh).performClick();
		// The refresh tip toast is checked straight after the click, with no wait.
		assertEquals(a.getString(R.string.refresh_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timeRangeAndOrderFilterTheFeed() throws Exception {
		MainActivity a = start();
		a.findViewById(com.braranor.fun.R.id.btnTimeRange).performClick();
		// "Today": only the item posted today
		shadowOf(latestDialog()).clickOnItem(1);
		// Entry 1 of the time range dialog narrows the feed to the one item of the day.
		assertTrue(host.waitFor(() -> titles(a).equals(List.of("Two clocks")), 20000));

		a.findViewById(com.braranor.fun.R.id.btnTimeRange).performClick();
		shadowOf(latestDialog()).clickOnItem(0);
		// Entry 0 brings back all four items, so the order test below starts from the full feed.
		assertTrue(host.waitFor(() -> titles(a).size() == 4, 20000));
		// "Most liked": the item voted up comes first
		row(a, 2).findViewById(R.id.llUpArea).performClick();
		// Runs the app for 1 s so the vote request can reach the server before the feed is
		// reloaded in the new order.
		host.run(1000);
		a.findViewById(com.braranor.fun.R.id.btnFunOrder).performClick();
		shadowOf(latestDialog()).clickOnItem(1);
		// Entry 1 of the order dialog is the by-likes order; the voted item must come back first
		// among all four.
		assertTrue(host.waitFor(() -> titles(a).size() == 4 && titles(a).get(0).equals("Rainbow over the harbour"), 20000));
	}

	@Test
	public void votesAndFavouritesReachTheServer() throws Exception {
		MainActivity a = start();
		// Row 1's item has id 502. The down vote and the favourite are both sent to the server on
		// their own.
		row(a, 1).findViewById(R.id.llDownArea).performClick();
		row(a, 1).findViewById(R.id.llBtnLike).performClick();
		// Favourites of the logged-on user, read from the server with offset 0 and up to 50
		// entries.
		String favs = "/fun/client/getUserBookList.action?of=0&co=50&tu=" + host.server.lastUserId();
		// Polls until the favourite list holds 502 and the feed has a downCount of 1 after 502's
		// funId. A request that throws counts as not yet.
		assertTrue(host.waitFor(() -> {
			try {
				return get(favs, null).contains("<funId>502</funId>")
						&& get("/fun/client/getFunList.action?co=25&of=0", null).matches("(?s).*<funId>502</funId>.*?<downCount>1</downCount>.*");
			} catch (Exception e) {
				return false;
			}
		}, 20000));
		// a rebuilt manager reads the vote on 502 back as down
		ReflectionHelpers.setStaticField(BookItemManager.class, "instance", null);
		// With the static instance cleared, getInstance has to build a new manager, so the down
		// vote is read from what that manager loads and not from the old object's memory.
		assertFalse(BookItemManager.getInstance(a).isUpDownPositive("502"));
		// A second like on the same row takes 502 back out of the favourites.
		row(a, 1).findViewById(R.id.llBtnLike).performClick();
		assertTrue(host.waitFor(() -> {
			try {
				return !get(favs, null).contains("<funId>502</funId>");
			} catch (Exception e) {
				return false;
			}
		}, 20000));
	}

	@Test
	public void keywordModeShowsItsItemsAndClosesBack() throws Exception {
		start();
		// The keyword extra turns a second MainActivity into a list of the items that match "cat".
		Intent intent = new Intent(host.app, MainActivity.class).putExtra("keyword", "cat");
		// start() ran first, so this screen opens with the user already logged on.
		MainActivity k = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(host.waitFor(() -> titles(k).equals(List.of("Cat on a shelf")), 20000));
		// In keyword mode the title shows the keyword itself.
		assertEquals("cat", ((TextView) k.findViewById(com.braranor.fun.R.id.tvMainTitle)).getText().toString());
		k.findViewById(com.braranor.fun.R.id.btnMainClose).performClick();
		assertTrue(k.isFinishing());
	}

	@Test
	public void searchOpensTheSearchScreenUnderTheAppsTitle() throws Exception {
		MainActivity a = start();
		a.findViewById(com.braranor.fun.R.id.llSearch).performClick();
		// host.next waits up to 10 s for the next activity the app starts.
		Activity search = host.next(10000);
		assertTrue(search instanceof SearchActivity);
		// The search screen takes its title from the app's main title string.
		assertEquals(a.getString(R.string.fun_main_title), search.getTitle().toString());
	}

	@Test
	public void shareGoesThroughEachChannelOrIsCancelled() throws Exception {
		MainActivity a = start();
		row(a, 0).findViewById(R.id.llBtnShare).performClick();
		// Tapping a row's share button opens the shared panel at the bottom of the screen.
		assertEquals(View.VISIBLE, a.shareLayout.getVisibility());
		a.findViewById(com.braranor.fun.R.id.llShareCopy).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the title, a full-width colon, then the item's text.
		assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Two clocks：Two clocks on a wall."));
		// Each share action closes the panel again.
		assertEquals(View.GONE, a.shareLayout.getVisibility());

		row(a, 1).findViewById(R.id.llBtnShare).performClick();
		a.findViewById(com.braranor.fun.R.id.llShareSms).performClick();
		// Starting the SMS screen pops that intent from the queue, so later getNextStartedActivity
		// calls see only later starts.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").startsWith("Cat on a shelf：The cat chose"));

		// the share services' stand-ins take the item and the panel closes
		for (int id : new int[] { com.braranor.fun.R.id.llShareWeixin, com.braranor.fun.R.id.llSharePengyouquan,
				com.braranor.fun.R.id.llShareQq, com.braranor.fun.R.id.llShareWeibo, com.braranor.fun.R.id.llShareMail,
				com.braranor.fun.R.id.llShareCancel }) {
			// The panel is reopened for each channel and cancel, so every click is checked against
			// an open panel.
			row(a, 2).findViewById(R.id.llBtnShare).performClick();
			assertEquals(View.VISIBLE, a.shareLayout.getVisibility());
			a.findViewById(id).performClick();
			assertEquals(View.GONE, a.shareLayout.getVisibility());
		}
		// The first activity started after the SMS screen is a system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
	}

	/** A request to the stand-in as another client would send it; returns the reply, cookies first. */
	private String get(String path, String cookie) throws Exception {
		// The request is sent when the headers are first read.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + host.server.host() + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		StringBuilder sb = new StringBuilder();
		// Every Set-Cookie value is cut at its first ';' to keep only name=value, and the parts
		// are joined with "; " as one Cookie header can carry them.
		c.getHeaderFields().forEach((k, v) -> {
			if ("Set-Cookie".equalsIgnoreCase(k)) {
				v.forEach(h -> sb.append(h.substring(0, h.indexOf(';'))).append("; "));
			}
		});
		// The reply is the cookie line, a newline, then the body decoded as UTF-8. Callers split
		// at the first newline to get the cookie back.
		return sb + "\n" + new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void inviteCodeFromAFriendReportsTheChosenContact() throws Exception {
		// a friend's account invites its contact Dana (c1) with the friend's code
		String friend = get("/fun/cauth/clientLogon.action", null);
		// The friend's session cookie, needed for the friend's later requests.
		String cookie = friend.substring(0, friend.indexOf('\n'));
		// The regex keeps only the word characters inside the acode element.
		String code = friend.replaceAll("(?s).*<acode>(\\w+)</acode>.*", "$1");
		get("/fun/client/updateContactInviteStatus.action?ni=1&cl=c1", cookie);

		// The app logs on as another user, who receives the friend's code.
		MainActivity a = start();
		// the notice asks for an invite code once
		press((AlertDialog) ShadowDialog.getShownDialogs().get(0), DialogInterface.BUTTON_POSITIVE);
		// Accepting the notice opens the input dialog, which becomes the latest dialog.
		AlertDialog input = latestDialog();
		((EditText) input.findViewById(com.braranor.fun.R.id.etInviteCode)).setText(code);
		press(input, DialogInterface.BUTTON_POSITIVE);
		// Waits for a dialog other than the input one that has a list view, which is the contact
		// choice.
		assertTrue(host.waitFor(() -> latestDialog() != input && latestDialog().getListView() != null, 20000));
		AlertDialog contacts = latestDialog();
		// Two entries, with the contact named Dana first.
		assertEquals(2, contacts.getListView().getAdapter().getCount());
		assertEquals("Dana", contacts.getListView().getAdapter().getItem(0));
		shadowOf(contacts).clickOnItem(0);
		assertTrue(host.waitFor(() -> a.getString(R.string.all_contacts_synced).equals(ShadowToast.getTextOfLatestToast()), 20000));
		// Read with the friend's cookie: contact c1 in the friend's list now has status 2.
		assertTrue(get("/fun/client/getUserContactList.action", cookie).matches("(?s).*<contactId>c1</contactId>.*?<status>2</status>.*"));
	}

	@Test
	public void rowsOpenTheDetailAndTheRatings() throws Exception {
		MainActivity a = start();
		ListView lv = list(a);
		// Clicking position 0 starts the detail screen with the item id under "Fun_ID".
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("501", detail.getStringExtra("Fun_ID"));
		row(a, 0).findViewById(R.id.tvRatingBtn).performClick();
		// The rating screen gets the same id, but under the lower-case key "fun_id".
		assertEquals("501", shadowOf(a).getNextStartedActivity().getStringExtra("fun_id"));
	}

	@Test
	public void meOpensTheUsersProfile() throws Exception {
		MainActivity a = start();
		a.findViewById(com.braranor.fun.R.id.llUser).performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
		// The profile opened from the main screen is the logged-on user's, the one the server last
		// created.
		assertEquals(host.server.lastUserId(), profile.getStringExtra("user_id"));
	}

	@Test
	public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// The server reports version 2.0 before start, so the check below finds a newer version.
		host.server.offerVersion("2.0");
		MainActivity a = start();
		// run() does the check on the test thread; idling afterwards shows the dialog it posts.
		new UpdateCheckTask(a, false).run();
		shadowOf(Looper.getMainLooper()).idle();
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// The download service reports to MainActivity's download target.
		assertEquals(MainActivity.getDownloadTarget(a), DlService.getListener(DlService.getInstance()));
		assertTrue(shadowOf(DlService.getPendingIntent(DlService.getInstance())).isImmutable());

		// the download's end offers the install of the file it wrote
		new File(FunUrlBuilder.getApkPath("2.0")).getParentFile().mkdirs();
		// An empty file at the APK path for 2.0 stands where the download would have written it.
		new FileOutputStream(FunUrlBuilder.getApkPath("2.0")).close();
		// A successful end of the download starts the install of that file.
		MainActivity.getDownloadTarget(a).onDownloadFinished(true);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void backAsksAndExits() throws Exception {
		MainActivity a = start();
		// The back key is given straight to onKeyDown, which asks before leaving.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = latestDialog();
		assertNotNull(d);
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}
}
