/*
 * Stores three generated chapters in the chapter block store, builds a ChapterNavigator the way
 * the reader builds one for a given screen and font size, and checks the pages it splits. open()
 * needs storeChapters() to have run first, since the navigator reads its chapters from that store;
 * both use the book id BOOK. open() passes the font size through the "booksetting" text size
 * preference. The checks are that a chapter's pages join back into its text, that a larger font
 * gives more pages, and that a page's start offset finds the matching page of another split.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.braranor.read.activity.BookReaderActivity;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Page splitting of a chapter from the chapter store, as the reader's navigator pages it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPagingTest {

	static final String BOOK = "paging1";

	/**
	 * Builds 40 paragraphs, where paragraph i repeats the mixed Latin and CJK sentence i % 7 + 1
	 * times, so paragraph 6 has 7 copies and paragraph 7 has only 1. Every fifth paragraph ends
	 * with a blank CRLF line, so both line-ending forms reach the splitter.
	 */
	static String chapter(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 40; i++) {
			sb.append("Chapter ").append(n).append(" paragraph ").append(i).append(": ");
			for (int j = 0; j < i % 7 + 1; j++) {
				sb.append("the river ran past the old mill, 河水流过老磨坊。 ");
			}
			sb.append(i % 5 == 0 ? "\r\n\r\n" : "\n");
		}
		return sb.toString();
	}

	static void storeChapters(int count) throws Exception {
		// The book directory must exist before the store file inside it is opened.
		new File(UrlBuilder.getStorageRootPath() + BOOK).mkdirs();
		BlockCache store = new BlockCache();
		store.open(UrlBuilder.getAllChapterIndexPath(BOOK), true, 0L);
		for (int c = 1; c <= count; c++) {
			store.put3(UrlBuilder.getMergeChapterIndexFileName(BOOK, String.valueOf(c)), chapter(c).getBytes("UTF-8"), 0);
		}
	}

	/** A navigator as the reader builds it, for a screen of w x h at the given font size. */
	static ChapterNavigator open(int textSize, int w, int h) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("booksetting", 0).edit().putInt("com.braranor.read.textsize", textSize).commit();
		BookReaderActivity reader = new BookReaderActivity();
		reader.bookItem = new Book();
		reader.bookItem.bookId = BOOK;
		reader.bookItem.chapterCount = 3;
		reader.pagePropertyItem = new PageLayout(w, h, ctx);
		ChapterNavigator nav = new ChapterNavigator(null, reader);
		nav.openPage(1, 0);
		// Polls up to 500 times at 10 ms, about 5 s, until chapter 1 has pages and the next
		// chapter's state is 3, so that nextPage past the last page can land on chapter 2.
		for (int i = 0; i < 500 && (nav.getCurrentChapterPageCount() == 0 || nav.getNextChapterState() != 3); i++) {
			Thread.sleep(10);
		}
		return nav;
	}

	/**
	 * Lines are joined with no separator, which is why the expected text has every CR and LF
	 * removed.
	 */
	static String join(Vector lines) {
		StringBuilder sb = new StringBuilder();
		for (Object l : lines) {
			sb.append(l);
		}
		return sb.toString();
	}

	@Test
	public void everyPageSizeKeepsTheWholeChapterOnce() throws Exception {
		storeChapters(3);
		String expected = chapter(1).replace("\r", "").replace("\n", "");
		// Three screens (small portrait, large portrait and landscape) are each split at 15, 36
		// and 89, the lowest and highest sizes the font seek bar stores plus one between them.
		int[][] screens = {{320, 480}, {720, 1280}, {1280, 720}};
		int[] sizes = {15, 36, 89};
		for (int[] s : screens) {
			int lastPages = 0;
			for (int size : sizes) {
				ChapterNavigator nav = open(size, s[0], s[1]);
				StringBuilder text = new StringBuilder();
				int pages = nav.getCurrentChapterPageCount();
				for (int p = 0; p < pages; p++) {
					assertEquals(1, nav.getCurrentChapterId());
					Vector page = nav.getCurrentPage();
					// Every page holds at least one line and no more than the layout's
					// linesPerPage.
					assertTrue(page.size() > 0 && page.size() <= nav.getPagePropertyItem().linesPerPage);
					text.append(join(page));
					nav.nextPage();
				}
				String where = size + "px on " + s[0] + "x" + s[1];
				assertEquals(where, expected, text.toString());
				// Past the last page the navigator is on chapter 2's first page.
				assertEquals(where, 2, nav.getCurrentChapterId());
				assertTrue(where, join(nav.getCurrentPage()).startsWith("Chapter 2 paragraph 1:"));
				// Sizes run upward, so each screen must give strictly more pages at each step.
				assertTrue(where, pages > lastPages);
				lastPages = pages;
			}
		}
	}

	@Test
	public void aPageOffsetFindsItsPageAfterResplitting() throws Exception {
		storeChapters(3);
		ChapterNavigator small = open(20, 720, 1280);
		ChapterNavigator big = open(60, 720, 1280);
		int pages = small.getCurrentChapterPageCount();
		for (int p = 0; p < pages; p++) {
			// q must be the page of the big split that starts at or before this offset and whose
			// next page, if there is one, starts after it; in other words, the page that contains
			// the offset.
			int offset = small.getChapterStateAt(p);
			int q = big.getPageIndexByLine(offset);
			assertTrue(big.getChapterStateAt(q) <= offset);
			assertTrue(q == big.getCurrentChapterPageCount() - 1 || big.getChapterStateAt(q + 1) > offset);
		}
	}
}
