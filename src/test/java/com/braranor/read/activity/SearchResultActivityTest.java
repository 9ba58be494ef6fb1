/*
 * Tests the shelf search screen. Books go onto the shelf through BookItemMng, and the activity
 * starts with a search word in its "key" extra. The search helpers wait for the main looper to
 * receive work, run it, and then read the result list. The test checks which books match, which
 * intent a tapped row starts, a second search typed into the edit box, and the empty view shown
 * when nothing matches.
 */
package com.braranor.read.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.PackageHost;
import com.braranor.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	private PackageHost host;
	private SearchResultActivity activity;

	/**
	 * Builds a Book with updateIndex set to "" and adds it to the application's BookItemMng
	 * singleton. The status is stored as given, and it matters: "风起" lists b1 (status 4) but not
	 * b3 (status 1), although b3's title also contains the word.
	 */
	private static void shelve(String id, String name, String author, int status) {
		Book b = new Book();
		b.bookId = id;
		b.bookName = name;
		b.bookAuthor = author;
		b.bookStatus = status;
		b.updateIndex = "";
		BookItemMng.getInstance(RuntimeEnvironment.getApplication()).addLocalBookItem(b);
	}

	@Before
	public void setUp() throws Exception {
		host = new PackageHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Waits until the search thread has posted its refresh, then runs it. */
	private ListView search() throws Exception {
		// Polls up to 400 times at 10 ms, about four seconds, while the main looper has nothing
		// queued, and stops as soon as something arrives. If nothing ever comes, idle() runs
		// nothing and the assertions fail instead of hanging.
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.id_content_list);
	}

	private ListView search(String word) throws Exception {
		((EditText) activity.findViewById(R.id.edit)).setText(word);
		// The click starts a new search with the text just put in the edit box.
		activity.findViewById(R.id.search).performClick();
		return search();
	}

	@Test
	public void findsShelfBooksByTitleOrAuthorWord() throws Exception {
		shelve("b1", "风起云涌", "李白", 4);
		shelve("b2", "Night Train", "Ann Lee", 6);
		shelve("b3", "风起之时", "杜甫", 1);
		// The first word arrives through the "key" extra, so the first search runs when the
		// activity starts, with no click.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", "风起");
		activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = search();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("b1", ((Book) list.getAdapter().getItem(0)).bookId);
		// A tapped row must open BookReaderActivity with the book's id under "bi".
		list.performItemClick(null, 0, 0);
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("b1", read.getStringExtra("bi"));

		list = search("Lee");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("b2", ((Book) list.getAdapter().getItem(0)).bookId);

		// With no match, the empty text is shown and the list is made INVISIBLE, not GONE.
		list = search("nothing");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text_id).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
	}
}
