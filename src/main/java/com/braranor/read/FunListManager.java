package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * The fun list's store: reads the fun lists, the category list and the hot keywords that the
 * service tasks cached, and keeps the chosen category ids, time range and order.
 *
 * The cached replies are record lists read like the book lists (a record starts when text follows
 * its start tag, so a newline must follow it): records fun (key funId, fields named as in
 * BookItem), category (as the book categories: key id; name, info, bookNum, isChecked) and key
 * (name, count), plus total, the item count of the list.
 */
public final class FunListManager {
	private static final Logger log = LoggerFactory.getLogger();

	private static FunListManager instance = null;
	private static Context context;

	private static String catIds = null;
	private static boolean catIdsChanged = false;
	private static Integer dftTimeRange = null;
	private static Integer dftFunOrder = null;
	private static ArrayList categories = null;
	private static ArrayList hotKeywords = null;

	/**
	 * The context is replaced on every call; the saved choices are read on the first.
	 */
	public static FunListManager getInstance(Context context) {
		FunListManager.context = context;
		if (instance == null) {
			instance = new FunListManager();
			SharedPreferences prefs = getPrefs();
			catIds = prefs.getString("dft_catids", null);
			catIdsChanged = prefs.getBoolean("catids_changed", false);
			if (prefs.contains("dft_timerange")) {
				dftTimeRange = prefs.getInt("dft_timerange", 0);
			}
			if (prefs.contains("dft_order")) {
				dftFunOrder = prefs.getInt("dft_order", 0);
			}
		}
		return instance;
	}

	private static SharedPreferences getPrefs() {
		return context.getSharedPreferences("ol_funlist_config", Context.MODE_PRIVATE);
	}

	private static byte[] readCache(String dirName, String fileName) {
		FileCache cache = new FileCache();
		if (!cache.open(dirName, true, System.currentTimeMillis() - 604800000L)) {
			log.errorIfEnabled("fail to open:" + dirName);
			return null;
		}
		return cache.get2(fileName);
	}

	/**
	 * Reads one cached page. Null arguments (and 0 for time range and order) take the saved
	 * defaults, as BookInfoTask does when it fetches the page.
	 */
	public static FunListResult fetchFunList(String sortKey, String category, Integer leftBtnType,
			Integer rightBtnType, int page) {
		if (category == null) {
			category = catIds;
		}
		if (leftBtnType == null || leftBtnType.intValue() == 0) {
			leftBtnType = dftTimeRange;
		}
		if (rightBtnType == null || rightBtnType.intValue() == 0) {
			rightBtnType = dftFunOrder;
		}
		String fileName = FunUrlBuilder.getFunListFileName(sortKey, category, leftBtnType, rightBtnType, page);
		byte[] data = readCache(FunUrlBuilder.getOltDirectory(), fileName);
		if (data == null) {
			log.debug(fileName + " no fun list");
			return null;
		}
		FunListResult result = new FunListResult();
		result.funList = new ArrayList();
		result.totalCount = parse(data, "fun", result.funList);
		return result;
	}

	public static ArrayList parseFunList(byte[] data, String encoding) {
		ArrayList list = new ArrayList();
		parse(data, "fun", list);
		return list;
	}

	/**
	 * Returns the loaded list unless forceLoad is set or none is loaded yet.
	 */
	public static ArrayList loadCategories(boolean forceLoad) {
		if (forceLoad || categories == null) {
			byte[] data = readCache(FunUrlBuilder.getOlpDirectory(), FunUrlBuilder.getFunTypeListFileName());
			if (data != null) {
				categories = new ArrayList();
				parse(data, "category", categories);
			}
		}
		return categories;
	}

	public static ArrayList loadHotKeywords(boolean forceLoad) {
		if (forceLoad || hotKeywords == null) {
			byte[] data = readCache(FunUrlBuilder.getOlpDirectory(), FunUrlBuilder.getHotKeyListFileName());
			if (data != null) {
				hotKeywords = new ArrayList();
				parse(data, "key", hotKeywords);
			}
		}
		return hotKeywords;
	}

	/**
	 * Adds the records named recordTag to list and returns the value of total (0 if absent).
	 * A record is kept only when its key field is set.
	 */
	private static int parse(byte[] data, String recordTag, ArrayList list) {
		int total = 0;
		Object record = null;
		String attrib = null;
		boolean tagDetected = false;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(new ByteArrayInputStream(data), "UTF-8");
			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					attrib = xp.getName();
					tagDetected = true;
				} else if (eventType == XmlPullParser.TEXT && tagDetected && attrib != null) {
					String text = xp.getText().trim();
					if (attrib.equalsIgnoreCase(recordTag)) {
						addRecord(list, record);
						record = "fun".equals(recordTag) ? new BookItem()
								: "category".equals(recordTag) ? (Object) new CategoryItem() : new ItemScore();
					} else if (attrib.equalsIgnoreCase("total")) {
						total = Integer.parseInt(text);
					} else if (record instanceof BookItem) {
						setFunField((BookItem) record, attrib, text);
					} else if (record instanceof CategoryItem) {
						CategoryItem cat = (CategoryItem) record;
						if (attrib.equalsIgnoreCase("id")) {
							cat.categoryId = Integer.valueOf(text);
						} else if (attrib.equalsIgnoreCase("name")) {
							cat.categoryName = text;
						} else if (attrib.equalsIgnoreCase("info")) {
							cat.info = text;
						} else if (attrib.equalsIgnoreCase("bookNum")) {
							cat.funNum = Integer.parseInt(text);
						} else if (attrib.equalsIgnoreCase("isChecked")) {
							cat.selected = "true".equals(text);
						}
					} else if (record instanceof ItemScore) {
						ItemScore key = (ItemScore) record;
						if (attrib.equalsIgnoreCase("name")) {
							key.icon = text;
						} else if (attrib.equalsIgnoreCase("count")) {
							key.score = Integer.valueOf(text);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					tagDetected = false;
				}
				eventType = xp.next();
			}
			addRecord(list, record);
		} catch (Exception e) {
			log.errorIfEnabled("parse " + recordTag + ": " + e.getMessage());
		}
		return total;
	}

	private static void addRecord(ArrayList list, Object record) {
		if (record instanceof BookItem && ((BookItem) record).funId != null
				|| record instanceof CategoryItem && ((CategoryItem) record).categoryId != null
				|| record instanceof ItemScore && ((ItemScore) record).icon != null) {
			list.add(record);
		}
	}

	private static void setFunField(BookItem item, String name, String text) {
		if (name.equalsIgnoreCase("funId")) {
			item.funId = text;
		} else if (name.equalsIgnoreCase("title")) {
			item.title = text;
		} else if (name.equalsIgnoreCase("name")) {
			item.name = text;
		} else if (name.equalsIgnoreCase("description")) {
			item.description = text;
		} else if (name.equalsIgnoreCase("category")) {
			item.category = text;
		} else if (name.equalsIgnoreCase("slogan")) {
			item.slogan = text;
		} else if (name.equalsIgnoreCase("imgName")) {
			item.imgName = text;
		} else if (name.equalsIgnoreCase("imgSrc")) {
			item.imgSrc = text;
		} else if (name.equalsIgnoreCase("ref")) {
			item.ref = text;
		} else if (name.equalsIgnoreCase("imgCount")) {
			item.imgCount = Integer.parseInt(text);
		} else if (name.equalsIgnoreCase("imageWidth")) {
			item.imageWidth = Integer.parseInt(text);
		} else if (name.equalsIgnoreCase("imageHeight")) {
			item.imageHeight = Integer.parseInt(text);
		} else if (name.equalsIgnoreCase("ownerId")) {
			item.ownerId = text;
		} else if (name.equalsIgnoreCase("userId")) {
			item.userId = text;
		} else if (name.equalsIgnoreCase("userName")) {
			item.userName = text;
		} else if (name.equalsIgnoreCase("userIcon")) {
			item.userIcon = text;
		} else if (name.equalsIgnoreCase("ratingNum")) {
			item.ratingNum = Integer.parseInt(text);
		} else if (name.equalsIgnoreCase("upCount")) {
			item.upCount = Integer.parseInt(text);
		} else if (name.equalsIgnoreCase("downCount")) {
			item.downCount = Integer.parseInt(text);
		}
	}

	public static String getCatIds() {
		return catIds;
	}

	/**
	 * Saves the ids and raises the changed flag, which stays set until clearCatIdsChanged.
	 */
	public static void setCatIds(String ids) {
		catIds = ids;
		catIdsChanged = true;
		getPrefs().edit().putString("dft_catids", ids).putBoolean("catids_changed", true).commit();
	}

	public static boolean isCatIdsChanged() {
		return catIdsChanged;
	}

	public static void clearCatIdsChanged() {
		catIdsChanged = false;
		getPrefs().edit().putBoolean("catids_changed", false).commit();
	}

	public static Integer getDftTimeRange() {
		return dftTimeRange;
	}

	public static Integer getDftFunOrder() {
		return dftFunOrder;
	}

	public static void setDftTimeRange(int timeRange) {
		dftTimeRange = timeRange;
		getPrefs().edit().putInt("dft_timerange", timeRange).commit();
	}

	public static void setDftOrder(int order) {
		dftFunOrder = order;
		getPrefs().edit().putInt("dft_order", order).commit();
	}
}
