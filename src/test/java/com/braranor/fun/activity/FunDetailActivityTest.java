/*
 * Drives the item-detail screen under Robolectric against the host's server: opening it from a
 * main-screen feed row, opening it directly by id, an id the server rejects, and a full-screen ad
 * that depends on stored preferences. Each test starts a fresh host with FunScreens.start, which
 * also completes the startup logon, and stops it afterwards, so no server or state carries over
 * between tests. Screens load in the background, so every check on loaded data sits inside
 * FunScreens.waitFor, which fails the test if its condition is not true within the limit it
 * passes.
 */
package com.braranor.fun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AbsListView;
import android.widget.ListView;

import com.braranor.read.PackageHost;
import com.braranor.fun.R;
import com.braranor.read.BookItem;
import com.braranor.read.BookItemManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** The detail of one fun item, as the main screen's list opens it (extra "Fun_ID"). */
@RunWith(RobolectricTestRunner.class)
public class FunDetailActivityTest {
	/**
	 * Created in setUp for each test; its server answers the screens' requests, and
	 * FunScreens.waitFor polls through it.
	 */
	private PackageHost host;

	@Before
	public void setUp() throws Exception {
		host = FunScreens.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void feedRowOpensTheDetailWithItsRelatedItems() throws Exception {
		MainActivity m = FunScreens.open(MainActivity.class, FunScreens.intent(MainActivity.class));
		ListView feed = (ListView) m.findViewById(R.id.lvFunList);
		// The feed loads in the background; waiting for a non-empty adapter keeps getItem(0) from
		// failing on an empty list.
		FunScreens.waitFor(host, () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		String name = ((BookItem) feed.getAdapter().getItem(0)).name;
		// Clicking row 0 only records the started intent; the detail screen is then built from
		// that intent, so it receives exactly the extras the feed put in.
		feed.performItemClick(null, 0, 0);
		FunDetailActivity screen = FunScreens.open(FunDetailActivity.class, shadowOf(m).getNextStartedActivity());
		// The detail list is expected to hold exactly one entry here, and that entry's name must
		// match the clicked row.
		FunScreens.waitFor(host, () -> FunDetailActivity.getAdapter(screen).getCount() == 1);
		assertEquals(name, ((BookItem) FunDetailActivity.getListView(screen).getAdapter().getItem(0)).name);
	}

	/** An item that the app doesn't hold yet is fetched first. */
	@Test
	public void showsTheItemAndItsRelatedItems() throws Exception {
		final FunDetailActivity screen = FunScreens.open(FunDetailActivity.class,
				FunScreens.intent(FunDetailActivity.class).putExtra("Fun_ID", "502"));
		FunScreens.waitFor(host, () -> FunDetailActivity.getAdapter(screen) != null && FunDetailActivity.getAdapter(screen).getCount() > 0);
		// Once the list fills, the manager must hold the fetched item, so these asserts check what
		// was parsed from the server reply and not only what is on screen.
		BookItem item = BookItemManager.getInstance(screen).getOnlineBook("502");
		assertEquals("Cat on a shelf", item.title);
		assertEquals("1.png", item.imgName);
		assertEquals(2, item.imgCount);
		AbsListView list = FunDetailActivity.getListView(screen);
		assertEquals("Cat on a shelf", ((BookItem) list.getAdapter().getItem(0)).name);
	}

	@Test
	public void unknownItemShowsTheDetailError() throws Exception {
		FunScreens.open(FunDetailActivity.class, FunScreens.intent(FunDetailActivity.class).putExtra("Fun_ID", "999"));
		final String failed = RuntimeEnvironment.getApplication().getString(R.string.GetFunDetailFailed);
		// The failure shows only as a toast, so the test polls until the latest toast text equals
		// the resource string.
		FunScreens.waitFor(host, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fullScreenAdShowsOnlyWhenConfigured() throws Exception {
		Intent intent = FunScreens.intent(FunDetailActivity.class).putExtra("Fun_ID", "501");
		FunScreens.open(FunDetailActivity.class, intent);
		// Before the two preference keys are written, opening the screen must show no
		// interstitial.
		assertEquals(0, adsShown());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		// commit writes synchronously, so the second open already sees both values.
		prefs.edit().putInt("full_adv_cfg_adv_in_detail_page", 30).putString("full_adv_cfg_str", "im_0_1").commit();
		FunScreens.open(FunDetailActivity.class, intent);
		assertEquals(1, adsShown());
		// After the one shown ad, the screen has stored 1 under get_last_fulladv_cnt.
		assertEquals(1, prefs.getInt("get_last_fulladv_cnt", 0));
	}

	/**
	 * Counts captured log lines ending in onShowInterstitialScreen. The logs are not cleared
	 * between the two opens, so the count is cumulative: 0 after the first open, 1 after the
	 * second.
	 */
	private static int adsShown() {
		int shown = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			shown += item.msg.endsWith("onShowInterstitialScreen") ? 1 : 0;
		}
		return shown;
	}
}
