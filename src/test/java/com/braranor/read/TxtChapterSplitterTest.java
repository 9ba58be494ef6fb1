/*
 * Writes a text file into the app's files directory, runs TxtChapterSplitter.splitChapters on a
 * Book that points at the file through updateIndex, then reads each chapter's name back from
 * BookDataStore and its text from the chapter store. The cases pin down when a heading starts a
 * chapter. A heading splits only once the running chapter is past 8000 bytes. A chapter past 32000
 * bytes is cut and continues under a default "第N章" name. Body lines come back indented with a
 * full-width space.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TxtChapterSplitterTest {

	/** A sentence line of 33 ideographs and a full stop: 102 bytes in UTF-8, no spaces. */
	static final String LINE = "他慢慢走进那间旧屋子看见桌上放着一封没有署名的信心里不由得一阵发紧。";

	private Context context = RuntimeEnvironment.getApplication();

	private static String body(int lines) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines; i++) {
			sb.append(LINE).append('\n');
		}
		return sb.toString();
	}

	private Book split(String id, String text) throws Exception {
		File f = new File(context.getFilesDir(), id + ".txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		Book book = new Book();
		book.bookId = id;
		book.bookName = "书";
		book.updateIndex = f.getAbsolutePath();
		book.fileExtension = "";
		return TxtChapterSplitter.splitChapters(book, context);
	}

	private String name(String id, int chapter) {
		return BookDataStore.queryChapterItem(context.getContentResolver(), id, String.valueOf(chapter)).chapterName;
	}

	private String content(String id, int chapter) throws Exception {
		return new String(UrlBuilder.readChapterBytes(id, String.valueOf(chapter)), "UTF-8");
	}

	@Test
	public void textWithoutHeadingsIsOneDefaultChapter() throws Exception {
		Book book = split("t_plain", body(20));
		assertEquals(1, book.chapterCount);
		assertEquals("第1章", name("t_plain", 1));
		// A text with no heading gets the default name, and that name is also written as the
		// chapter's first line.
		assertTrue(content("t_plain", 1).startsWith("第1章\n　" + LINE + "\n"));
	}

	@Test
	public void chineseHeadingsSplitOnlyAfter8000Bytes() throws Exception {
		// 100 lines are 10200 bytes; the 10-line second chapter is too small to end at the third heading.
		String text = "第一章 风起\n" + body(100) + "第二章 云涌\n" + body(10) + "第三章 归来\n" + body(100)
				+ "第四章 尾声\n" + body(5);
		Book book = split("t_cn", text);
		assertEquals(3, book.chapterCount);
		assertEquals("第一章 风起", name("t_cn", 1));
		assertEquals("第二章 云涌", name("t_cn", 2));
		assertEquals("第四章 尾声", name("t_cn", 3));
		assertTrue(content("t_cn", 1).startsWith("第一章 风起\n　" + LINE));
		// The third heading follows a second chapter of only 10 lines, about 1020 bytes, so it
		// stays inside that chapter as an indented body line. The fourth heading follows 110 lines
		// and starts a new chapter.
		assertTrue(content("t_cn", 2).contains("　第三章 归来\n"));
		assertTrue(content("t_cn", 3).startsWith("第四章 尾声\n"));
	}

	@Test
	public void numberedHeadingsStartChapters() throws Exception {
		Book book = split("t_num", "1 出发\n" + body(90) + "2 相遇\n" + body(90));
		assertEquals(2, book.chapterCount);
		assertEquals("1 出发", name("t_num", 1));
		assertEquals("2 相遇", name("t_num", 2));
	}

	@Test
	public void overLongChapterIsCutAfter32000Bytes() throws Exception {
		String head = "第一章 风起";
		Book book = split("t_long", head + "\n" + body(400));
		int size = head.getBytes("UTF-8").length;
		int lines = 0;
		// Counts the lines that fit. The 16 heading bytes plus 313 lines make 31942, still within
		// 32000, and the 314th line brings the total to 32044. So the cut falls after 314 lines,
		// and chapter 2 keeps the remaining 86.
		while (size <= 32000) {
			size += LINE.getBytes("UTF-8").length;
			lines++;
		}
		assertEquals(2, book.chapterCount);
		assertEquals(head, name("t_long", 1));
		assertEquals("第2章", name("t_long", 2));
		assertEquals(1 + lines, content("t_long", 1).split("\n").length);
		assertEquals(1 + 400 - lines, content("t_long", 2).split("\n").length);

		// a heading after the cut part keeps its own title, and the cut part keeps its default one
		book = split("t_cut", head + "\n" + body(400) + "第二章 云涌\n" + body(100));
		assertEquals(3, book.chapterCount);
		assertEquals("第2章", name("t_cut", 2));
		assertEquals("第二章 云涌", name("t_cut", 3));
		assertTrue(content("t_cut", 3).startsWith("第二章 云涌\n　" + LINE));
	}
}
