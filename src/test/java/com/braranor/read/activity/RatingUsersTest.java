/*
 * Runs the whole app under Robolectric through PackageHost, which starts App, hands back
 * activities as they open and serves data from host.server over HTTP. Each test reaches a screen
 * the way a user would, from the main screen's shelf or store list. It then polls with waitFor
 * until that screen's adapters hold what the server returned. The tests cover the ratings and
 * recommendations lists, with voting and posting through MyRatingActivity, the tabs of
 * BookUserActivity, and UserDetailActivity with following. setUp must finish before any helper
 * runs, since every helper goes through main.
 */
package com.braranor.read.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braranor.read.App;
import com.braranor.read.Book;
import com.braranor.read.BookDetail;
import com.braranor.read.BookItemMng;
import com.braranor.read.BookListConfig;
import com.braranor.read.R;
import com.braranor.read.PackageHost;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A book's ratings and readers and the users' profiles, opened from the reader's main screen as
 * the program opens them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingUsersTest {
	private PackageHost host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
		// Launches the app from the MAIN intent and allows up to 30 seconds for the main screen,
		// longer than the 15-second waits used afterwards.
		host.start(App.class, new Intent(Intent.ACTION_MAIN));
		main = host.until(MainActivity.class, 30000);
		assertNotNull("the main screen opens", main);
		host.run(300);
		Dialog dialog;
		// Dismisses start-up dialogs until the latest one is no longer showing, so the clicks
		// below reach the main screen.
		while ((dialog = ShadowDialog.getLatestDialog()) != null && dialog.isShowing())
			dialog.dismiss();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void waitFor(BooleanSupplier done) {
		// Polls done through the host for up to 15 seconds, so a stuck screen fails with "timed
		// out" instead of hanging the test.
		assertTrue("timed out", host.waitFor(done, 15000));
	}

	private <T extends Activity> T opened(Class<T> cls) {
		T screen = host.until(cls, 15000);
		assertNotNull("timed out", screen);
		return screen;
	}

	/** The shelf's row of a book that the server describes, as the main screen binds it. */
	private View shelfRow(String bookId, int status) throws Exception {
		// Fetches the book from the server's getBook endpoint and parses it with the app's own
		// list parser, so the shelf entry matches what the server describes.
		InputStream in = new URL("http://" + host.server.host() + "/book/client/getBook.action?bi=" + bookId).openStream();
		Book book = (Book) BookListConfig.parseBookList(in.readAllBytes(), null).get(0);
		in.close();
		// The caller's status is set before the book is added, so a test chooses which state the
		// shelf row is bound with.
		book.bookStatus = status;
		BookItemMng.getInstance(main).addLocalBookItem(book);
		// location_btn switches the main list to the shelf. The wait ends once the adapter holds a
		// row, and row 0 is returned freshly bound.
		main.findViewById(R.id.location_btn).performClick();
		waitFor(() -> main.listView.getAdapter() != null && main.listView.getAdapter().getCount() > 0);
		return main.listView.getAdapter().getView(0, null, main.listView);
	}

	/** Opens the detail page of a book from the store list, as the main screen does. */
	private BookDetailActivity detailOf(String bookId) {
		main.findViewById(R.id.store_btn).performClick();
		// Rows may hold items that are not Book, hence the instanceof check below and the wait for
		// more than one row.
		waitFor(() -> main.listView.getAdapter() != null && main.listView.getAdapter().getCount() > 1);
		ListAdapter rows = main.listView.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// There is no break, so every row with this id gets a click; opened then picks up the
			// activity that results.
			if (rows.getItem(i) instanceof Book && bookId.equals(((Book) rows.getItem(i)).bookId))
				shadowOf(main.listView).performItemClick(i);
		}
		BookDetailActivity detail = opened(BookDetailActivity.class);
		// Returns only after mBookItem is set, so callers act on a loaded page.
		waitFor(() -> detail.mBookItem != null);
		return detail;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean hasBitmap(View v, int id) {
		ImageView image = (ImageView) v.findViewById(id);
		// Any drawable other than a BitmapDrawable holding a bitmap counts as no image.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	/** Posts a rating or recommendation on the screen that BookRatingActivity opened, and hands its result back. */
	private void post(BookRatingActivity ratings, String comment, int stars) {
		ratings.findViewById(R.id.edit).performClick();
		MyRatingActivity my = opened(MyRatingActivity.class);
		// Content made only of whitespace must be refused with a hint toast, and the form must
		// stay open.
		my.tvRatingContent.setText(" \n ");
		my.btnPost.performClick();
		assertEquals(my.getString(R.string.rate_suggest_empty_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, my.tvRatingContent.getVisibility());
		my.tvRatingContent.setText(comment);
		if (my.isRec) {
			// a recommendation needs four stars; with fewer the form stays open for another try
			my.rsValue.setRating(3);
			my.btnPost.performClick();
			assertEquals(my.getString(R.string.rate_rec_score_less_than_4_hint), ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, my.tvRatingContent.getVisibility());
			assertTrue(my.btnPost.isEnabled());
		}
		// The stars become the stored rating; the ratings test checks status 2 after posting two
		// stars.
		my.rsValue.setRating(stars);
		my.btnPost.performClick();
		// isFinishing turns true once the post has gone through and the screen closes itself.
		waitFor(my::isFinishing);
		assertEquals(my.getString(R.string.post_comment_ok), ShadowToast.getTextOfLatestToast());
		// the host's part: the finished screen's result goes back to the one that asked for it
		shadowOf(ratings).receiveResult(shadowOf(ratings).getNextStartedActivityForResult().intent,
				shadowOf(my).getResultCode(), shadowOf(my).getResultIntent());
	}

	@Test
	public void ratingsListVoteAndPostARating() throws Exception {
		shelfRow("101", 2).findViewById(R.id.ratingCountDesc).performClick();
		BookRatingActivity ratings = opened(BookRatingActivity.class);
		waitFor(() -> ratings.brAdapter.getCount() == 1);
		BookDetail ada = (BookDetail) ratings.brList.get(0);
		assertEquals("Ada", ada.authorName);
		assertEquals("A quiet, kind book.", ada.desc);
		View row = ratings.brAdapter.getView(0, null, ratings.listView);
		assertTrue("the avatar from the assets", hasBitmap(row, R.id.userImage2));
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.user_rating_bar2)).getRating(), 0f);

		row.findViewById(R.id.rStatusGoodDesc2).performClick();
		// A good vote shows up in size, which must reach 1. A second vote on the same rating, even
		// the opposite one, is refused as a duplicate.
		waitFor(() -> ((BookDetail) ratings.brList.get(0)).size == 1);
		row.findViewById(R.id.rStatusBadDesc2).performClick();
		assertEquals(ratings.getString(R.string.book_rating_rsp_duplicate), ShadowToast.getTextOfLatestToast());

		post(ratings, "Two stars from me", 2);
		waitFor(() -> ratings.brAdapter.getCount() == 2);
		BookDetail mine = (BookDetail) ratings.brList.get(0);
		// Posted text comes back with its spaces removed, and the newest rating is listed first,
		// at index 0, as the count goes from 1 to 2.
		assertEquals("Twostarsfromme", mine.desc);
		assertEquals(2, (int) mine.status);
		ratings.brAdapter.getView(0, null, ratings.listView).findViewById(R.id.rStatusGoodDesc2).performClick();
		// Voting on one's own rating is refused with book_rating_rsp_self.
		assertEquals(ratings.getString(R.string.book_rating_rsp_self), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendationsFromTheDetailPageAndPostARecommendation() {
		detailOf("101").findViewById(R.id.tv_rec_with_num).performClick();
		BookRatingActivity recs = opened(BookRatingActivity.class);
		// The recommendation count on the detail page opens the same activity in TYPE_REC mode.
		assertEquals(BookRatingActivity.TYPE_REC, recs.mType);
		waitFor(() -> recs.brAdapter.getCount() == 1);
		assertEquals("Bo", ((BookDetail) recs.brList.get(0)).authorName);

		// Five stars passes the four-star rule that post first trips with three.
		post(recs, "Read it", 5);
		waitFor(() -> recs.brAdapter.getCount() == 2);
		assertEquals("Readit", ((BookDetail) recs.brList.get(0)).desc);
	}

	/** BookDetail's reader count opens the readers of a book, as the program does. */
	private BookUserActivity readersOf(String bookId) {
		detailOf(bookId).findViewById(R.id.tv_reading_with_num).performClick();
		return opened(BookUserActivity.class);
	}

	@Test
	public void aBooksRatersRecommendersReadersAndBuyersAddToShelfAndRead() {
		BookUserActivity readers = readersOf("101");
		TextView right = (TextView) readers.findViewById(R.id.edit);
		waitFor(() -> readers.userAdapter.getCount() == 1);
		assertEquals("Ada", readers.userAdapter.getUser(0).name);
		assertEquals(readers.getString(R.string.label_addto_shelf), right.getText().toString());
		// The right-hand button adds the book to the shelf, and the wait ends once the entry
		// exists with status 4.
		right.performClick();
		waitFor(() -> BookItemMng.getInstance(main).getBookItem("101") != null
				&& BookItemMng.getInstance(main).getBookItem("101").bookStatus == 4);

		readers.findViewById(R.id.ll_tab_rating).performClick();
		assertEquals(readers.getString(R.string.label_post_rating), right.getText().toString());
		right.performClick();
		// Passing true as the default in getBooleanExtra means a missing isRec extra would fail
		// this check.
		Intent rate = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(MyRatingActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("101", rate.getStringExtra("book_id"));
		assertFalse(rate.getBooleanExtra("isRec", true));

		readers.findViewById(R.id.ll_tab_rec).performClick();
		// The rec tab reloads the list, so the wait checks both the count and that the single user
		// is now Bo.
		waitFor(() -> readers.userAdapter.getCount() == 1 && "Bo".equals(readers.userAdapter.getUser(0).name));
		assertEquals(readers.getString(R.string.label_post_recomment), right.getText().toString());

		readers.findViewById(R.id.ll_tab_read).performClick();
		// After clicking ll_tab_read, currentTab is TAB_BUY, the list ends empty with
		// label_no_reader, and the right button is hidden.
		assertEquals(BookUserActivity.TAB_BUY, readers.currentTab);
		waitFor(() -> readers.getString(R.string.label_no_reader).equals(text(readers.getWindow().getDecorView(), R.id.gird_userList_TextViewEmpty)));
		assertEquals(View.INVISIBLE, right.getVisibility());

		readers.findViewById(R.id.ll_tab_buy).performClick();
		assertEquals(BookUserActivity.TAB_READ, readers.currentTab);
		// Here the button reads label_downloaded, and clicking it starts BookReaderActivity with
		// the book id under bi.
		assertEquals(readers.getString(R.string.label_downloaded), right.getText().toString());
		right.performClick();
		Intent read = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("101", read.getStringExtra("bi"));
	}

	@Test
	public void aUsersProfileFromAListFollowAndUnfollow() {
		BookUserActivity readers = readersOf("101");
		waitFor(() -> readers.userAdapter.getCount() == 1);
		View row = readers.userAdapter.getView(0, null, readers.listView);
		assertTrue("the avatar from the assets", hasBitmap(row, R.id.user_logo));
		// The row shows the count with discuss_text appended, and the value 5 for Ada.
		assertEquals("1" + readers.getString(R.string.discuss_text), text(row, R.id.time_count_tv));
		assertEquals("5", text(row, R.id.user_info_item_value_tv));
		row.findViewById(R.id.item_layout).performClick();
		UserDetailActivity ada = opened(UserDetailActivity.class);
		// mUserId comes from the clicked row, here 2001 for Ada.
		assertEquals("2001", ada.mUserId);
		waitFor(() -> ada.eventAdapter != null && ada.eventAdapter.getCount() == 1);
		// Each tab fills its own adapter; the expected counts of 1 event, 2 books and 1 friend are
		// what the server returns for this user.
		ada.findViewById(R.id.ll_tab_book).performClick();
		waitFor(() -> ada.bookAdapter.getCount() == 2);
		ada.findViewById(R.id.ll_tab_friend).performClick();
		waitFor(() -> ada.friendAdapter.getCount() == 1);
		assertEquals("Bo", ada.friendAdapter.getUser(0).name);

		TextView follow = (TextView) ada.findViewById(R.id.right_btn);
		waitFor(() -> follow.getVisibility() == View.VISIBLE);
		assertEquals(ada.getString(R.string.label_follow_user), follow.getText().toString());
		assertEquals("2", text(ada.getWindow().getDecorView(), R.id.tv_user_fans_count));
		// Following goes through a confirm dialog, and only its positive button sends the request.
		// After that the label flips and the fan count goes from 2 to 3.
		follow.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ada.getString(R.string.label_followed_user).equals(follow.getText().toString()));
		assertEquals("3", text(ada.getWindow().getDecorView(), R.id.tv_user_fans_count));
		ada.findViewById(R.id.ll_tab_fan).performClick();
		waitFor(() -> ada.fanAdapter.getCount() == 3);
		// The new fan is appended last, at index 2, with the id that host.server.lastUserId()
		// gives.
		assertEquals(host.server.lastUserId(), ada.fanAdapter.getUser(2).id);

		// A second click asks again and unfollows, turning the label back to label_follow_user.
		follow.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ada.getString(R.string.label_follow_user).equals(follow.getText().toString()));
	}

	@Test
	public void theProfileFromARatingShowsTheAvatarFromTheServer() throws Exception {
		shelfRow("101", 2).findViewById(R.id.ratingCountDesc).performClick();
		BookRatingActivity ratings = opened(BookRatingActivity.class);
		waitFor(() -> ratings.brAdapter.getCount() == 1);
		ratings.brAdapter.getView(0, null, ratings.listView).findViewById(R.id.layout_userimage2).performClick();
		UserDetailActivity ada = opened(UserDetailActivity.class);
		// The title comes from the rating at once, while the avatar arrives later from the server,
		// hence the wait before the nickname check.
		assertEquals("Ada", text(ada.getWindow().getDecorView(), R.id.title));
		waitFor(() -> hasBitmap(ada.getWindow().getDecorView(), R.id.user_icon));
		assertEquals("Ada", text(ada.getWindow().getDecorView(), R.id.tv_user_nickname));
	}
}
