/*
 * Tests the book's chapter store: 600 chapters written into one BlockCache and one of them
 * rewritten longer. Every chapter is then read back byte for byte through UrlBuilder, and a
 * chapter never written reports as absent.
 */
package com.braranor.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The book's chapter store (all.txt) as the reader merges downloaded chapters into it and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterStoreTest {

	/**
	 * Builds text unique to each chapter and version, with chapter % 13 + version * 40 + 1 lines:
	 * chapter 7 has 8 lines at version 0 and 128 at version 3.
	 */
	static byte[] text(int chapter, int version) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= chapter % 13 + version * 40; i++) {
			sb.append("chapter ").append(chapter).append(" v").append(version).append(" line ").append(i).append('\n');
		}
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Opens its own BlockCache on the same index path and stores data under the chapter's merge
	 * name, replacing any entry already there.
	 */
	static void put(String book, int chapter, byte[] data) {
		BlockCache store = new BlockCache();
		store.open(UrlBuilder.getAllChapterIndexPath(book), true, 0L);
		assertTrue(store.put3(UrlBuilder.getMergeChapterIndexFileName(book, String.valueOf(chapter)), data, 0));
	}

	@Test
	public void eachChapterReadsBackItsOwnBytesPastOneIndexBlock() throws Exception {
		String book = "store1";
		// The book's directory is created before the store is opened inside it.
		new File(UrlBuilder.getStorageRootPath() + book).mkdirs();
		BlockCache store = new BlockCache();
		assertTrue(store.open(UrlBuilder.getAllChapterIndexPath(book), true, 0L));
		// 600 entries, enough, per the test's name, to spill past one index block.
		int count = 600;
		for (int c = 1; c <= count; c++) {
			assertTrue("chapter " + c, store.put3(UrlBuilder.getMergeChapterIndexFileName(book, String.valueOf(c)), text(c, 0), 0));
		}
		// A chapter downloaded again replaces its entry, longer than before.
		put(book, 7, text(7, 3));
		for (int c = 1; c <= count; c++) {
			assertTrue(UrlBuilder.isChapterFileExist(book, String.valueOf(c)));
			// Only chapter 7 must return its version 3 text; every other chapter keeps its
			// original bytes.
			assertArrayEquals("chapter " + c, text(c, c == 7 ? 3 : 0), UrlBuilder.readChapterBytes(book, String.valueOf(c)));
		}
		assertFalse(UrlBuilder.isChapterFileExist(book, String.valueOf(count + 1)));
		// Chapter 0 was never written, so reading it gives null.
		assertNull(UrlBuilder.readChapterBytes(book, "0"));
	}
}
