/*
 * Tests the comment-writing screen reached from item 504's comments screen: a successful post
 * whose result flows back into the comments list, an empty comment, a recommendation with too few
 * stars, and a post to an unreachable server. Each test builds the comments screen first, clicks
 * its right button, and builds the writing screen from the intent Robolectric captured. That
 * intent is kept in request, so the result can be handed back to the comments screen under the
 * same intent. Only the successful case expects the screen to finish; in the refused and failed
 * cases the post button must end up enabled.
 */
package com.braranor.fun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.braranor.read.PackageHost;
import com.braranor.fun.R;
import com.braranor.read.AccountStore;
import com.braranor.read.BookInfo;
import com.braranor.read.ConfigLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Writing a comment, as the comments screen's right button opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyRatingActivityTest {
	private PackageHost host;
	/**
	 * Set by open; postedCommentShowsWithItsStars needs it to deliver the writer's result to the
	 * comments screen.
	 */
	private Intent request;

	@Before
	public void setUp() throws Exception {
		host = FunScreens.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private FunRatingActivity ratings() {
		// Starts item 504 with rating_num 0; after one post the list is expected to hold exactly
		// one comment.
		return FunScreens.open(FunRatingActivity.class, FunScreens.intent(FunRatingActivity.class)
				.putExtra("fun_id", "504").putExtra("user_id", "2001").putExtra("rating_num", 0));
	}

	/** Opens the writing screen from the comments screen. */
	private MyRatingActivity open(FunRatingActivity ratings) throws Exception {
		ratings.findViewById(R.id.rightButton2).performClick();
		// The comments screen starts the writer for a result, so the intent is taken from
		// getNextStartedActivityForResult and kept for receiveResult.
		request = shadowOf(ratings).getNextStartedActivityForResult().intent;
		MyRatingActivity screen = FunScreens.open(MyRatingActivity.class, request);
		// The screen sets loaded asynchronously; waiting keeps the test from typing or clicking
		// before the form is ready.
		FunScreens.waitFor(host, () -> screen.loaded);
		return screen;
	}

	/** Opens the writing screen, types text in place of the hint and posts it. */
	private MyRatingActivity write(FunRatingActivity ratings, String text) throws Exception {
		MyRatingActivity screen = open(ratings);
		EditText box = (EditText) screen.findViewById(R.id.book_rating);
		// The box is clicked before typing, as a user would, so the typed text takes the place of
		// the hint.
		box.performClick();
		box.setText(text);
		screen.findViewById(R.id.book_post).performClick();
		return screen;
	}

	@Test
	public void postedCommentShowsWithItsStars() throws Exception {
		FunRatingActivity ratings = ratings();
		MyRatingActivity screen = write(ratings, "Nice walk");
		ShadowActivity shadow = shadowOf(screen);
		// The screen finishes only after a successful post, so polling isFinishing waits out the
		// server round trip.
		FunScreens.waitFor(host, () -> screen.isFinishing());
		assertEquals(1, shadow.getResultIntent().getIntExtra("postResult", 0));
		// Robolectric does not pass results back by itself; this hands the writer's result to the
		// comments screen, which then reloads its list.
		shadowOf(ratings).receiveResult(request, Activity.RESULT_OK, shadow.getResultIntent());
		AbsListView list = FunRatingActivity.getListView(ratings);
		FunScreens.waitFor(host, () -> list.getAdapter().getCount() == 1);
		BookInfo comment = (BookInfo) list.getAdapter().getItem(0);
		// The stored text has lost its space, so the posted "Nice walk" is expected back as
		// "Nicewalk"; count holds the stars, 3 here because the rating bar was left untouched.
		assertEquals("Nicewalk", comment.sourceUrl);
		assertEquals(3, comment.count.intValue());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		// Only a space and a newline count as empty: the post is refused with a toast, and the
		// button stays enabled for another try.
		MyRatingActivity screen = write(ratings(), " \n");
		assertEquals(screen.getString(R.string.rating_err_input_comment), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.book_post).isEnabled());
	}

	/** A recommendation under four stars is refused and leaves the form open for a change. */
	@Test
	public void recommendationUnderFourStarsLeavesTheFormOpen() throws Exception {
		MyRatingActivity screen = open(ratings());
		// The recommend box is checked while the bar is set to 3 stars; the text is valid, so only
		// the star rule can refuse the post.
		screen.findViewById(R.id.book_rec_check_box).performClick();
		((RatingBar) screen.findViewById(R.id.book_rating_bar)).setRating(3f);
		((EditText) screen.findViewById(R.id.book_rating)).setText("Nice walk");
		screen.findViewById(R.id.book_post).performClick();
		assertEquals(screen.getString(R.string.err_rating_miss_match), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.book_post).isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.book_rating).getVisibility());
	}

	/** A failed post restores the form; a network failure (-3) also says the post failed. */
	@Test
	public void failedPostRestoresTheFormAndTellsANetworkFailure() throws Exception {
		FunRatingActivity ratings = ratings();
		// Starting and then stopping a server on port 0 yields an address with nothing listening.
		// Storing it as server_host and reloading the config sends the post there, so it fails at
		// the network level.
		StubServer gone = StubServer.start(0);
		gone.stop();
		AccountStore.setValue(host.app.getContentResolver(), "uclient_framework_cfg", "server_host", gone.host());
		ConfigLoader.reload(host.app);
		MyRatingActivity screen = write(ratings, "Nice walk");
		// The post button comes back enabled when the failed attempt ends; then the fail toast
		// must be showing and the screen still open.
		FunScreens.waitFor(host, () -> screen.findViewById(R.id.book_post).isEnabled());
		assertEquals(screen.getString(R.string.rating_post_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
	}
}
