/*
 * Stand-in for the book and fun backend, which can't be had. One small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the /book/... and /fun/... paths built by UrlBuilder and
 * FunUrlBuilder, in the XML that the clients' parsers read, from the data set in data.txt beside
 * it. What clients post is kept for the life of the server object. Written from the clients' own
 * URL builders and parsers only.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every path runs through handle, which merges the query and any form body into one map and calls
 * route while holding this object's lock. All maps, lists and counters below are therefore changed
 * by one request at a time. Only ranges is meant to be read from outside that lock.
 */
public final class StubServer implements HttpHandler {
	private static final String XML = "text/xml; charset=UTF-8";
	/**
	 * Milliseconds in a day; items and events store ages in whole days, and times are rebuilt as
	 * now minus days * DAY.
	 */
	private static final long DAY = 86400000L;

	/** A book, or a fun item (fun == true: owner is a user id, chapters are its pictures). */
	static final class Item {
		/**
		 * days is the age of the last update in days (0 means updated today); up and down are fun
		 * votes, dl counts full zip downloads and lastDl is the time of the latest one in
		 * milliseconds.
		 */
		boolean fun, finished;
		String id, cat, owner, name, text;
		int price, days, up, down, dl;
		long lastDl;
		/**
		 * Each entry is {title, text} for a book chapter, or the two fields of a pic line for a
		 * fun item; position i in this list is chapter or picture i + 1.
		 */
		final List<String[]> chapters = new ArrayList<>();
	}

	static final class User {
		String id, name, icon, cm, acode, joinCode;
		int money;
		/**
		 * follows holds followed user ids and favs holds fun item ids; fans are not stored but
		 * found by scanning every user's follows.
		 */
		final Set<String> follows = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
		/**
		 * Book id to {chapter, offset} of the reading position; ids from data.txt and from a full
		 * download start at {1, 0}.
		 */
		final Map<String, int[]> shelf = new LinkedHashMap<>();
		/**
		 * income rows are {seq, points, time, desc}, deals rows {bookId, time, price}. contacts
		 * rows are whole split contact lines: [1] id, [2] name, [3] phone, [4] email, [5] linked
		 * user id, [6] status ("0" new, "1" invited, "2" joined), [7] time, [8] invite code.
		 */
		final List<String[]> income = new ArrayList<>(), deals = new ArrayList<>(), contacts = new ArrayList<>();
	}

	static final class Event {
		boolean fun;
		String id, user, item, ct;
		/**
		 * Book et 1 is a recommendation and 2 a rating; fun et 2 to 6 are comment, up, down,
		 * favourite and unfavourite, as eventName maps them. ra is a 0 to 5 score.
		 */
		int et, ra, good, bad, reports;
		long time;
	}

	/** A refused request: status in an XML reply, or HTTP 404 for a download. */
	static final class Fail extends RuntimeException {
		/**
		 * Status codes in use: 1 bad or missing parameter, 2 unknown item, event or contact, 3
		 * unknown user, 4 too few points, 5 no viewer.
		 */
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	/**
	 * Both bound servers share this one handler and all of its state; port is taken from the
	 * first.
	 */
	private final List<HttpServer> servers = new ArrayList<>();
	private int port;
	/** The Range header of each book zip request and the book's id, in order (tests read it). */
	public final List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
	/**
	 * Both keyed by id, holding the whole split line: [1] id, [2] parent id, [3] name.
	 */
	private final Map<String, String[]> cats = new LinkedHashMap<>(), types = new LinkedHashMap<>();
	private final Map<String, String> authors = new HashMap<>();
	private final Map<String, Item> books = new LinkedHashMap<>(), funs = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Event> events = new ArrayList<>();
	private final List<String[]> contacts = new ArrayList<>(), mps = new ArrayList<>();
	/**
	 * Keyword to search count; filter adds to it and getHotKeyList reads it.
	 */
	private final Map<String, Integer> searches = new HashMap<>();
	private final Random random = new Random();
	/**
	 * me is reset at the start of each routed request to that request's viewer, and helpers read
	 * it through me().
	 */
	private User lastLogon, me;
	/**
	 * offeredVersion stays null until offerVersion is called, and logon offers no update while it
	 * is null.
	 */
	private String offeredVersion, adcfg;
	/**
	 * Account ids from logon start at 10001 and rise by one per logon; event ids rise by one per
	 * event, loaded ones included.
	 */
	private int nextUser = 10001, nextEvent = 1;

	/** Starts a server on 127.0.0.1:port (0 picks a free port); it also takes port 80 when free. */
	public static StubServer start(int port) throws IOException {
		// Data must be loaded before binding, so no request can be routed while the maps are still
		// being filled.
		StubServer s = new StubServer();
		s.load();
		s.bind(port);
		// When the chosen port is already 80, no second bind is made.
		if (s.port != 80) {
			try {
				s.bind(80);
			} catch (IOException e) {
				// another server holds it: the hosts fixed in code reach that one
			}
		}
		return s;
	}

	public static void main(String[] args) throws IOException {
		// Without an argument the server listens on 8080.
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on " + s.host());
	}

	public int port() {
		return port;
	}

	/** The value for the conf row uclient_framework_cfg/server_host. */
	public String host() {
		// Also used to build absolute URLs in logon replies and in each book's property.xml.
		return "127.0.0.1:" + port;
	}

	public void stop() {
		// A delay of 0 stops each server without waiting for exchanges that are still open.
		for (HttpServer h : servers) h.stop(0);
	}

	/** The only way to add points: a test's own call. */
	public synchronized void addPoints(String userId, int points, String desc) {
		// An unknown id throws Fail to the caller, and nothing changes.
		User u = user(userId);
		u.money += points;
		// The sequence number is the row's 1-based position, so the first grant gets "1".
		u.income.add(new String[] {String.valueOf(u.income.size() + 1), String.valueOf(points), now(), desc});
	}

	/** A serial book's new chapter, as its source would add it: the book is updated now. */
	public synchronized void addChapter(String bookId, String title, String text) {
		Item it = item(false, bookId);
		it.chapters.add(new String[] {title, text});
		// getBookUpdateList reports a book when it has more chapters than the client sends, and
		// days 0 makes the book count as updated today in filters and sorts.
		it.days = 0;
	}

	/** A newer version of the apps: later logons offer it (a test's own call). */
	public synchronized void offerVersion(String version) {
		offeredVersion = version;
	}

	/** The account that logged on last; requests without its cookies act for it. */
	public synchronized String lastUserId() {
		// Null before any logon.
		return lastLogon == null ? null : lastLogon.id;
	}

	private void bind(int p) throws IOException {
		// Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
		// default.
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
		h.createContext("/", this);
		h.start();
		servers.add(h);
		// Later binds keep the port of the first, which is the one port() and host() report.
		if (servers.size() == 1) port = h.getAddress().getPort();
	}

	private void load() throws IOException {
		// Each line of data.txt is fields split on "|", and the first field names the record kind.
		// Lines that refer to items or users (ch, pic, user shelves are exempt, follow, event)
		// must come after those records, because item() and user() throw Fail for ids not yet
		// loaded.
		BufferedReader r = new BufferedReader(new InputStreamReader(StubServer.class.getResourceAsStream("data.txt"), UTF_8));
		for (String line; (line = r.readLine()) != null;) {
			// A limit of -1 keeps trailing empty fields, so indexes like f[8] exist even when the
			// line ends in empty fields.
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "cat": cats.put(f[1], f); break;
			case "type": types.put(f[1], f); break;
			case "author": authors.put(f[1], f[2]); break;
			case "book":
			case "fun": {
				Item it = new Item();
				it.fun = f[0].equals("fun");
				it.id = f[1]; it.cat = f[2]; it.owner = f[3]; it.name = f[4];
				it.finished = f[5].equals("1");
				it.price = Integer.parseInt(f[6]);
				it.days = Integer.parseInt(f[7]);
				it.text = f[8];
				(it.fun ? funs : books).put(it.id, it);
				break;
			}
			case "ch":
			case "pic": item(f[0].equals("pic"), f[1]).chapters.add(new String[] {f[2], f[3]}); break;
			case "user": {
				User u = newUser(f[1], f[2], f[3]);
				for (String b : f[4].split(",")) {
					// Comma-separated shelf ids, each at chapter 1, offset 0.
					u.shelf.put(b, new int[] {1, 0});
				}
				break;
			}
			case "follow": user(f[1]).follows.add(f[2]); break;
			// addEvent stamps the current time, and the last field pulls it back by that many
			// days; for example 3 makes the event three days old.
			case "event": addEvent(user(f[1]), f[2].equals("f"), f[3], Integer.parseInt(f[4]), Integer.parseInt(f[5]), f[6]).time -= Integer.parseInt(f[7]) * DAY; break;
			case "contact": contacts.add(f); break;
			case "mp": mps.add(f); break;
			case "adcfg": adcfg = f[1]; break;
			default: break;
			}
		}
		r.close();
		// addEvent inserts at the front, so loaded events would come out in reverse file order;
		// sorting by time, newest first, sets the order that every event list below relies on.
		events.sort(Comparator.comparingLong(e -> -e.time));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			// The body is read before taking the lock so a slow upload does not hold up other
			// requests.
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			// Form fields are merged after the query, so a key present in both takes the body's
			// value.
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, UTF_8)));
			synchronized (this) {
				route(ex, path, q, body);
			}
		} catch (Fail f) {
			// These three paths reply with plain text and HTTP 404 on refusal; every other path
			// gets a 200 XML reply carrying the Fail's status and message.
			if (path.contains("downloadFile") || path.startsWith("/usericon/") || path.contains("reportInviteCode")) {
				send(ex, 404, "text/plain", f.getMessage().getBytes(UTF_8));
			} else {
				send(ex, 200, XML, new Xml().tag("status", f.status).tag("msg", f.getMessage()).done());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Anything other than Fail becomes HTTP 500 with the exception text.
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
		boolean fun = path.startsWith("/fun/");
		// op is the last path segment without ".action"; for example "/book/getBookList.action"
		// gives "getBookList".
		String op = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
		if (path.startsWith("/usericon/")) {
			send(ex, 200, "image/png", png(48, 48, op));
			return;
		}
		if (op.endsWith(".apk")) {
			// the app's update package: its bytes are a placeholder
			send(ex, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
			return;
		}
		if (path.startsWith("/adcfg/")) {
			// the banner settings, in the form BannerAdManager parses
			send(ex, 200, "text/plain; charset=UTF-8", adcfg.getBytes(UTF_8));
			return;
		}
		// Past the icon, package and ad paths, only /book/ and /fun/ paths are routed.
		if (!fun && !path.startsWith("/book/")) {
			send(ex, 404, "text/plain", "no such path".getBytes(UTF_8));
			return;
		}
		Map<String, Item> all = fun ? funs : books;
		// Set before the switch so every case and helper sees this request's viewer.
		me = viewer(ex);
		Xml x = new Xml();
		switch (op) {
		case "clientLogon": logon(ex, x, fun); break;
		case "downloadFile": download(ex, q, fun, me); return;
		case "getCategoryList":
		case "getFunTypeList":
			for (String[] c : (fun ? types : cats).values()) {
				// A category whose id is "0" counts every item, and each other one counts only the
				// items in it.
				long n = all.values().stream().filter(it -> c[1].equals("0") || it.cat.equals(c[1])).count();
				x.open("category").tag("id", c[1]).tag("pId", c[2]).tag("name", c[3]).tag("isChecked", true).tag("bookNum", n).close("category");
			}
			break;
		case "getHotKeyList": {
			Map<String, Integer> keys = new LinkedHashMap<>(searches);
			// Type names that nobody has searched yet join at count 0, while putIfAbsent keeps
			// real counts.
			for (String[] t : types.values()) if (!t[1].equals("0")) keys.putIfAbsent(t[3], 0);
			// Sorted by count, highest first, and cut to mc entries (100 by default).
			keys.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(num(q, "mc", 100))
					.forEach(e -> x.open("key").tag("name", e.getKey()).tag("count", e.getValue()).close("key"));
			break;
		}
		// q is null, so the item is written alone, with no total tag and no paging.
		case "getBook": items(x, List.of(item(fun, req(q, "bi"))), null, me); break;
		case "getBookList":
		case "getFunList": items(x, filter(fun, q), q, me); break;
		case "getBookUpdateList": {
			List<Item> l = new ArrayList<>();
			// data is "id:count" pairs; for example "b1:3" lists b1 only if it has more than 3
			// chapters. Unknown ids are skipped, but a malformed pair refuses the whole request
			// with status 1.
			for (String kv : req(q, "data").split(",")) {
				String[] p = kv.split(":");
				if (p.length != 2 || !p[1].matches("\\d+")) throw new Fail(1, "bad data: " + kv);
				Item b = books.get(p[0]);
				if (b != null && b.chapters.size() > Integer.parseInt(p[1])) l.add(b);
			}
			items(x, l, q, me);
			break;
		}
		case "getUserBookList": {
			User t = q.containsKey("tu") ? user(q.get("tu")) : me();
			List<Item> l = new ArrayList<>();
			// Fun lists show the target's favourites, and book lists show the shelf in the order
			// it was filled.
			for (String id : fun ? t.favs : t.shelf.keySet()) l.add(item(fun, id));
			items(x, l, q, t);
			break;
		}
		case "uploadUserData": upload(me(), new String(body, UTF_8)); x.tag("status", 0).tag("msg", "ok"); break;
		case "addEvent": {
			Item it = item(fun, req(q, fun ? "fi" : "bi"));
			int et = num(q, "et", 0), ra = num(q, "ra", 0);
			// Fun items take et 2 to 6 and books take 1 or 2; the item is looked up first, so an
			// unknown id gives status 2 even with a bad et.
			if (fun ? et < 2 || et > 6 : et < 1 || et > 2) throw new Fail(1, "bad et: " + et);
			if (ra < 0 || ra > 5) throw new Fail(1, "bad ra: " + ra);
			User u = me();
			addEvent(u, fun, it.id, et, ra, q.get("ct"));
			if (et == 3) it.up++;
			if (et == 4) it.down++;
			if (et == 5) u.favs.add(it.id);
			if (et == 6) u.favs.remove(it.id);
			x.tag("status", 0).tag("msg", "ok");
			break;
		}
		case "getRatingList": {
			Item it = item(fun, req(q, fun ? "fi" : "bi"));
			// Books read the type from et (1 to 4) and fun items from hn (0 to 4), both with a
			// default of 1.
			int t = num(q, fun ? "hn" : "et", 1);
			if (t < (fun ? 0 : 1) || t > 4) throw new Fail(1, "bad list type: " + t);
			// An even type other than 0 limits the list to events by users the viewer follows, so
			// it needs a viewer.
			User u = t > 0 && t % 2 == 0 ? me() : null;
			// Fun lists always show comments (et 2); book types 1 and 2 show ratings and 3 and 4
			// show recommendations. For example, book et=4 gives recommendations by followed
			// users.
			List<Event> l = events(fun, it.id, fun || t <= 2 ? 2 : 1);
			l.removeIf(e -> u != null && !u.follows.contains(e.user));
			page(x, l, q, e -> {
				User w = users.get(e.user);
				x.open("rating").tag("eventId", e.id).tag("userId", w.id).tag("userName", w.name).tag("userIcon", w.icon).tag("score", e.ra)
						.tag("rspGood", e.good).tag("rspBad", e.bad).tag("reports", e.reports).tag("content", e.ct).tag("time", time(e.time)).tag("ratingSeq", l.indexOf(e) + 1).close("rating");
			});
			break;
		}
		case "updateRatingRsp": {
			int rs = num(q, "rs", 0);
			// The event is looked up before rs is checked, so an unknown ei gives status 2 even
			// when rs is also bad.
			Event e = events.stream().filter(v -> v.id.equals(q.get("ei"))).findFirst().orElseThrow(() -> new Fail(2, "unknown event: " + q.get("ei")));
			if (rs < 1 || rs > 3) throw new Fail(1, "bad rs: " + rs);
			if (rs == 1) e.good++; else if (rs == 2) e.bad++; else e.reports++;
			x.tag("status", 0).tag("msg", "ok");
			break;
		}
		case "getBookUserList": {
			Item it = item(fun, req(q, "bi"));
			int rs = num(q, "rs", 0);
			if (rs < 0 || rs > 3) throw new Fail(1, "bad rs: " + rs);
			Set<User> l = new LinkedHashSet<>();
			// Parsed as rs == 2 || (rs == 3 && !fun). For books, 2 lists shelf holders and 3 lists
			// buyers; for fun items, 2 lists those who keep it as a favourite.
			if (rs == 2 || rs == 3 && !fun) {
				// read (on the shelf, or a fun item kept as favourite) or bought
				users.values().stream().filter(u -> rs == 3 ? bought(u, it.id) != null : fun ? u.favs.contains(it.id) : u.shelf.containsKey(it.id)).forEach(l::add);
			} else {
				// book: rated, recommended; fun: commented, up-voted, down-voted
				events(fun, it.id, fun ? new int[] {2, 3, 0, 4}[rs] : 2 - rs).forEach(e -> l.add(users.get(e.user)));
			}
			// The LinkedHashSet lists each user once, at the position of their newest event.
			page(x, new ArrayList<>(l), q, u -> userRec(x, u, null));
			break;
		}
		case "getTopUserList": {
			int uo = num(q, "uo", 1);
			List<User> l = new ArrayList<>(users.values());
			// uo 1 sorts by hot, 2 by recent events, 3 by fan count, and any other value by shelf
			// size; reversed makes each one highest first.
			Comparator<User> c = uo == 1 ? Comparator.comparingInt(this::hot) : uo == 2 ? Comparator.comparingInt(this::recent)
					: uo == 3 ? Comparator.comparingInt(u -> fans(u).size()) : Comparator.comparingInt(u -> u.shelf.size());
			l.sort(c.reversed());
			page(x, l, q, u -> userRec(x, u, null));
			break;
		}
		case "getUserAdvanceInfo": {
			String id = q.containsKey("tu") ? q.get("tu") : q.get("ta");
			User t = id == null ? me() : user(id);
			// Rank is one plus the number of users strictly hotter, so tied users share a rank.
			int pos = 1 + (int) users.values().stream().filter(u -> hot(u) > hot(t)).count();
			long posts = funs.values().stream().filter(f -> f.owner.equals(t.id)).count();
			x.tag("userId", t.id).tag("name", t.name).tag("icon", t.icon).tag("hotPos", pos).tag("isFriend", me != null && me.follows.contains(t.id))
					.tag("totalHot", hot(t)).tag("friends", t.follows.size()).tag("fans", fans(t).size()).tag("funPostNum", posts)
					.tag("funHavedNum", t.favs.size()).tag("ratingNum", count(t, 2)).tag("recNum", count(t, 1));
			break;
		}
		case "getUserFollowList": {
			int rs = num(q, "rs", 0);
			// Without tu this is the viewer's feed: rs 1 gives events by followed users and rs 3
			// gives every event of this kind. Each event is written as a user record carrying the
			// event's fields.
			if (!q.containsKey("tu")) {
				if (rs != 1 && rs != 3) throw new Fail(1, "bad rs: " + rs);
				User u = me();
				List<Event> l = new ArrayList<>();
				for (Event e : events) if (e.fun == fun && (rs == 3 || u.follows.contains(e.user))) l.add(e);
				page(x, l, q, e -> userRec(x, users.get(e.user), e));
				break;
			}
			User t = user(q.get("tu"));
			// With tu, rs 1 lists whom the target follows, 2 its fans, and 4 the target alone.
			if (rs < 1 || rs == 3 || rs > 4) throw new Fail(1, "bad rs: " + rs);
			List<User> l = new ArrayList<>();
			if (rs == 1) t.follows.forEach(id -> l.add(users.get(id)));
			if (rs == 2) l.addAll(fans(t));
			if (rs == 4) l.add(t);
			page(x, l, q, u -> userRec(x, u, null));
			break;
		}
		case "updateUserFriendStatus": {
			User u = me();
			int tp = num(q, "tp", 0);
			if (tp != 1 && tp != 2) throw new Fail(1, "bad tp: " + tp);
			for (String id : req(q, "ul").split(",")) {
				User t = user(id);
				// Following oneself is ignored, and the set ignores repeats. An unknown id in ul
				// stops the loop with status 3, and the ids before it stay applied.
				if (tp == 1 && t != u) u.follows.add(t.id);
				if (tp == 2) u.follows.remove(t.id);
			}
			x.tag("status", 0).tag("msg", "ok");
			break;
		}
		case "getUserEventList": {
			User t = user(req(q, "tu"));
			List<Event> l = new ArrayList<>();
			for (Event e : events) if (e.fun == fun && e.user.equals(t.id)) l.add(e);
			page(x, l, q, e -> x.open("event").tag("eventId", e.id).tag("eventName", eventName(e)).tag("eventType", e.et).tag("userId", t.id)
					.tag("userName", t.name).tag("bookId", e.item).tag("bookName", item(e.fun, e.item).name).tag("rating", e.ra).tag("rspGood", e.good)
					.tag("rspBad", e.bad).tag("content", e.ct).tag("time", time(e.time)).close("event"));
			break;
		}
		case "getUserContactList": contacts(x, me().contacts); break;
		case "updateContactInviteStatus": {
			User u = me();
			for (String id : req(q, "cl").split(",")) {
				// Each viewer edits its own contact copies made at logon, so marking one as
				// invited touches no other account.
				String[] c = contact(u, id);
				c[6] = "1";
				c[7] = now();
				c[8] = u.acode;
			}
			contacts(x, u.contacts);
			break;
		}
		case "reportInviteCode": {
			String code = req(q, "jc");
			User from = users.values().stream().filter(u -> code.equals(u.acode)).findFirst().orElseThrow(() -> new Fail(2, "unknown invite code: " + code));
			// Stores the code so that a later reportContactId can find the inviter.
			me().joinCode = code;
			List<String[]> l = new ArrayList<>(from.contacts);
			// Keeps only the inviter's contacts that were marked invited under this code.
			l.removeIf(c -> !code.equals(c[8]) || !"1".equals(c[6]));
			contacts(x, l);
			break;
		}
		case "reportContactId": {
			User u = me();
			// Needs a reportInviteCode earlier in this account's life; without one, status 2.
			User from = users.values().stream().filter(v -> v.acode != null && v.acode.equals(u.joinCode)).findFirst().orElseThrow(() -> new Fail(2, "no invite code reported"));
			String[] c = contact(from, req(q, "ci"));
			// Links the inviter's contact row to the viewer and sets it to joined ("2").
			c[5] = u.id;
			c[6] = "2";
			x.tag("status", 0).tag("msg", "ok");
			break;
		}
		case "getIncomeList": {
			User u = me();
			x.tag("money", u.money);
			for (String[] i : u.income) x.open("income").tag("id", i[0]).tag("count", i[1]).tag("time", i[2]).tag("desc", i[3]).close("income");
			break;
		}
		case "getRmBookAdList":
			for (String[] d : me().deals) x.open("deal").tag("bookId", d[0]).tag("bookName", item(fun, d[0]).name).tag("time", d[1]).tag("price", d[2]).close("deal");
			break;
		case "rmBookAd": {
			Item it = item(fun, req(q, "bi"));
			User u = me();
			// A book that is already bought is not charged again. For example, with 30 points and
			// price 20 the first call leaves 10, and a repeat call still leaves 10.
			if (bought(u, it.id) == null) {
				if (u.money < it.price) throw new Fail(4, "not enough points: " + u.money + " < " + it.price);
				u.money -= it.price;
				u.deals.add(new String[] {it.id, now(), String.valueOf(it.price)});
			}
			x.tag("status", 0).tag("msg", "ok").tag("money", u.money);
			break;
		}
		case "getMpList":
			for (String[] m : mps) x.open("mp").tag("id", m[1]).tag("money", m[2]).tag("action", 0).tag("desc", m[3]).close("mp");
			break;
		default:
			send(ex, 404, "text/plain", ("no such path: " + path).getBytes(UTF_8));
			return;
		}
		// Every case that breaks out of the switch ends here with a 200 XML reply; download and
		// the default case have already replied.
		send(ex, 200, XML, x.done());
	}

	private void logon(HttpExchange ex, Xml x, boolean fun) {
		// Each logon makes a new account; no earlier account is reused.
		User u = newUser(String.valueOf(nextUser++), null, null);
		u.name = "guest" + u.id;
		// The icon is chosen from 1 to 8 by id; for example 10001 gives 1 + 1 = 2.
		u.icon = String.valueOf(1 + Integer.parseInt(u.id) % 8);
		// viewer accepts a ui cookie only together with this random cm value.
		u.cm = Long.toHexString(random.nextLong());
		// Each account gets its own copies of the contact rows, so status changes stay per
		// account.
		for (String[] c : contacts) u.contacts.add(c.clone());
		// From now on, requests without matching cookies act for this account.
		lastLogon = u;
		String expires = "; expires=Fri, 01-Jan-2038 00:00:00 GMT; path=/";
		ex.getResponseHeaders().add("Set-Cookie", "ui=" + u.id + expires);
		ex.getResponseHeaders().add("Set-Cookie", "cm=" + u.cm + expires);
		ex.getResponseHeaders().add("Set-Cookie", "ti=" + System.currentTimeMillis() / 1000 + expires);
		x.tag("status", 0).tag("msg", "ok").tag("userid", u.id).tag("usertype", 1).tag("sysiconid", u.icon).tag("username", u.name)
				.tag("nickname", u.name).tag("email", "").tag("emailstatus", 0).tag("phone", "").tag("phonestatus", 0).tag("money", u.money)
				.tag("acode", u.acode).tag("latver", offeredVersion == null ? "" : offeredVersion).tag("latdes", "").tag("toup", offeredVersion != null)
				.tag("forceup", false).tag("url", offeredVersion == null ? "" : "http://" + host() + (fun ? "/fun/" : "/book/") + "client-" + offeredVersion + ".apk")
				.tag("rurl", "").tag("upgradebonus", 0).tag("toshowadvfromtime", 0);
		if (!fun) x.tag("funurl", "");
	}

	private void download(HttpExchange ex, Map<String, String> q, boolean fun, User me) throws IOException {
		if (fun && q.containsKey("fi")) {
			Item f = item(true, q.get("fi"));
			int w = 320;
			// The width is carried in a parameter name such as iw480, not in its value. That gives
			// a 480 by 360 picture; without such a key it is 320 by 240.
			for (String k : q.keySet()) if (k.matches("iw\\d+")) w = Integer.parseInt(k.substring(2));
			send(ex, 200, "image/png", png(w, w * 3 / 4, f.id + q.get("in")));
			return;
		}
		Item b = item(fun, req(q, "id"));
		int m = num(q, "m", 0), c = num(q, "c", 1);
		// Chapter c must be at least 1; the upper bound is checked only for a single chapter (m
		// 2). For m 5, a c past the end gives a zip holding only property.xml.
		if (c < 1 || m == 2 && c > b.chapters.size()) throw new Fail(1, "no chapter " + c);
		switch (m) {
		case 1: send(ex, 200, "image/png", png(num(q, "w", 136), num(q, "h", 166), b.id)); break;
		case 2: send(ex, 200, "text/plain; charset=UTF-8", b.chapters.get(c - 1)[1].getBytes(UTF_8)); break;
		case 3:
		case 5: {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bo)) {
				z.putNextEntry(new ZipEntry("property.xml"));
				z.write(property(b));
				// m 3 zips the whole book and m 5 zips from chapter c to the end; entries are
				// named i.txt to match property.xml.
				for (int i = m == 3 ? 1 : c; i <= b.chapters.size(); i++) {
					z.putNextEntry(new ZipEntry(i + ".txt"));
					z.write(b.chapters.get(i - 1)[1].getBytes(UTF_8));
				}
			}
			byte[] zip = bo.toByteArray();
			// Only whole-book downloads count toward dl and lastDl, and they put the book on the
			// viewer's shelf at chapter 1 unless it is already there.
			if (m == 3) {
				b.dl++;
				b.lastDl = System.currentTimeMillis();
				if (me != null && !fun) me.shelf.putIfAbsent(b.id, new int[] {1, 0});
			}
			String range = ex.getRequestHeaders().getFirst("Range");
			ranges.add(range + " " + b.id);
			// Only the open form "bytes=N-" is honoured; "bytes=100-" gives from = 100, and any
			// other Range header gets the full zip with 200.
			int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
			if (from >= zip.length) {
				send(ex, 416, "text/plain", new byte[0]);
			} else if (from >= 0) {
				// For a 1000-byte zip and from 100 this reads "bytes 100-999/1000", and the reply
				// holds the last 900 bytes.
				ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
				send(ex, 206, "application/zip", Arrays.copyOfRange(zip, from, zip.length));
			} else {
				send(ex, 200, "application/zip", zip);
			}
			break;
		}
		case 4: send(ex, 200, XML, property(b)); break;
		default: throw new Fail(1, "bad m: " + m);
		}
	}

	private byte[] property(Item b) {
		Xml x = new Xml().tag("srcUrlPre", "http://" + host() + "/src/" + b.id + "/");
		// Chapter ids are 1-based and match the i.txt entry names in the zip.
		for (int i = 1; i <= b.chapters.size(); i++) x.open("chapter").tag("id", i).tag("title", b.chapters.get(i - 1)[0]).tag("url", i + ".html").tag("type", 2).tag("file", i + ".txt").close("chapter");
		return x.done();
	}

	/** Shelf backup from BookItemMng.buildUploadXml: download, update and delete lists. */
	private void upload(User u, String xml) {
		// The \1 back-reference pairs each list's start tag with its own end tag, for example
		// downloadbooklist with /downloadbooklist.
		Matcher list = Pattern.compile("<(download|update|delete)booklist>(.*?)</\\1booklist>", Pattern.DOTALL).matcher(xml);
		if (!xml.contains("<result>")) throw new Fail(1, "bad upload");
		while (list.find()) {
			Matcher b = Pattern.compile("<book>(.*?)</book>", Pattern.DOTALL).matcher(list.group(2));
			while (b.find()) {
				String id = field(b.group(1), "id");
				// Delete entries drop the id whether or not it is on the shelf; download and
				// update entries store a position only for known books.
				if (list.group(1).equals("delete")) {
					u.shelf.remove(id);
				} else if (books.containsKey(id)) {
					// field throws Fail when chapter or offset is missing, and shelf changes made
					// before that point stay applied.
					u.shelf.put(id, new int[] {Integer.parseInt(field(b.group(1), "chapter")), Integer.parseInt(field(b.group(1), "offset"))});
				}
			}
		}
	}

	private List<Item> filter(boolean fun, Map<String, String> q) {
		String kw = q.get("kw"), ci = q.get(fun ? "tl" : "ci"), ai = q.get("ai"), bv = q.get("bv");
		int st = num(q, fun ? "tr" : "bs", 0), ob = num(q, "ob", 0);
		String version = bv == null ? null : item(fun, bv).name;
		// Only non-empty keywords are counted; an empty kw matches every item.
		if (kw != null && !kw.isEmpty()) searches.merge(kw, 1, Integer::sum);
		List<Item> l = new ArrayList<>();
		for (Item it : (fun ? funs : books).values()) {
			String owner = fun ? user(it.owner).name : authors.get(it.owner);
			// Every filter given must pass. kw is matched case-insensitively against name, owner
			// name and text; ci (tl for fun) is a comma list where "" or "0" means any; ai is the
			// owner id; bv keeps items sharing that item's name.
			if (kw != null && !(it.name + " " + owner + " " + it.text).toLowerCase().contains(kw.toLowerCase())
					|| ci != null && !ci.isEmpty() && !ci.equals("0") && !Arrays.asList(ci.split(",")).contains(it.cat)
					|| ai != null && !ai.equals(it.owner) || version != null && !version.equals(it.name)
					|| !fun && (st == 1 && it.lastDl < System.currentTimeMillis() - DAY || st == 2 && it.days > 7)
					|| fun && st > 1 && it.days > (st == 2 ? 1 : st == 3 ? 7 : 30)) {
				continue;
			}
			l.add(it);
		}
		// Fun: ob 2 sorts by up votes and 3 by comment count, both highest first; any other value
		// puts the newest first.
		Comparator<Item> c = fun ? (ob == 2 ? Comparator.comparingInt(it -> -it.up) : ob == 3 ? Comparator.comparingInt(it -> -events(true, it.id, 2).size())
				: Comparator.comparingInt(it -> it.days))
				: switch (ob) {
				case 3 -> Comparator.comparingInt(it -> -it.dl);
				case 4 -> Comparator.comparingInt(it -> -holders(it).size());
				case 5 -> Comparator.comparingInt(it -> it.price);
				case 6 -> Comparator.comparingInt(it -> -kb(it));
				case 7 -> Comparator.comparing((Item it) -> it.id).reversed();
				case 8 -> Comparator.comparingInt(it -> it.days);
				case 9 -> Comparator.comparingLong(it -> -it.lastDl);
				case 10 -> Comparator.comparing(it -> it.name);
				case 11 -> Comparator.comparing(it -> authors.get(it.owner));
				default -> Comparator.comparing(it -> it.id);
				};
		l.sort(c);
		return l;
	}

	/** Books or fun items for viewer me; q == null writes a single record without a total. */
	private void items(Xml x, List<Item> l, Map<String, String> q, User me) {
		// One writer is used for both single and paged output.
		Consumer<Item> w = it -> {
			if (it.fun) {
				User o = user(it.owner);
				x.open("fun").tag("funId", it.id).tag("title", it.name).tag("name", it.name).tag("slogan", it.text).tag("description", it.text).tag("category", it.cat)
						.tag("ownerId", o.id).tag("userId", o.id).tag("userName", o.name).tag("userIcon", o.icon)
						.tag("ratingNum", events(true, it.id, 2).size()).tag("upCount", it.up).tag("downCount", it.down)
						.tag("imgName", it.chapters.isEmpty() ? "" : "1.png").tag("imgCount", it.chapters.size()).tag("time", time(System.currentTimeMillis() - it.days * DAY)).close("fun");
				return;
			}
			List<Event> rs = events(false, it.id, 2);
			int[] pos = me == null ? null : me.shelf.get(it.id);
			// hot adds holders, downloads and ratings; rctHotCount repeats it only for books
			// updated within 7 days.
			int hot = holders(it).size() + it.dl + rs.size(), n = it.chapters.size();
			x.open("book").tag("bookId", it.id).tag("bookName", it.name).tag("catId", it.cat).tag("catName", cats.get(it.cat)[3])
					.tag("authorId", it.owner).tag("authorName", authors.get(it.owner)).tag("bStatus", it.finished ? 1 : 2).tag("desc", it.text)
					.tag("srcName", "stand-in").tag("updatedTime", time(System.currentTimeMillis() - it.days * DAY))
					.tag("srcUpdatedTime", time(System.currentTimeMillis() - it.days * DAY)).tag("allSrcUpdatedTime", time(System.currentTimeMillis() - it.days * DAY))
					.tag("ratings", Math.round(rs.stream().mapToInt(e -> e.ra).average().orElse(0) * 10)).tag("recNum", events(false, it.id, 1).size())
					.tag("ratingsNum", rs.size()).tag("havedNum", holders(it).size())
					.tag("payedNum", users.values().stream().filter(u -> bought(u, it.id) != null).count()).tag("dlNum", it.dl)
					.tag("totalHotCount", hot).tag("rctHotCount", it.days > 7 ? 0 : hot).tag("coverName", it.id + ".png").tag("price", it.price)
					.tag("size", kb(it) + "K").tag("sizekb", kb(it)).tag("cacheLastChaId", n).tag("srcLastChaId", n)
					.tag("srcLastChaName", it.chapters.get(n - 1)[0]).tag("curReadChapterId", pos == null ? 0 : pos[0])
					.tag("curReadPosInChapter", pos == null ? 0 : pos[1]).tag("payForNoAd", me != null && bought(me, it.id) != null).close("book");
		};
		if (q == null) {
			l.forEach(w);
		} else {
			page(x, l, q, w);
		}
	}

	private void userRec(Xml x, User u, Event e) {
		x.open("user").tag("id", u.id).tag("name", u.name).tag("icon", u.icon).tag("totalHot", hot(u)).tag("rctHot", recent(u))
				.tag("friends", u.follows.size()).tag("fans", fans(u).size()).tag("haves", u.shelf.size());
		if (e != null) {
			// The event's fields are added inside the same user element, before it is closed.
			x.tag("time", time(e.time)).tag("bookId", e.item).tag("bookName", item(e.fun, e.item).name).tag("event", eventName(e))
					.tag("content", e.ct).tag("eventId", e.id);
		}
		x.close("user");
	}

	private static void contacts(Xml x, List<String[]> l) {
		for (String[] c : l) {
			x.open("contact").tag("contactId", c[1]).tag("name", c[2]).tag("phone", c[3]).tag("email", c[4]).tag("userId", c[5])
					.tag("time", c[7]).tag("canInvite", c[5].isEmpty() && c[6].equals("0")).tag("status", c[6]).tag("code", c[8]).close("contact");
		}
	}

	private <T> void page(Xml x, List<T> l, Map<String, String> q, Consumer<T> w) {
		// The offset is read from "of", or from "os" when "of" is absent, and the count from "co"
		// (default 1000).
		int of = num(q, q.containsKey("of") ? "of" : "os", 0), co = num(q, "co", 1000);
		if (of < 0 || co < 0) throw new Fail(1, "bad of/co: " + of + "/" + co);
		// total is the full list size before paging.
		x.tag("total", l.size());
		// Bounds are clipped to the list: with 5 entries, of=3 and co=10 give the last two, and
		// of=9 gives none.
		l.subList(Math.min(of, l.size()), Math.min(of + co, l.size())).forEach(w);
	}

	private User newUser(String id, String name, String icon) {
		User u = new User();
		u.id = id;
		u.name = name;
		u.icon = icon;
		// The invite code is derived from the id, for example "INV10001", and reportInviteCode
		// looks users up by it.
		u.acode = "INV" + id;
		users.put(id, u);
		return u;
	}

	private Event addEvent(User u, boolean fun, String item, int et, int ra, String ct) {
		Event e = new Event();
		e.id = String.valueOf(nextEvent++);
		e.user = u.id;
		e.fun = fun;
		// item() refuses unknown ids with status 2 before the event is added.
		e.item = item(fun, item).id;
		e.et = et;
		e.ra = ra;
		e.ct = ct;
		e.time = System.currentTimeMillis();
		// Adding at the front keeps the list newest first, the same order load sets.
		events.add(0, e);
		return e;
	}

	private List<Event> events(boolean fun, String item, int et) {
		List<Event> l = new ArrayList<>();
		for (Event e : events) if (e.fun == fun && e.item.equals(item) && e.et == et) l.add(e);
		return l;
	}

	private static String eventName(Event e) {
		// Fun et 2 to 6 index the array at et - 2; any book et other than 1 is named "rating".
		return e.fun ? new String[] {"comment", "up", "down", "favourite", "unfavourite"}[e.et - 2] : e.et == 1 ? "recommend" : "rating";
	}

	private int count(User u, int et) {
		return (int) events.stream().filter(e -> e.user.equals(u.id) && e.et == et).count();
	}

	private int hot(User u) {
		// Each event counts 1 and each fan 2; for example 3 events and 2 fans give 7.
		return (int) events.stream().filter(e -> e.user.equals(u.id)).count() + 2 * fans(u).size();
	}

	private int recent(User u) {
		// Counts only events from the last seven days.
		return (int) events.stream().filter(e -> e.user.equals(u.id) && e.time > System.currentTimeMillis() - 7 * DAY).count();
	}

	private List<User> fans(User u) {
		List<User> l = new ArrayList<>();
		for (User v : users.values()) if (v.follows.contains(u.id)) l.add(v);
		return l;
	}

	private List<User> holders(Item b) {
		List<User> l = new ArrayList<>();
		for (User u : users.values()) if (u.shelf.containsKey(b.id)) l.add(u);
		return l;
	}

	private static String[] bought(User u, String bookId) {
		return u.deals.stream().filter(d -> d[0].equals(bookId)).findFirst().orElse(null);
	}

	private static int kb(Item b) {
		// One more than the whole kilobytes of UTF-8 chapter text; 3000 bytes give 1 + 2 = 3, and
		// no chapters give 1.
		return 1 + b.chapters.stream().mapToInt(c -> c[1].getBytes(UTF_8).length).sum() / 1024;
	}

	private Item item(boolean fun, String id) {
		Item it = (fun ? funs : books).get(id);
		if (it == null) throw new Fail(2, "unknown " + (fun ? "fun item: " : "book: ") + id);
		return it;
	}

	private User user(String id) {
		User u = users.get(id);
		if (u == null) throw new Fail(3, "unknown user: " + id);
		return u;
	}

	private static String[] contact(User u, String id) {
		return u.contacts.stream().filter(c -> c[1].equals(id)).findFirst().orElseThrow(() -> new Fail(2, "unknown contact: " + id));
	}

	/** The account of the request's ui/cm cookies; without them, the account that logged on last. */
	private User viewer(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			Map<String, String> c = new HashMap<>();
			for (String kv : cookie.split(";")) {
				String[] p = kv.trim().split("=", 2);
				c.put(p[0], p.length > 1 ? p[1] : "");
			}
			User u = users.get(c.get("ui"));
			// The ui cookie selects an account only when its cm cookie equals the one set at that
			// account's logon.
			if (u != null && u.cm != null && u.cm.equals(c.get("cm"))) return u;
		}
		// Null until the first logon, and me() then refuses with status 5.
		return lastLogon;
	}

	private User me() {
		if (me == null) throw new Fail(5, "not logged on");
		return me;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			if (!kv.isEmpty()) {
				// Splits at the first "=", so values may contain "="; a key without "=" maps to
				// "".
				String[] p = kv.split("=", 2);
				m.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
			}
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			// Malformed percent escapes keep the raw text instead of failing the request.
			return s;
		}
	}

	private static String req(Map<String, String> q, String k) {
		String v = q.get(k);
		// An empty value or the literal text "null" counts as missing.
		if (v == null || v.isEmpty() || v.equals("null")) throw new Fail(1, "missing " + k);
		return v;
	}

	private static int num(Map<String, String> q, String k, int dft) {
		String v = q.get(k);
		try {
			// An absent key gives the default, while a non-numeric value refuses with status 1.
			return v == null ? dft : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail(1, "bad " + k + ": " + v);
		}
	}

	private static String field(String xml, String tag) {
		// Takes the first integer in the tag, allowing a minus sign and surrounding whitespace.
		Matcher m = Pattern.compile("<" + tag + ">\\s*(-?\\d+)\\s*</" + tag + ">").matcher(xml);
		if (!m.find()) throw new Fail(1, "bad upload: no " + tag);
		return m.group(1);
	}

	private static String time(long ms) {
		// Formatted in the server's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static String now() {
		return time(System.currentTimeMillis());
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The body length is sent up front, so the reply is a fixed-length one, and close ends the
		// exchange.
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** A solid placeholder PNG, its colour taken from the key. */
	static byte[] png(int w, int h, String key) throws IOException {
		// Both sides are clamped to 1 to 1024 pixels, so a w=0 or w=5000 request still gives a
		// valid image.
		w = Math.max(1, Math.min(w, 1024));
		h = Math.max(1, Math.min(h, 1024));
		// Masking with 0x7f7f7f and setting 0x404040 keeps each channel between 0x40 and 0x7f, so
		// the same key always gives the same mid-dark colour.
		int rgb = key.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			// Each scanline starts with filter byte 0 (none), followed by an RGB triple per pixel.
			byte[] row = new byte[1 + 3 * w];
			for (int i = 0; i < w; i++) {
				row[1 + 3 * i] = (byte) (rgb >> 16);
				row[2 + 3 * i] = (byte) (rgb >> 8);
				row[3 + 3 * i] = (byte) rgb;
			}
			// Every row is the same, so one row buffer is compressed h times; DeflaterOutputStream
			// writes the zlib stream that IDAT holds.
			for (int y = 0; y < h; y++) z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		// 8 bits per channel, colour type 2 (RGB), default compression and filter, no interlace.
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		// The CRC covers the type and data but not the length, as PNG chunks require.
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(ISO_8859_1));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Pretty-printed reply: a line break right after each record's start tag, as the parsers need. */
	static final class Xml {
		/**
		 * Every reply has one result root; done closes it.
		 */
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n");

		Xml tag(String name, Object value) {
			// Escapes &, < and >, which is enough for element text; null becomes an empty element.
			String v = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('\t').append('<').append(name).append('>').append(v).append("</").append(name).append(">\n");
			return this;
		}

		Xml open(String name) {
			sb.append('<').append(name).append(">\n");
			return this;
		}

		Xml close(String name) {
			sb.append("</").append(name).append(">\n");
			return this;
		}

		byte[] done() {
			return sb.append("</result>\n").toString().getBytes(UTF_8);
		}
	}
}
