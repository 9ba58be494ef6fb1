/*
 * Feeds UserListManager's rating, user and event parsers an XML result page and checks the list
 * each one returns. page() wraps each field string in an element named after the record type, so
 * each field string becomes one record. Its total element is always 2, while EMPTY has a total of
 * 0 and no records. Every parser is also given EMPTY and must return an empty list.
 */
package com.braranor.read;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rating, user and event list parsers on a page with several records and on an empty page. */
@RunWith(RobolectricTestRunner.class)
public class UserListParsersTest {
	private static final byte[] EMPTY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n\t<total>0</total>\n</result>\n".getBytes(UTF_8);

	private static byte[] page(String record, String... fields) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n\t<total>2</total>\n");
		for (String f : fields)
			sb.append('<').append(record).append(">\n").append(f).append("</").append(record).append(">\n");
		return sb.append("</result>\n").toString().getBytes(UTF_8);
	}

	@Test
	public void ratingsKeepEachRecordsFieldsInTheirBookDetailSlots() {
		// The second rating lacks most fields and must still come back as the second entry.
		List<?> l = UserListManager.parseRatings(page("rating",
				"\t<eventId>7</eventId>\n\t<userId> 2001 </userId>\n\t<userName>Ada</userName>\n\t<userIcon>3</userIcon>\n\t<score>5</score>\n"
						+ "\t<rspGood>2</rspGood>\n\t<rspBad>1</rspBad>\n\t<content>Kind.</content>\n\t<time>2026-01-02 03:04:05</time>\n",
				"\t<eventId>8</eventId>\n\t<userId>2002</userId>\n\t<userName>Bo</userName>\n\t<score>4</score>\n"), null);
		assertEquals(2, l.size());
		// Ratings are stored in BookDetail's slots: eventId in bookId, userId (with its spaces
		// trimmed) in bookName, userName in authorName, userIcon in coverName, score in status,
		// rspGood in size, rspBad in price, content in desc and time in updatedTime.
		BookDetail ada = (BookDetail) l.get(0);
		assertEquals("7", ada.bookId);
		assertEquals("2001", ada.bookName);
		assertEquals("Ada", ada.authorName);
		assertEquals("3", ada.coverName);
		assertEquals(5, (int) ada.status);
		assertEquals(2, (int) ada.size);
		assertEquals(1, (int) ada.price);
		assertEquals("Kind.", ada.desc);
		assertEquals("2026-01-02 03:04:05", ada.updatedTime);
		assertEquals("8", ((BookDetail) l.get(1)).bookId);
		assertTrue(UserListManager.parseRatings(EMPTY, null).isEmpty());
	}

	@Test
	public void usersAndEventsReadEveryRecordOfAPage() {
		// The second user carries only id, name and icon, yet it is read as the second item with
		// its own icon.
		List<?> users = UserListManager.parseUsers(page("user",
				"\t<id>2001</id>\n\t<name>Ada</name>\n\t<icon>3</icon>\n\t<fans>2</fans>\n\t<bookId>101</bookId>\n\t<bookName>The Lantern Keeper</bookName>\n",
				"\t<id>2002</id>\n\t<name>Bo</name>\n\t<icon>5</icon>\n"), null);
		assertEquals(2, users.size());
		UserItem ada = (UserItem) users.get(0);
		assertEquals("Ada", ada.name);
		assertEquals("3", ada.icon);
		assertEquals("2", ada.fans);
		assertEquals("101", ada.bookId);
		assertEquals("5", ((UserItem) users.get(1)).icon);
		assertTrue(UserListManager.parseUsers(EMPTY, null).isEmpty());

		// Events are read into EventInfo; the second event has only eventId, eventName and bookId.
		List<?> events = UserListManager.parseEvents(page("event",
				"\t<eventId>1</eventId>\n\t<eventName>rating</eventName>\n\t<bookId>101</bookId>\n\t<bookName>The Lantern Keeper</bookName>\n\t<rating>5</rating>\n\t<content>Kind.</content>\n",
				"\t<eventId>2</eventId>\n\t<eventName>recommend</eventName>\n\t<bookId>103</bookId>\n"), null);
		assertEquals(2, events.size());
		EventInfo first = (EventInfo) events.get(0);
		assertEquals("rating", first.eventName);
		assertEquals("The Lantern Keeper", first.bookName);
		assertEquals("Kind.", first.content);
		assertEquals("103", ((EventInfo) events.get(1)).bookId);
		assertTrue(UserListManager.parseEvents(EMPTY, null).isEmpty());
	}
}
