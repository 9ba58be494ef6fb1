/*
 * Drives ImportBookActivity under Robolectric against a small folder on external storage. setUp
 * writes two copies of a two-chapter story (one UTF-8, one GBK), a non-text file, an empty file
 * and a subfolder, then starts the activity. Tests tap rows by their shown name and confirm the
 * import dialog. They then poll for the worker's result toast and check the shelf entry, its
 * chapter table and the stored chapter text.
 */
package com.braranor.read.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.read.Book;
import com.braranor.read.BookDataStore;
import com.braranor.read.BookItemMng;
import com.braranor.read.EncodingDetector;
import com.braranor.read.PackageHost;
import com.braranor.read.R;
import com.braranor.read.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportBookActivityTest {

	/**
	 * Body line repeated by story(); the chapter assertions expect it right after each heading.
	 */
	static final String LINE = "他慢慢走进那间旧屋子看见桌上放着一封没有署名的信心里不由得一阵发紧。";

	private File novels;
	private PackageHost host;
	private ImportBookActivity activity;
	private ListView list;

	/**
	 * Builds two chapters: a heading, 100 body lines, a second heading, then 20 body lines, each
	 * ended by a newline. The import is expected to split this into exactly two chapters.
	 */
	static String story() {
		StringBuilder sb = new StringBuilder("第一章 风起\n");
		for (int i = 0; i < 100; i++) sb.append(LINE).append('\n');
		sb.append("第二章 云涌\n");
		for (int i = 0; i < 20; i++) sb.append(LINE).append('\n');
		return sb.toString();
	}

	static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
		novels = new File(Environment.getExternalStorageDirectory(), "novels");
		// mkdirs also creates novels itself, so the files written below have a parent folder.
		new File(novels, "sub").mkdirs();
		write(new File(novels, "story.txt"), story().getBytes("UTF-8"));
		// Same text in GBK, so the import has to handle a second charset and the read-back test
		// can compare both.
		write(new File(novels, "story_gbk.txt"), story().getBytes("GBK"));
		write(new File(novels, "cover.jpg"), new byte[] {1, 2, 3});
		write(new File(novels, "empty.txt"), new byte[0]);
		// setup() runs create, start and resume, so the file list is bound before findViewById.
		activity = Robolectric.buildActivity(ImportBookActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.filelist);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private String path() {
		return ((TextView) activity.findViewById(R.id.txt_path)).getText().toString();
	}

	private String row(int i) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(R.id.ftext)).getText().toString();
	}

	/**
	 * Clicks the first row whose label equals name. It then idles the main looper so that whatever
	 * the click posted (a folder change, a toast, a dialog) has run before the caller asserts. It
	 * fails with the current path when no row matches.
	 */
	private void tap(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row(i).equals(name)) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + name + " in " + path());
	}

	private AlertDialog confirm(String file) {
		tap(file);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		return dlg;
	}

	/** Presses Yes and waits for the worker's last toast. */
	private String importNow(AlertDialog dlg) throws Exception {
		// The reset comes first so that a result toast left by an earlier import cannot end this
		// wait at once. Each round idles the main looper, where the worker's toast lands, then
		// sleeps 20 ms, for at most 500 rounds, about ten seconds plus idle time.
		ShadowToast.reset();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String ok = activity.getString(R.string.import_book_success_msg);
		String fail = activity.getString(R.string.import_book_fail_msg);
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String t = ShadowToast.getTextOfLatestToast();
			if (ok.equals(t) || fail.equals(t)) return t;
			Thread.sleep(20);
		}
		throw new AssertionError("import did not end");
	}

	/**
	 * Scans the local shelf by display name and returns null when no book matches, so callers
	 * check with assertNotNull.
	 */
	private Book shelfBook(String name) {
		ArrayList books = BookItemMng.getInstance(activity).getLocalBookItems();
		for (Object o : books) {
			if (name.equals(((Book) o).bookName)) return (Book) o;
		}
		return null;
	}

	/**
	 * Decodes with the detected charset, not a fixed one, so GBK and UTF-8 imports of the same
	 * text give equal strings.
	 */
	private String chapterText(Book b, int chapter) throws Exception {
		byte[] data = UrlBuilder.readChapterBytes(b.bookId, String.valueOf(chapter));
		return new String(data, EncodingDetector.detectEncoding(data));
	}

	@Test
	public void browsePickAndImportATxtFile() throws Exception {
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), path());
		tap("novels");
		assertEquals(novels.getPath(), path());
		assertEquals("..", row(0));
		assertEquals("cover.jpg", row(1));
		tap("sub");
		assertEquals(new File(novels, "sub").getPath(), path());
		// Inside a subfolder, onKeyDown must return true for Back, consuming the key to go up one
		// level.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(novels.getPath(), path());
		tap("..");
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), path());
		tap("novels");

		// A file without the .txt suffix gives the txt_only toast.
		tap("cover.jpg");
		assertEquals(activity.getString(R.string.txt_only), ShadowToast.getTextOfLatestToast());

		AlertDialog dlg = confirm("story.txt");
		EditText name = (EditText) dlg.findViewById(R.id.import_book_name);
		// The name field starts as the file name without its .txt suffix.
		assertEquals("story", name.getText().toString());
		assertEquals(activity.getString(R.string.import_book_success_msg), importNow(dlg));
		Book book = shelfBook("story");
		assertNotNull(book);
		assertEquals(6, book.bookStatus);
		assertEquals(2, book.chapterCount);
		assertEquals("第二章 云涌", BookDataStore.queryChapterItem(activity.getContentResolver(), book.bookId, "2").chapterName);
		// A body line after a heading is expected to begin with an ideographic space (U+3000).
		assertTrue(chapterText(book, 1).startsWith("第一章 风起\n　" + LINE));

		// Picking a file already on the shelf shows download_again_msg with the name field hidden,
		// and confirming must not add a second entry.
		dlg = confirm("story.txt");
		assertEquals(activity.getString(R.string.download_again_msg),
				((TextView) dlg.findViewById(R.id.dlg_msg)).getText().toString());
		assertEquals(View.GONE, dlg.findViewById(R.id.import_book_name).getVisibility());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, BookItemMng.getInstance(activity).getLocalBookItems().size());
	}

	@Test
	public void emptyFileFailsToImport() throws Exception {
		tap("novels");
		// A zero-byte file must end with the failure toast.
		assertEquals(activity.getString(R.string.import_book_fail_msg), importNow(confirm("empty.txt")));
	}

	@Test
	public void gbkAndUtf8FilesReadBackAlike() throws Exception {
		tap("novels");
		importNow(confirm("story.txt"));
		// No name is typed, so the second book takes the default name story_gbk.
		importNow(confirm("story_gbk.txt"));
		Book utf8 = shelfBook("story");
		Book gbk = shelfBook("story_gbk");
		assertEquals(2, gbk.chapterCount);
		for (int c = 1; c <= 2; c++) {
			assertEquals(chapterText(utf8, c), chapterText(gbk, c));
		}
		assertTrue(chapterText(gbk, 2).startsWith("第二章 云涌\n　" + LINE));
	}
}
