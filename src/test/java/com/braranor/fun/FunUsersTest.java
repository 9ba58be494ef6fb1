/*
 * Tests the fun app's user screens against the local server from PackageHost, starting App each
 * time through start(). Screens open from MainActivity's menu items (0 gives MpActivity, 1
 * MyMoneyActivity and 2 AboutActivity, as the casts show), from clicks inside them, or from
 * activities built with their intent extras. Tests set up data on the server, for example points,
 * a spending record or a newer version, then wait for the screens to show it. One test points the
 * app at a second server that sends empty replies. Another sends media broadcasts and checks the
 * toasts the app shows.
 */
package com.braranor.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.fun.activity.AboutActivity;
import com.braranor.fun.activity.InviteFriendActivity;
import com.braranor.fun.activity.MainActivity;
import com.braranor.fun.activity.MpActivity;
import com.braranor.fun.activity.MyConsumeActivity;
import com.braranor.fun.activity.MyMoneyActivity;
import com.braranor.fun.activity.UserDetailActivity;
import com.braranor.fun.activity.WebkitReaderActivity;
import com.braranor.read.AccountStore;
import com.braranor.read.ConfigLoader;
import com.braranor.read.ContactInfo;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.PackageHost;
import com.braranor.read.UpdateCheckTask;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The fun app's user screens from its start, against the stand-in server: profiles and follows,
 * invites, points offers and registration, income and spending, About and the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class FunUsersTest {
	/**
	 * Made new for each test and stopped in tearDown, together with its server.
	 */
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** App logs on and opens the main screen. */
	private MainActivity start() throws Exception {
		host.start(App.class, new Intent(Intent.ACTION_MAIN));
		// Unlike the main-screen tests, this does not wait for the feed; it may return null if
		// MainActivity does not appear within 10 s.
		return host.until(MainActivity.class, 10000);
	}

	/** Opens the screen of the main screen's menu item. */
	private Activity menu(MainActivity main, int item) throws Exception {
		// Clicks the menu item with the given id, then waits up to 10 s for the activity that
		// click starts.
		shadowOf(main).clickMenuItem(item);
		return host.next(10000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Presses a button on the newest dialog and idles the main looper. It returns that dialog so
	 * callers can tell whether a different one opened afterwards.
	 */
	private static AlertDialog press(int which) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/**
	 * Reads the activity's contact list; a null list counts as empty, so waitFor conditions can
	 * poll before the contacts load.
	 */
	private static List<String> names(InviteFriendActivity a) {
		List<String> l = new ArrayList<>();
		List contacts = InviteFriendActivity.getContacts(a);
		for (Object c : contacts == null ? List.of() : contacts) {
			l.add(((ContactInfo) c).name);
		}
		return l;
	}

	@Test
	public void profileShowsAndFollowsChangeTheCounts() throws Exception {
		start();
		// a commenter's row opens the profile with the commenter's id and name
		Intent intent = new Intent(host.app, UserDetailActivity.class).putExtra("user_id", "2002").putExtra("user_name", "Bo");
		// Built directly with the extras a commenter's row would pass, after start() has logged
		// on.
		UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
		// Kept in a local so the lambdas below can use it.
		int hot = R.id.total_hot_value;
		// two events and one fan
		assertTrue(host.waitFor(() -> text(a, hot).equals("4"), 10000));
		TextView friend = (TextView) a.findViewById(R.id.add_friend);
		// The button's label shows whether the user already follows this profile.
		assertEquals(a.getString(R.string.userdetail_add_friend_button_str), friend.getText().toString());

		friend.performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// After a confirmed follow, the hot value goes from 4 to 6 and the button switches to the
		// unfollow label.
		assertTrue(host.waitFor(() -> text(a, hot).equals("6"), 10000));
		assertEquals(a.getString(R.string.userdetail_del_friend_button_str), friend.getText().toString());

		friend.performClick();
		// A confirmed unfollow puts the hot value back to 4 and the label back to follow.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.waitFor(() -> text(a, hot).equals("4"), 10000));
		assertEquals(a.getString(R.string.userdetail_add_friend_button_str), friend.getText().toString());
	}

	@Test
	public void contactsAreSearchedAndAnInviteIsReported() throws Exception {
		// Menu item 0 is the points screen; its left header text opens the invite screen.
		MpActivity mp = (MpActivity) menu(start(), 0);
		mp.findViewById(R.id.left_extra_text).performClick();
		InviteFriendActivity a = (InviteFriendActivity) host.next(10000);
		// only the invitable at first; Bo has an account already
		assertTrue(host.waitFor(() -> names(a).equals(List.of("Dana", "Fay")), 10000));
		// The right header text switches between invitable contacts only and all contacts.
		a.findViewById(R.id.right_extra_text).performClick();
		assertTrue(host.waitFor(() -> names(a).equals(List.of("Dana", "Bo", "Fay")), 10000));
		((EditText) a.findViewById(R.id.search_edit)).setText("fay@");
		// The search takes the typed "fay@" and keeps only matching contacts.
		a.findViewById(R.id.search_btn).performClick();
		assertTrue(host.waitFor(() -> names(a).equals(List.of("Fay")), 10000));

		// Fay has only a mail address: the mail composer opens with the share link
		ListView list = (ListView) a.findViewById(R.id.invite_list_view);
		// Position 0 is Fay, the only row left after the search.
		list.performItemClick(null, 0, 0);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Uri.parse("mailto:fay@example.com"), mail.getData());
		// The mail body carries the share link with Fay's contact id.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/fun/g/d.action?c=c3"));
		// Returning RESULT_OK for the mail intent makes the screen report the invite to the
		// server.
		shadowOf(a).receiveResult(mail, Activity.RESULT_OK, null);
		// the report comes back with Fay invited, and she is no longer invitable
		assertTrue(host.waitFor(() -> names(a).size() == 3 && ((ContactInfo) InviteFriendActivity.getContacts(a).get(2)).status == 1, 10000));
		// Switching back to invitable only leaves Dana, since Fay now has status 1.
		a.findViewById(R.id.right_extra_text).performClick();
		assertTrue(host.waitFor(() -> names(a).equals(List.of("Dana")), 10000));

		// a search that finds nobody empties the list and shows the empty text
		((EditText) a.findViewById(R.id.search_edit)).setText("nobody");
		a.findViewById(R.id.search_btn).performClick();
		// The search for "nobody" leaves the adapter with no rows.
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 0, 10000));
		assertEquals(a.getString(R.string.invite_empty), ((TextView) a.findViewById(R.id.empty_view)).getText().toString());
		// None of these steps sent an SMS, so the SMS failure toast must never have shown.
		assertFalse(ShadowToast.showedToast(a.getString(R.string.SMS_SEND_FAIL)));
	}

	@Test
	public void pointsOffersAndTheNewbieRowRegisters() throws Exception {
		MpActivity a = (MpActivity) menu(start(), 0);
		AdapterView list = (AdapterView) a.findViewById(R.id.mp_list);
		// The offers list has three rows; row 0 opens the registration form.
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 3, 10000));
		list.performItemClick(null, 0, 0);
		// an empty name is refused
		AlertDialog form = press(DialogInterface.BUTTON_POSITIVE);
		// The refusal opens as a new dialog, not as a change to the form.
		assertTrue(ShadowDialog.getLatestDialog() != form);
		assertEquals(a.getString(R.string.register_name_check_error), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// Closes the error dialog before the second try.
		press(DialogInterface.BUTTON_POSITIVE);

		// The server's last user id before registering, so a new account can be told apart from
		// it.
		String before = host.server.lastUserId();
		list.performItemClick(null, 0, 0);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.nick_name)).setText("Gil");
		((EditText) again.findViewById(R.id.email)).setText("gil@example.com");
		((EditText) again.findViewById(R.id.mobile)).setText("13800000009");
		((EditText) again.findViewById(R.id.password)).setText("pw");
		// Nick name, mail, mobile and password are filled in before submitting.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.account_hint)));
		// Waits until the server has a new user and the stored account id is that user's.
		assertTrue(host.waitFor(() -> !before.equals(host.server.lastUserId())
				&& host.server.lastUserId().equals(AccountStore.getValue(a.getContentResolver(), "account", "userid")), 10000));
	}

	@Test
	public void incomeBalanceAndSpendingComeFromTheServer() throws Exception {
		MainActivity main = start();
		// Gives the logged-on user 30 points with a label, on the server side.
		host.server.addPoints(host.server.lastUserId(), 30, "Invite bonus");
		// Calls the server directly for item 502 with pr=0, which gives a spending record for "Cat
		// on a shelf".
		new URL("http://" + host.server.host() + "/fun/client/rmBookAd.action?bi=502&pr=0").openStream().close();

		MyMoneyActivity a = (MyMoneyActivity) menu(main, 1);
		// Menu item 1 is the income screen; it shows the 30 points from the server.
		assertTrue(host.waitFor(() -> text(a, R.id.total_income).contains("30"), 10000));
		assertEquals(1, MyMoneyActivity.getAdapter(a).getCount());
		// Loading income also stores the balance "30" under account/money.
		assertEquals("30", AccountStore.getValue(a.getContentResolver(), "account", "money"));

		// The detail link opens the spending screen.
		a.findViewById(R.id.my_money_detail).performClick();
		MyConsumeActivity c = (MyConsumeActivity) host.next(10000);
		assertTrue(host.waitFor(() -> MyConsumeActivity.getConsumeAdapter(c).getCount() == 1, 10000));
		View row = MyConsumeActivity.getConsumeAdapter(c).getView(0, null, null);
		// The spending row names the item from the call to item 502 above.
		assertTrue(((TextView) row.findViewById(com.braranor.read.R.id.tvVideoName)).getText().toString().contains("Cat on a shelf"));

		// an empty answer to the income request is reported as a failure
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path answers 200 with length -1, so the response has headers but no body.
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		try {
			// Port 0 let the system pick a free port, read back here. The app's server_host is
			// pointed at that server.
			AccountStore.setValue(a.getContentResolver(), "uclient_framework_cfg", "server_host", "127.0.0.1:" + empty.getAddress().getPort());
			// Reloads the configuration so the next requests use the new host.
			ConfigLoader.reload(host.app);
			MyMoneyActivity again = (MyMoneyActivity) menu(main, 1);
			// The empty income reply is shown as a failure toast with the read module's
			// download_chapter_list text.
			assertTrue(host.waitFor(() -> ShadowToast.showedToast(again.getString(com.braranor.read.R.string.download_chapter_list)), 10000));
		} finally {
			// Stops the extra server with no delay, even when an assertion above failed.
			empty.stop(0);
		}
	}

	@Test
	public void aboutShowsTheVersionAndTheBrowserAPage() throws Exception {
		MainActivity main = start();
		AboutActivity about = (AboutActivity) menu(main, 2);
		// The version line is the label string followed by "1.0".
		assertEquals(about.getString(R.string.about_version) + "1.0", text(about, R.id.about_version));

		String page = "http://" + host.server.host() + "/fun/client/getMpList.action";
		// The reader gets an item id, the URL of a page on the server and a chapter name.
		Intent intent = new Intent(host.app, WebkitReaderActivity.class).putExtra("bi", "501").putExtra("srcUrl", page)
				.putExtra("chapterName", "Offers");
		WebkitReaderActivity web = Robolectric.buildActivity(WebkitReaderActivity.class, intent).setup().get();
		// Runs the app for 200 ms so the reader can start loading the page.
		host.run(200);
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());
	}

	private static Bitmap shown(ListView lv, int row, int id) {
		// Builds a fresh row and takes the image view's drawable. instanceof is false for null, so
		// the result is null when there is no bitmap.
		Drawable d = ((ImageView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void userIconsShowAndTheUpdateDownloadsWithItsProgress() throws Exception {
		// Version 2.0 is offered before start, so the update check finds it.
		host.server.offerVersion("2.0");
		MainActivity a = start();
		ListView lv = (ListView) a.findViewById(R.id.lvFunList);
		// the poster's icon is the bundled picture its icon id names
		assertTrue(host.waitFor(() -> lv.getAdapter().getCount() > 1, 10000));
		// Row 1's poster icon is set to a bitmap.
		assertNotNull(shown(lv, 1, com.braranor.read.R.id.ivUserIcon));

		new UpdateCheckTask(a, false).run();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the update dialog starts the real download from the server.
		press(DialogInterface.BUTTON_POSITIVE);
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until notification 19999 shows the download-done icon.
		assertTrue(host.waitFor(() -> shadowOf(nm).getNotification(19999) != null
				&& shadowOf(nm).getNotification(19999).icon == android.R.drawable.stat_sys_download_done, 20000));
		Notification n = shadowOf(nm).getNotification(19999);
		// Inflates the notification's remote views so its text can be read.
		View progress = n.contentView.apply(a, null);
		assertEquals("100%", ((TextView) progress.findViewById(R.id.download_operation_tips)).getText().toString());
		String apk = FunUrlBuilder.getApkPath("2.0");
		// The downloaded file is 64 * 1024 = 65536 bytes long.
		assertEquals(64 * 1024, new File(apk).length());
		// the notification and the main screen both offer the install of that file
		assertEquals(Uri.parse("file://" + apk), shadowOf(n.contentIntent).getSavedIntent().getData());
		// The main screen also started an install intent with the APK type.
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void mediaEjectAndMountReachTheDownloadService() throws Exception {
		// An eject of the card makes the app show the power-down toast.
		host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(host.app.getString(R.string.storage_powerdown)));
		// a card that comes back gives no notice; storage that can't be used is reported
		host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		// With the default mounted state, a mount broadcast gives no not-available toast.
		assertFalse(ShadowToast.showedToast(host.app.getString(R.string.storage_notAvailable)));
		// The storage state is set to unmounted, so the next mount broadcast meets storage that
		// can't be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		// Now the mount broadcast shows the not-available toast.
		assertTrue(ShadowToast.showedToast(host.app.getString(R.string.storage_notAvailable)));
	}
}
