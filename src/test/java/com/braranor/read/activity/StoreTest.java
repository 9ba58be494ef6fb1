/*
 * Drives the online store screens end to end against the StubServer owned by PackageHost: search,
 * book detail, downloads, the online chapter list, an author's books, category choice, online
 * reading, resumed zip downloads, serial updates and the merging of loose chapter files. Each
 * screen is started with the intent and string extras its caller would use. Every wait goes
 * through waitFor, which drains the main looper between checks so that results posted by worker
 * threads get applied. A screen's result is handed back to its caller by hand with receiveResult.
 * Each test gets a fresh PackageHost, and tearDown stops it.
 */
package com.braranor.read.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braranor.read.BlockCache;
import com.braranor.read.Book;
import com.braranor.read.BookDataStore;
import com.braranor.read.BookItemMng;
import com.braranor.read.BookListConfig;
import com.braranor.read.BookLogoCache;
import com.braranor.read.Category;
import com.braranor.read.R;
import com.braranor.read.PackageHost;
import com.braranor.read.UrlBuilder;
import com.braranor.read.service.DlService;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The online store's screens, started as their callers start them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private PackageHost host;
	/**
	 * Kept so tests can stop the server, add chapters to it, read its host and read the Range
	 * headers it recorded.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
		server = host.server;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Checks every 20 ms for up to 20 seconds. The looper is idled before each check so that
	 * posted callbacks have run. On timeout it throws AssertionError instead of returning, so a
	 * caller never goes on with a false condition.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Extras come as key, value pairs, so their count must be even; an odd count reads past the
	 * end of the array. setup() takes the activity through create, start and resume before it is
	 * returned.
	 */
	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Opens the BlockCache at dir and returns the named entry, or null when open fails. This lets
	 * waitFor poll until the entry exists.
	 */
	static byte[] cached(String dir, String name) {
		BlockCache cache = new BlockCache();
		return cache.open(dir, true, 0) ? cache.get3(name) : null;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The View overload also reads fields inside adapter rows, which are not in the activity's
	 * window.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void searchOpensTheDetailOfAResult() throws Exception {
		// The keyword "harbour" is expected to give exactly one result, book 101.
		OnlineSearchBookActivity search = start(OnlineSearchBookActivity.class, "keyword", "harbour");
		waitFor(() -> search.bookAdapter.getCount() == 1);
		AbsListView list = search.listView;
		// the row asks for its cover, and once it is downloaded the row shows it
		search.bookAdapter.getView(0, null, list);
		// Waits on BookLogoCache, keyed by the result's bookCover, rather than on the view. The
		// row is then built again so it picks up the cached bitmap.
		waitFor(() -> BookLogoCache.loadLogoBitmap(((Book) search.bookList.get(0)).bookCover) != null);
		ImageView cover = (ImageView) search.bookAdapter.getView(0, null, list).findViewById(R.id.book_cover);
		assertTrue(cover.getDrawable() instanceof BitmapDrawable);
		list.performItemClick(list, 0, 0);
		// The intent is taken from the application shadow, which records activities started from
		// any context.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets the id under "bi" and the name under "bn", the same keys start()
		// passes to BookDetailActivity elsewhere.
		assertEquals("101", next.getStringExtra("bi"));
		assertEquals("The Lantern Keeper", next.getStringExtra("bn"));
	}

	@Test
	public void detailShowsFieldsCoverAndVersions() throws Exception {
		BookDetailActivity detail = start(BookDetailActivity.class, "bi", "103", "bn", "The River Kings");
		// bveAdapter stays null until the detail has loaded, so it is checked for null before
		// getCount.
		waitFor(() -> detail.bveAdapter != null && detail.bveAdapter.getCount() == 1);
		assertEquals("Ines Vale", text(detail, R.id.tv_book_author));
		assertEquals("History", text(detail, R.id.tv_book_cat));
		ImageView cover = (ImageView) detail.findViewById(R.id.iv_book_cover);
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

		BookDetailActivity unknown = start(BookDetailActivity.class, "bi", "999", "bn", "Nobody");
		// the stand-in answers an unknown id with a status record: no book parses, the page stays empty
		waitFor(() -> cached(UrlBuilder.getOltDirPath(), UrlBuilder.getBookDetailFileName("999")) != null);
		// One more idle after the cache entry appears runs anything the load posted, so the checks
		// below see the final state.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, unknown.mBookItem);
		assertEquals("", text(unknown, R.id.tv_book_author));
		assertEquals(null, unknown.bveAdapter);
	}

	/** Downloads the whole book from its detail page; gives the version row once the book is ready. */
	private View download(String id, String name) throws Exception {
		BookDetailActivity detail = start(BookDetailActivity.class, "bi", id, "bn", name);
		waitFor(() -> detail.bveAdapter != null && detail.bveAdapter.getCount() == 1);
		// getView builds a new version row. Clicking its tvDl starts the download, and the row is
		// returned so callers can click it again afterwards.
		View row = detail.bveAdapter.getView(0, null, (ViewGroup) detail.listView);
		row.findViewById(R.id.tvDl).performClick();
		BookItemMng shelf = BookItemMng.getInstance(detail);
		// The shelf entry exists only after the download has started, so it is checked for null
		// first. Status 4 counts as done.
		waitFor(() -> shelf.getBookItem(id) != null && shelf.getBookItem(id).bookStatus == 4);
		return row;
	}

	@Test
	public void downloadFromDetailPutsAReadableBookOnTheShelf() throws Exception {
		View row = download("101", "The Lantern Keeper");
		Book book = BookItemMng.getInstance(row.getContext()).getBookItem("101");
		assertTrue(book.fileSize > 0);
		assertTrue(BookDataStore.queryChapterItem(row.getContext().getContentResolver(), "101", "3") != null);
		// Once the book is unpacked into its store, the zip file no longer exists.
		assertFalse(new File(UrlBuilder.getZipBookFilePath("101")).exists());
		// offline: the chapters come from the book's store, and the row now opens the reader
		server.stop();
		// With the server stopped, chapter 2 still reads, so its text comes from local storage.
		assertTrue(new String(UrlBuilder.readChapterBytes("101", "2"), "UTF-8").contains("trimmed the wick"));
		row.findViewById(R.id.tvDl).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("bi"));
	}

	@Test
	public void onlineChapterListOpensAChapterAndItsSourcePage() throws Exception {
		BookDetailActivity detail = start(BookDetailActivity.class, "bi", "104", "bn", "Small Stars");
		waitFor(() -> detail.bveAdapter != null && detail.bveAdapter.getCount() == 1);
		// Tapping the single version row opens ChapterOnlineActivity. That screen is then built
		// from the recorded intent.
		detail.listView.performItemClick(detail.listView, 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChapterOnlineActivity.class.getName(), next.getComponent().getClassName());
		ChapterOnlineActivity chapters = Robolectric.buildActivity(ChapterOnlineActivity.class, next).setup().get();
		// chapterList is null until the list loads, and book 104 is expected to have two chapters.
		waitFor(() -> chapters.chapterList != null && chapters.chapterList.size() == 2);
		AbsListView list = (AbsListView) chapters.findViewById(R.id.chapter_local_list);
		// Position 1 is the second chapter, "Pole Star".
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Pole Star", text(row, R.id.chapter_list_tvname));

		list.performItemClick(row, 1, 1);
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("104", next.getStringExtra("bi"));

		// The source URL is built from the server host, the book id and the chapter number:
		// "/src/104/2.html" for chapter 2 of book 104.
		row.findViewById(R.id.btnReadWebkit).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://" + server.host() + "/src/104/2.html", next.getStringExtra("srcUrl"));
		WebkitReaderActivity web = Robolectric.buildActivity(WebkitReaderActivity.class, next).setup().get();
		// Idling lets the reader set its title and load the URL into the WebView.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pole Star", text(web, R.id.title_middle_text));
		assertEquals(next.getStringExtra("srcUrl"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void detailShowsTheStarsAndAnAuthorsOtherBookReloadsIt() throws Exception {
		BookDetailActivity detail = start(BookDetailActivity.class, "bi", "101", "bn", "The Lantern Keeper");
		// its one rating gives five stars
		RatingBar stars = (RatingBar) detail.findViewById(R.id.rb_star);
		// The rating arrives with the detail, so the test waits for it instead of asserting at
		// once.
		waitFor(() -> stars.getRating() == 5f);
		detail.findViewById(R.id.tv_book_author).performClick();
		// Tapping the author opens AuthorBookActivity for a result, with the author id "a1" under
		// "ai".
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("a1", asked.intent.getStringExtra("ai"));
		AuthorBookActivity author = Robolectric.buildActivity(AuthorBookActivity.class, asked.intent).setup().get();
		waitFor(() -> author.bookList.size() == 2);
		// The order of the author's two books is not fixed, so the test finds the index of book
		// 104.
		int other = "104".equals(((Book) author.bookList.get(0)).bookId) ? 0 : 1;
		author.listView.performItemClick(author.listView, other, other);
		assertTrue(author.isFinishing());
		// The author screen finishes on the tap, and its result intent makes the detail reload as
		// book 104.
		shadowOf(detail).receiveResult(asked.intent, shadowOf(author).getResultCode(), shadowOf(author).getResultIntent());
		waitFor(() -> "104".equals(detail.mBookItem.bookId));
		assertEquals("Small Stars", text(detail, R.id.text_title));
	}

	private MainActivity startMain() {
		return start(MainActivity.class);
	}

	@Test
	public void allCategoriesClearsTheOthersAndTheCatalogueFollowsTheChoice() throws Exception {
		MainActivity main = startMain();
		// The store button shows the catalogue, which is expected to hold four books with every
		// category chosen.
		main.findViewById(R.id.store_btn).performClick();
		waitFor(() -> listed(main) == 4);
		main.title.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		CategoryActivity cats = Robolectric.buildActivity(CategoryActivity.class, asked.intent).setup().get();
		waitFor(() -> cats.catAdapter.getCount() == 4);
		// the stand-in sends every category ticked: untick "all", then tick it again
		click(cats, 0);
		// Unticking "all" leaves the other entries as they were, so entry 2 is still ticked.
		// Ticking "all" again clears every other entry.
		assertTrue(((Category) cats.catList.get(2)).checked);
		click(cats, 0);
		assertFalse(((Category) cats.catList.get(2)).checked);
		// then "History" alone
		click(cats, 0);
		click(cats, 2);
		cats.findViewById(R.id.category_save).performClick();
		// After the save, the default category ids are "2".
		assertEquals("2", BookListConfig.getDftCatIds());
		shadowOf(main).receiveResult(asked.intent, shadowOf(cats).getResultCode(), shadowOf(cats).getResultIntent());
		// The catalogue reloads with History alone: one book, 103.
		waitFor(() -> listed(main) == 1);
		assertEquals("103", ((Book) main.listView.getAdapter().getItem(0)).bookId);
		assertEquals("History", main.title.getText().toString());

		// a tapped row picks its category alone
		main.title.performClick();
		asked = shadowOf(main).getNextStartedActivityForResult();
		CategoryActivity again = Robolectric.buildActivity(CategoryActivity.class, asked.intent).setup().get();
		waitFor(() -> again.catAdapter.getCount() == 4);
		// Tapping row 3 itself, not its checkbox, returns that category alone with no save click.
		// The wait checks both count and id because the list still shows one book, 103, until the
		// reload finishes.
		again.listView.performItemClick(again.listView, 3, 3);
		shadowOf(main).receiveResult(asked.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		waitFor(() -> listed(main) == 1 && "104".equals(((Book) main.listView.getAdapter().getItem(0)).bookId));
		assertEquals("Science", main.title.getText().toString());
	}

	/** The catalogue's rows, less the load-more footer. */
	private static int listed(MainActivity main) {
		// A null adapter counts as zero, so waitFor can poll before the first load. Once a footer
		// is added, the adapter's count includes it: four books plus one footer give 5 - 1 = 4.
		return main.listView.getAdapter() == null ? 0 : main.listView.getAdapter().getCount() - main.listView.getFooterViewsCount();
	}

	/**
	 * Clicks the checkbox in a freshly built row, which toggles that entry, unlike tapping the
	 * row, which picks the entry alone.
	 */
	private static void click(CategoryActivity cats, int position) {
		cats.listView.getAdapter().getView(position, null, cats.listView).findViewById(R.id.category_ck).performClick();
	}

	@Test
	public void storeBookReadsOnlineWithoutDownload() throws Exception {
		BookDetailActivity detail = start(BookDetailActivity.class, "bi", "102", "bn", "Salt Roads");
		waitFor(() -> detail.bveAdapter != null && detail.bveAdapter.getCount() == 1);
		// tvRead opens the reader directly, without a download.
		detail.bveAdapter.getView(0, null, (ViewGroup) detail.listView).findViewById(R.id.tvRead).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept so the reader can be paused, stopped and destroyed after its
		// chapter has been fetched.
		ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class, next).create().start().resume();
		waitFor(() -> UrlBuilder.readChapterBytes("102", "1") != null);
		reader.pause().stop().destroy();
		assertTrue(new String(UrlBuilder.readChapterBytes("102", "1"), "UTF-8").contains("last well"));
		// Reading online caches chapter 1 but never puts book 102 on the shelf.
		assertEquals(null, BookItemMng.getInstance(detail).getBookItem("102"));
	}

	@Test
	public void partialZipResumesWith206AndRestartsOn416() throws Exception {
		// Fetches book 103's full zip straight from the server, then keeps only its first 100
		// bytes as a partial file.
		byte[] zip = new URL("http://" + server.host() + "/book/client/downloadFile?id=103&m=3").openStream().readAllBytes();
		// The directory may not exist before any download, so it is created first.
		new File(UrlBuilder.getZipBookFilePath("103")).getParentFile().mkdirs();
		Files.write(new File(UrlBuilder.getZipBookFilePath("103")).toPath(), Arrays.copyOf(zip, 100));
		download("103", "The River Kings");
		// The download asks for the rest of the file from byte 100, and the server records that
		// range together with the book id.
		assertTrue(server.ranges.contains("bytes=100- 103"));
		assertTrue(new String(UrlBuilder.readChapterBytes("103", "3"), "UTF-8").contains("great flood"));

		// a partial file longer than the zip: the server answers 416 and the download starts again
		Files.write(new File(UrlBuilder.getZipBookFilePath("104")).toPath(), new byte[5000]);
		download("104", "Small Stars");
		// The last two recorded requests are the range from byte 5000, then one with no range
		// ("null") that fetches the whole zip again.
		assertEquals(List.of("bytes=5000- 104", "null 104"), server.ranges.subList(server.ranges.size() - 2, server.ranges.size()));
		assertTrue(new String(UrlBuilder.readChapterBytes("104", "2"), "UTF-8").contains("Plough"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void serialBooksNewChaptersJoinItsStore() throws Exception {
		// Book 102 is downloaded first, and then the server gains a chapter that the shelf copy
		// lacks.
		View row = download("102", "Salt Roads");
		server.addChapter("102", "Salt Moon", "The moon came up white over the salt.");
		BookItemMng shelf = BookItemMng.getInstance(row.getContext());
		MainActivity main = startMain();
		// The left button makes the shelf check for updates. isUpdated going to 1 marks the new
		// chapter as found.
		main.findViewById(R.id.left_button).performClick();
		waitFor(() -> shelf.getBookItem("102").isUpdated == 1);
		// the shelf row's update action
		main.listView.getAdapter().getView(0, null, main.listView).findViewById(R.id.layout_user_status).performClick();
		// After the row's update action, isUpdated returns to 0 once the new chapter is in the
		// book's store.
		waitFor(() -> shelf.getBookItem("102").isUpdated == 0);
		// the reader opens the new chapter
		shelf.getBookItem("102").readChapter = 3;
		BookReaderActivity reader = start(BookReaderActivity.class, "bi", "102");
		BookReaderActivityTest.waitFor("a page", () -> reader.readBookFactory != null && reader.readBookFactory.getCurrentChapterPageCount() > 0);
		assertEquals(3, reader.readBookFactory.getCurrentChapterId());
		assertTrue(String.valueOf(reader.readBookFactory.getCurrentPage()).contains("moon came up"));
	}

	@Test
	public void looseChapterFilesMergeIntoTheStore() throws Exception {
		// Book 105 has chapter 3 already in its store and chapters 1 and 2 as loose files.
		// property.xml sits beside them and must survive the merge.
		File dir = new File(UrlBuilder.getStorageRootPath() + "105");
		dir.mkdirs();
		BlockCache store = new BlockCache();
		store.open(UrlBuilder.getAllChapterIndexPath("105"), true, 0);
		store.put3("3.txt", "third".getBytes("UTF-8"), 0);
		Files.write(new File(dir, "1.txt").toPath(), "first".getBytes("UTF-8"));
		Files.write(new File(dir, "2.txt").toPath(), "second".getBytes("UTF-8"));
		Files.write(new File(dir, "property.xml").toPath(), "<chapter/>".getBytes("UTF-8"));
		// "105;" queues book 105 for merging. The test then calls cancelDownload and waits until
		// the loose file is gone and the queue is empty.
		BookItemMng.saveNeedMergeBookId(RuntimeEnvironment.getApplication(), "105;");
		DlService.getInstance().cancelDownload();
		waitFor(() -> !new File(dir, "2.txt").exists() && "".equals(BookItemMng.getNeedMergeBookId(RuntimeEnvironment.getApplication())));
		assertEquals("first", new String(UrlBuilder.readChapterBytes("105", "1"), "UTF-8"));
		assertEquals("second", new String(UrlBuilder.readChapterBytes("105", "2"), "UTF-8"));
		assertEquals("third", new String(UrlBuilder.readChapterBytes("105", "3"), "UTF-8"));
		assertTrue(new File(dir, "property.xml").exists());
	}
}
