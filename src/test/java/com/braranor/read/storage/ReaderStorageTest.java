/*
 * Writes a shelf row, a chapter row and config values through BookDataStore and AccountProvider,
 * sets the content providers up again over the same data, and reads everything back. The update
 * replaces readChapter 3 with 4, leaving one book row. A second setConfig with the same section
 * and key replaces the first value. A chapter that was never saved queries as null.
 */
package com.braranor.read.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import com.braranor.read.AccountProvider;
import com.braranor.read.Book;
import com.braranor.read.BookChapterItem;
import com.braranor.read.BookDataStore;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderStorageTest {

	@Test
	public void shelfAndConfRowsSurviveARestart() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Book book = new Book();
		book.bookId = "b1";
		book.bookName = "One";
		book.readChapter = 3;
		assertTrue(BookDataStore.insertBookItem(cr, book));
		book.readChapter = 4;
		// The update finds the row by bookId, so afterwards there is still one row, with
		// readChapter 4.
		assertTrue(BookDataStore.updateBookItem(cr, book));
		BookChapterItem chapter = new BookChapterItem();
		chapter.bookId = "b1";
		chapter.chapterIndex = 2;
		chapter.chapterName = "Two";
		assertTrue(BookDataStore.saveChapterItem(cr, chapter));
		AccountProvider.setConfig(cr, "uclient_framework_cfg", "server_host", "127.0.0.1:1");
		AccountProvider.setConfig(cr, "uclient_framework_cfg", "server_host", "127.0.0.1:2");

		// a restart: new providers over the same database files
		Robolectric.setupContentProvider(BookProvider.class, "com.braranor.read");
		Robolectric.setupContentProvider(ConfigProvider.class, "com.braranor.read.login");

		ArrayList books = BookDataStore.queryAllBookItems(cr);
		assertEquals(1, books.size());
		assertEquals("One", ((Book) books.get(0)).bookName);
		assertEquals(4, ((Book) books.get(0)).readChapter);
		assertEquals("Two", BookDataStore.queryChapterItem(cr, "b1", "2").chapterName);
		// Only chapter 2 was saved, so chapter 3 comes back null instead of failing.
		assertNull(BookDataStore.queryChapterItem(cr, "b1", "3"));
		assertEquals("127.0.0.1:2", AccountProvider.getConfig(cr, "uclient_framework_cfg", "server_host"));
	}
}
