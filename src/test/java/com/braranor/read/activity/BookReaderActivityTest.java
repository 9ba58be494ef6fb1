/*
 * Drives BookReaderActivity under Robolectric as the app opens it, with the book id in the "bi"
 * extra, over a PackageHost whose server supplies books that are not downloaded. Each test first
 * shelves a book, either downloaded through shelfBook (its row, chapter rows and chapter texts) or
 * from the store through shelveStoreBook. It then opens the reader and waits through waitFor and
 * waitShown, because the page count becomes nonzero only some time after opening. Input reaches
 * the reader as touches on the page view, options menu ids and seek bar listener calls. Results
 * are read from the navigator readBookFactory, the "booksetting" preferences, window attributes
 * and the intents started.
 */
package com.braranor.read.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braranor.read.BlockCache;
import com.braranor.read.Book;
import com.braranor.read.BookChapterItem;
import com.braranor.read.BookDataStore;
import com.braranor.read.BookItemMng;
import com.braranor.read.PackageHost;
import com.braranor.read.PageTurnMode;
import com.braranor.read.R;
import com.braranor.read.UrlBuilder;
import com.braranor.read.reader.ReaderPageView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Reading a book: BookReaderActivity started as the program starts it (extra "bi"), with the
 * host's services pointed at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderActivityTest {
	/**
	 * Created afresh before each test and stopped after it; app is its Application, used for the
	 * shelf, the content resolver and the preferences.
	 */
	private PackageHost host;
	private Application app;
	private ActivityController<BookReaderActivity> controller;

	@Before
	public void hostServices() throws Exception {
		host = new PackageHost();
		app = host.app;
	}

	@After
	public void stopHost() {
		host.stop();
	}

	/**
	 * Thirty lines per chapter, each starting "Chapter c, paragraph i:", so a page's text shows
	 * which chapter and paragraph it begins at.
	 */
	static String text(int chapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 30; i++) {
			sb.append("Chapter ").append(chapter).append(", paragraph ").append(i)
					.append(": the keeper climbed the stairs and trimmed the wick again.\n");
		}
		return sb.toString();
	}

	/** A downloaded shelf book: its row, its chapter rows and its chapters in the chapter store. */
	Book shelfBook(String id, int chapters, int readChapter, int page) throws Exception {
		ContentResolver cr = app.getContentResolver();
		Book book = new Book();
		book.bookId = id;
		book.bookName = "Book " + id;
		book.chapterCount = chapters;
		book.bookStatus = 4;
		// readChapter and bookOrderStatus are the chapter and page the reader opens at;
		// progressIsSavedOnLeavingAndRestoredOnTheNextOpen shows the reader writes them back when
		// it closes.
		book.readChapter = readChapter;
		book.bookOrderStatus = page;
		book.state = 1;
		// Menu item 10 builds the source page address from this base followed by the current
		// chapter row's sourceUri.
		book.sourceUpdated = "http://src.example/" + id + "/";
		BookItemMng.getInstance(app).addLocalBookItem(book);
		new File(UrlBuilder.getStorageRootPath() + id).mkdirs();
		BlockCache store = new BlockCache();
		// The book directory is created first, because the chapter store file is opened inside it.
		store.open(UrlBuilder.getAllChapterIndexPath(id), true, 0L);
		ArrayList<BookChapterItem> rows = new ArrayList<BookChapterItem>();
		for (int c = 1; c <= chapters; c++) {
			store.put3(UrlBuilder.getMergeChapterIndexFileName(id, String.valueOf(c)), text(c).getBytes("UTF-8"), 0);
			BookChapterItem row = new BookChapterItem();
			row.bookId = id;
			row.chapterIndex = c;
			row.chapterName = "Chapter " + c;
			row.sourceUri = c + ".html";
			row.fileType = 2;
			rows.add(row);
		}
		BookDataStore.insertChapterItems(cr, rows, id);
		return book;
	}

	static void waitFor(String what, BooleanSupplier done) throws Exception {
		// Up to 300 rounds, each advancing the main looper by 50 ms and then sleeping 20 ms of
		// real time, so that both posted main-thread work and background work can move on. After
		// that, the AssertionError names what was awaited.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The store's book 101 on the shelf, not downloaded yet. */
	private void shelveStoreBook() {
		// No chapter is stored for this book, so opening it must fetch its text through the host's
		// server; aFailedChapterFetchShowsTheError stops that server to get the error path.
		Book online = new Book();
		online.bookId = "101";
		online.bookName = "The Lantern Keeper";
		online.chapterCount = 3;
		BookItemMng.getInstance(app).addOnlineBookItem(online);
	}

	BookReaderActivity open(String bookId) throws Exception {
		Intent intent = new Intent(app, BookReaderActivity.class).putExtra("bi", bookId);
		// setup() creates, starts and resumes the activity and makes it visible before the first
		// page is awaited.
		controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
		final BookReaderActivity reader = controller.get();
		waitShown(reader, null);
		return reader;
	}

	/** Waits until a page view other than old shows the navigator's page. */
	static void waitShown(final BookReaderActivity reader, final View old) throws Exception {
		// Passing the previous page view as old makes the wait last until a settings change has
		// replaced that view, not merely until some view exists.
		waitFor("a page", () -> reader.dragTurnPageView != null && reader.dragTurnPageView != old
				&& reader.readBookFactory.getCurrentChapterPageCount() > 0);
	}

	static String page(BookReaderActivity reader) {
		StringBuilder sb = new StringBuilder();
		for (Object line : reader.readBookFactory.getCurrentPage()) {
			sb.append(line);
		}
		return sb.toString();
	}

	/** A finger on the page view: down at (x0,y), moving to x1, up. */
	static void touch(BookReaderActivity reader, float x0, float x1, float y) throws Exception {
		Thread.sleep(150);
		View v = reader.dragTurnPageView;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// For a drag, five moves 20 ms apart cover the distance in fifths: from 648 to 144 they
		// land at 547.2, 446.4, 345.6, 244.8 and 144. A tap, where x1 equals x0, sends only the
		// down and up events.
		for (int i = 1; i <= 5 && x1 != x0; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
		// Advancing the looper by 400 ms lets the turn the touch started finish before the caller
		// reads the page index.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static void tap(BookReaderActivity reader, float x) throws Exception {
		// Taps land at 90% of the page height, away from the centre, where a double tap switches
		// full screen.
		touch(reader, x, x, reader.contentHeight * 0.9f);
	}

	static void menu(BookReaderActivity reader, int item) {
		// Items are addressed as Menu.FIRST plus an offset. In these tests, 0 opens the rating, 3
		// and 5 turn to the next and previous chapter, 4 opens the chapter list, 8 toggles the
		// orientation lock, 9 toggles the page animation and 10 opens the source page.
		reader.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + item));
	}

	@Test
	public void opensAtTheSavedPageAndTurnsPagesByTapAndDrag() throws Exception {
		shelfBook("r1", 3, 2, 1).state = 0;
		// Frames stay paused until the tutorial has been seen visible, then resume so the page can
		// be drawn.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(BookReaderActivity.class,
				new Intent(app, BookReaderActivity.class).putExtra("bi", "r1")).setup();
		final BookReaderActivity reader = controller.get();
		// A first open shows the tutorial for its 5 s fade.
		waitFor("the tutorial", () -> reader.tutorialLayout.getVisibility() == View.VISIBLE);
		ShadowChoreographer.setPaused(false);
		waitShown(reader, null);
		// The shelf row's readChapter 2 and bookOrderStatus 1 put the reader on chapter 2 at page
		// index 1, which is why that page does not begin at paragraph 1.
		assertEquals(2, reader.readBookFactory.getCurrentChapterId());
		assertEquals(1, reader.readBookFactory.getCurrentPageIndex());
		String saved = page(reader);
		assertTrue(saved.contains("Chapter 2, paragraph"));
		assertFalse(saved.contains("Chapter 2, paragraph 1:"));
		// The info bar: chapter name, progress and the chapter tip.
		assertEquals("Chapter 2", ((TextView) reader.findViewById(R.id.tv_now_chapter)).getText().toString());
		// Chapter 2 of 3 shows as 66%, that is 2 / 3 cut down to a whole percent.
		assertEquals("66%", ((TextView) reader.findViewById(R.id.tv_now_progress)).getText().toString());
		assertEquals("Chapter 2 of 3", ((TextView) reader.findViewById(R.id.book_tip)).getText().toString());
		// The ad bar sits below the page, in the 50 dp the page leaves at the bottom.
		assertTrue(reader.findViewById(R.id.ll_admob).getTop() >= reader.contentHeight);
		int w = reader.contentWidth;

		// A tap on the right tenth turns forward, and a tap on the left tenth turns back to the
		// same text; a leftward drag then turns forward again.
		tap(reader, w * 0.9f);
		assertEquals(2, reader.readBookFactory.getCurrentPageIndex());
		tap(reader, w * 0.1f);
		assertEquals(1, reader.readBookFactory.getCurrentPageIndex());
		assertEquals(saved, page(reader));
		touch(reader, w * 0.9f, w * 0.2f, reader.contentHeight * 0.9f);
		assertEquals(2, reader.readBookFactory.getCurrentPageIndex());

		// The page animation off and on again: the page stays, and turns go on.
		View old = reader.dragTurnPageView;
		// Item 9 flips the pagesimulate setting and rebuilds the page view, so the wait is for a
		// view other than old, and the page index must survive the rebuild.
		menu(reader, 9);
		waitShown(reader, old);
		assertFalse(app.getSharedPreferences("booksetting", 0).getBoolean("com.braranor.read.pagesimulate", true));
		assertEquals(PageTurnMode.None, ReaderPageView.getPageEffect(reader.dragTurnPageView));
		assertEquals(2, reader.readBookFactory.getCurrentPageIndex());
		tap(reader, w * 0.9f);
		assertEquals(3, reader.readBookFactory.getCurrentPageIndex());
		old = reader.dragTurnPageView;
		menu(reader, 9);
		waitShown(reader, old);
		assertEquals(PageTurnMode.Simulation, ReaderPageView.getPageEffect(reader.dragTurnPageView));
	}

	@Test
	public void menuTurnsChaptersAndTheChapterListJumps() throws Exception {
		shelfBook("r2", 5, 3, 0);
		BookReaderActivity reader = open("r2");
		// Each menu chapter turn is sent only once the neighbouring chapter's state is 3.
		waitFor("the next chapter", () -> reader.readBookFactory.getNextChapterState() == 3);
		menu(reader, 3);
		waitFor("chapter 4", () -> reader.readBookFactory.getCurrentChapterId() == 4);
		assertTrue(page(reader).startsWith("Chapter 4, paragraph 1:"));
		waitFor("the previous chapter", () -> reader.readBookFactory.getPreviousChapterState() == 3);
		menu(reader, 5);
		waitFor("chapter 3", () -> reader.readBookFactory.getCurrentChapterId() == 3);
		assertTrue(page(reader).startsWith("Chapter 3, paragraph 1:"));

		menu(reader, 4);
		// Item 4 starts ChapterLocalActivity for a result. The test builds that activity from the
		// same intent, clicks the first of its five rows and gets chapter_id 1 back, so row
		// positions count from chapter 1.
		ShadowActivity.IntentForResult list = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(ChapterLocalActivity.class.getName(), list.intent.getComponent().getClassName());
		ChapterLocalActivity chapters = Robolectric.buildActivity(ChapterLocalActivity.class, list.intent).setup().get();
		ListView rows = (ListView) chapters.findViewById(R.id.chapter_local_list);
		assertEquals(5, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(chapters).getResultCode());
		assertEquals(1, shadowOf(chapters).getResultIntent().getIntExtra("chapter_id", 0));

		View old = reader.dragTurnPageView;
		// Delivering that result to the reader rebuilds the page view at chapter 1.
		shadowOf(reader).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(chapters).getResultIntent());
		waitShown(reader, old);
		assertEquals(1, reader.readBookFactory.getCurrentChapterId());
		assertTrue(page(reader).startsWith("Chapter 1, paragraph 1:"));
	}

	@Test
	public void menuOpensTheSourcePageAndTheRating() throws Exception {
		shelfBook("r6", 3, 2, 0);
		BookReaderActivity reader = open("r6");
		menu(reader, 10);
		Intent src = shadowOf(reader).getNextStartedActivity();
		assertEquals(WebkitReaderActivity.class.getName(), src.getComponent().getClassName());
		// The book was shelved at chapter 2, so the source address is sourceUpdated followed by
		// chapter 2's sourceUri.
		assertEquals("http://src.example/r6/2.html", src.getStringExtra("srcUrl"));
		assertEquals("Chapter 2", src.getStringExtra("chapterName"));
		menu(reader, 0);
		Intent rate = shadowOf(reader).getNextStartedActivity();
		assertEquals(BookRatingActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("r6", rate.getStringExtra("book_id"));
		assertEquals(1, rate.getIntExtra("rating_type", 0));
	}

	@Test
	public void fontSizeAndThemesApply() throws Exception {
		shelfBook("r3", 2, 1, 0);
		BookReaderActivity reader = open("r3");
		int pages = reader.readBookFactory.getCurrentChapterPageCount();
		SeekBar font = (SeekBar) reader.findViewById(R.id.font_seek_bar);
		// The seek bar runs from 0 to 74, and the stored text size is progress plus 15, so 74
		// stores 89.
		assertEquals(74, font.getMax());
		font.setProgress(74);
		assertEquals(89, app.getSharedPreferences("booksetting", 0).getInt("com.braranor.read.textsize", 0));
		View old = reader.dragTurnPageView;
		// The preference already reads 89 after setProgress. The test then calls
		// onStopTrackingTouch itself, as lifting a finger would, and waits for a page view split
		// at the new size, which gives more pages.
		shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
		waitShown(reader, old);
		assertEquals(89f, reader.pagePropertyItem.paint.getTextSize(), 0f);
		assertTrue(reader.readBookFactory.getCurrentChapterPageCount() > pages);

		// Themes 0 to 6 are clicked in turn. Each must be saved as themeid and be the only checked
		// button. Theme 1 gives a black background with white text, and each theme from 2 on gives
		// a background bitmap.
		for (int theme = 0; theme < 7; theme++) {
			old = reader.dragTurnPageView;
			reader.themeStyle[theme].performClick();
			waitShown(reader, old);
			assertEquals(theme, reader.eSetting.themeId);
			assertEquals(theme, app.getSharedPreferences("booksetting", 0).getInt("com.braranor.read.themeid", -1));
			for (int i = 0; i < 7; i++) {
				assertEquals(i == theme, reader.themeStyle[i].isChecked());
			}
			if (theme == 1) {
				assertEquals(Color.BLACK, reader.bookBkColor);
				assertEquals(Color.WHITE, reader.pagePropertyItem.textColor);
			} else if (theme >= 2) {
				assertNotNull(reader.bookBkBitmap);
			}
		}
		// from white on black, the papaya theme's text turns black again
		for (int theme : new int[] {1, 5}) {
			old = reader.dragTurnPageView;
			reader.themeStyle[theme].performClick();
			waitShown(reader, old);
		}
		assertEquals(Color.BLACK, reader.pagePropertyItem.textColor);
	}

	@Test
	public void progressIsSavedOnLeavingAndRestoredOnTheNextOpen() throws Exception {
		shelfBook("r4", 2, 1, 0);
		BookReaderActivity reader = open("r4");
		tap(reader, reader.contentWidth * 0.9f);
		tap(reader, reader.contentWidth * 0.9f);
		String seen = page(reader);
		// Pausing, stopping and destroying the reader writes the position to the book row: chapter
		// 1, page 2, after two forward taps from page 0.
		controller.pause().stop().destroy();
		Book saved = null;
		// The row is found by scanning every book row; if it is missing, saved stays null and the
		// next assertion fails.
		for (Object b : BookDataStore.queryAllBookItems(app.getContentResolver())) {
			if ("r4".equals(((Book) b).bookId)) {
				saved = (Book) b;
			}
		}
		assertEquals(1, saved.readChapter);
		assertEquals(2, saved.bookOrderStatus);

		reader = open("r4");
		assertEquals(2, reader.readBookFactory.getCurrentPageIndex());
		assertEquals(seen, page(reader));
	}

	@Test
	public void aStoreBookFetchesItsChapterAndOffersToKeepIt() throws Exception {
		shelveStoreBook();
		BookReaderActivity reader = open("101");
		// The first page holds text fetched for this book, since none was in the chapter store.
		assertTrue(page(reader).startsWith("The lamp room smelled of oil and salt."));

		// Back on a store book opens the keep dialog. Its positive button finishes the reader, and
		// the book is still known to BookItemMng afterwards.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog keep = ShadowAlertDialog.getLatestAlertDialog();
		keep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		assertNotNull(BookItemMng.getInstance(app).getBookItem("101"));
	}

	@Test
	public void brightnessOrientationLockAndFullScreen() throws Exception {
		shelfBook("r5", 2, 1, 0);
		controller = Robolectric.buildActivity(BookReaderActivity.class,
				new Intent(app, BookReaderActivity.class).putExtra("bi", "r5"));
		BookReaderActivity reader = controller.get();
		// Robolectric's window has no status bar: the reader is given the one a device measures.
		ReflectionHelpers.setField(reader, "bFirstCalculate", false);
		ReflectionHelpers.setField(reader, "isHaveStateBar", true);
		ReflectionHelpers.setField(reader, "statusBarHeight", 24);
		controller.setup();
		waitShown(reader, null);
		SeekBar bright = (SeekBar) reader.findViewById(R.id.seek_bar);
		bright.setProgress(100);
		// The listener is called directly with fromUser true, as a finger would call it. Progress
		// 100 yields a brightness of 0.5, and a BookRatingActivity created afterwards starts at
		// 0.5 too.
		shadowOf(bright).getOnSeekBarChangeListener().onProgressChanged(bright, 100, true);
		shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
		assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0f);
		BookRatingActivity other = Robolectric.buildActivity(BookRatingActivity.class).setup().get();
		assertEquals(0.5f, other.getWindow().getAttributes().screenBrightness, 0f);

		// The first call to item 8 saves lockscreen and fixes portrait; the second returns to
		// following the sensor.
		menu(reader, 8);
		assertTrue(app.getSharedPreferences("booksetting", 0).getBoolean("com.braranor.read.lockscreen", false));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
		menu(reader, 8);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, reader.getRequestedOrientation());

		// A double tap in the middle of the page switches full screen, and the page grows.
		waitShown(reader, null);
		int height = reader.contentHeight;
		View v = reader.dragTurnPageView;
		Thread.sleep(150);
		float x = reader.contentWidth / 2f, y = reader.contentHeight / 2f;
		long t = SystemClock.uptimeMillis();
		// Two down-up pairs at the page centre, 100 ms apart and each 30 ms long, make the double
		// tap.
		for (int i = 0; i < 2; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, x, y, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 30, MotionEvent.ACTION_UP, x, y, 0));
		}
		waitShown(reader, v);
		assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// In full screen, the 24 px status bar set above is added to the page height.
		assertEquals(height + 24, reader.contentHeight);
	}

	@Test
	public void aFailedChapterFetchShowsTheError() throws Exception {
		shelveStoreBook();
		// With the server stopped before the reader opens, fetching the book's text fails, and the
		// split tip must show the network error string.
		host.server.stop();
		final BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class,
				new Intent(app, BookReaderActivity.class).putExtra("bi", "101")).setup().get();
		final String error = app.getString(R.string.download_network_exception);
		waitFor("the error", () -> error.equals(reader.splitTipView.getText().toString()));
	}
}
