/*
 * Reads cached list pages and server XML for the online list screens. The two page-count methods
 * open a FileCache in the Olt directory, fetch a list's page-0 file and pass it to parseMaxPageId,
 * while parseUserProfile and parseRatings turn XML bytes into UserProfile and BookInfo objects.
 * All members are static: getInstance keeps the latest Context and, on its first call only, loads
 * the default sort order and friend filter from shared preferences and fills the twelve sort-order
 * labels. Until that first call orderBy stays 2, so getMaxPageIdByOrder(null) depends on whether
 * getInstance has run. Each parser catches its exceptions and returns the result built so far.
 */
package com.braranor.read;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 列表操作类，处理列表页码以及列表排序字串
 */
public final class BookListHelper {
	private static final Logger logger = LoggerFactory.getLogger();
	private static android.content.Context appContext = null;
	private static BookListHelper instance = null;
	/**
	 * Default sort order; it starts at 2, and getInstance replaces it with the stored number, or
	 * with 1 when nothing is stored.
	 */
	private static Integer orderBy = 2;
	private static boolean showFriendOnly = false;
	/**
	 * Display names of the sort orders, indexed 0 to 11; every entry stays null until getInstance
	 * has run once.
	 */
	private static CharSequence[] orderNames = new CharSequence[12];
	
	/**
	 * 获取活动列表缓存的最大页码ID
	 */
	public static int getActivityMaxPageId(Boolean filterFriendOnly) {
		// 0 is returned for a list of one page, and equally for a missing cache file or a
		// directory that can't be opened.
		int result = 0;
		String filename = FunUrlBuilder.getActivityListFileName(filterFriendOnly, 0);
		String path = FunUrlBuilder.getOltDirectory();
		FileCache cache = new FileCache();
		// The third argument is the current time minus 604800000 ms, that is, seven days back.
		if (!cache.open(path, true, System.currentTimeMillis()-604800000L)) {
			logger.warnIfEnabled("fail to open:"+path);
		} else {
			byte[] data = cache.get2(filename);
			if(data!=null) {
				result = parseMaxPageId(data, null);
			} else {
				result = 0;
			}
			logger.debug("getActivityMaxPageId:"+result);
		}
		return result;
	}

	/**
	 * 获取指定排序方式列表缓存的最大页码ID，排序方式为null时使用默认排序。
	 */
	public static int getMaxPageIdByOrder(Integer orderBy) {
		int result = 0;
		// The parameter shadows the static field, hence the qualified name; null falls back to the
		// stored default order.
		if(orderBy==null) {
			orderBy = BookListHelper.orderBy;
		}
		String filename = FunUrlBuilder.getTopUserListFileName(orderBy, 0);
		String path = FunUrlBuilder.getOltDirectory();
		FileCache cache = new FileCache();
		if (!cache.open(path, true, System.currentTimeMillis()-604800000L)) {
			logger.warnIfEnabled("fail to open:"+path);
		} else {
			byte[] data = cache.get2(filename);
			if(data!=null) {
				result = parseMaxPageId(data, null);
			} else {
				logger.infoIfEnabled(filename+" no online book list for orderBy:"+orderBy);
				result = 0;
			}
		}
		return result;
	}

	/**
	 * 解析用户Profile数据。解析出错时返回已解析出的部分。
	 */
	public static UserProfile parseUserProfile(byte[] data, String encoding) {
		// Fields not found in the XML stay null, and the object is returned even when parsing
		// stops part way.
		UserProfile myProfile = new UserProfile();
		try {
			java.io.ByteArrayInputStream contentStream = new java.io.ByteArrayInputStream(data);
			org.xmlpull.v1.XmlPullParserFactory factory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			org.xmlpull.v1.XmlPullParser xrp = factory.newPullParser();
			// The encoding argument is ignored; the bytes are always decoded as UTF-8.
			xrp.setInput(contentStream, "UTF-8");
			int eventType = xrp.getEventType();
			String tagName = "";
			//flag表示读取到的xml元素值是那个标签的
			boolean flag = false;

			while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
				if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG) {
					tagName = xrp.getName();
					// flag is set by a start tag and cleared by an end tag, so text after an end
					// tag, such as whitespace between sibling elements, is not taken as the value
					// of the last opened tag.
					flag = true;
				} else if (eventType == XmlPullParser.TEXT) {
					if (tagName == null || xrp.getText() == null || !flag) {
						eventType = xrp.next();
						continue;
					}
					
					if (tagName.equalsIgnoreCase("userId")) {
						myProfile.userId = (xrp.getText().trim());
					} else if (tagName.equalsIgnoreCase("totalHot")) {
						myProfile.totalHot = (xrp.getText());
					} else if (tagName.equalsIgnoreCase("")) {
						myProfile.extra = (xrp.getText());
					} else if (tagName.equalsIgnoreCase("friends")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("fans")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("funPostNum")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("funHavedNum")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("ratingNum")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("recNum")) {
						xrp.getText();
					} else if (tagName.equalsIgnoreCase("hotPos")) {
						myProfile.hotPos = (xrp.getText().trim());
					}
					// Exact, case-sensitive match: only "true" gives true, and any other text,
					// including "TRUE" or " true", gives false.
					if (tagName.equalsIgnoreCase("isFriend")) {
						if (xrp.getText().compareTo("true") == 0)
							myProfile.isFriend = (true);
						else
							myProfile.isFriend = (false);
					}
					if (tagName.equalsIgnoreCase("icon")) {
						String iconName = xrp.getText().trim();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					flag = false;
				}
				eventType = xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myProfile;
	}

	public static BookListHelper getInstance(android.content.Context context) {
		// Replaced on every call, even when the singleton already exists.
		BookListHelper.appContext = context;
		if(instance==null) {
			instance = new BookListHelper();
			// Preferences are read only when the singleton is first built; later changes to them
			// are not picked up here.
			android.content.SharedPreferences preferences = context.getSharedPreferences("ol_userlist_config", android.content.Context.MODE_PRIVATE);
			String dftBookOrderStr = preferences.getString("", null);
			logger.infoIfEnabled("dftBookOrderStr:"+dftBookOrderStr);
			if(dftBookOrderStr!=null) {
				// A stored value that is not a number makes parseInt throw NumberFormatException
				// out of getInstance.
				orderBy = Integer.parseInt(dftBookOrderStr);
			} else {
				orderBy = 1;
			}
			showFriendOnly = preferences.getBoolean("", showFriendOnly);
			logger.infoIfEnabled("dftShowFriendOnly:"+showFriendOnly);
			
			orderNames[0] = BookListHelper.appContext.getString(R.string.order_item_recommend);
			orderNames[1] = BookListHelper.appContext.getString(R.string.order_item_newest);
			orderNames[2] = BookListHelper.appContext.getString(R.string.order_item_time);
			orderNames[3] = BookListHelper.appContext.getString(R.string.order_item_uname);
			orderNames[4] = BookListHelper.appContext.getString(R.string.order_item_isbn);
			orderNames[5] = BookListHelper.appContext.getString(R.string.order_item_book_name);
			orderNames[6] = BookListHelper.appContext.getString(R.string.order_item_book_price);
			orderNames[7] = BookListHelper.appContext.getString(R.string.order_item_publisher);
			orderNames[8] = BookListHelper.appContext.getString(R.string.order_item_bname);
			orderNames[9] = BookListHelper.appContext.getString(R.string.order_item_profit);
			orderNames[10] = BookListHelper.appContext.getString(R.string.order_item_distance);
			orderNames[11] = BookListHelper.appContext.getString(R.string.order_item_hot);
		}
		return instance;
	}
	
	public static Integer getOrderBy() {
		return orderBy;
	}
	
	/**
	 * 获取具体图书的所有有效评论列表。
	 * @param data		评论数据
	 * @param encoding	未使用
	 * @return 返回BookInfo的列表，每个rating元素对应一个BookInfo
	 */
	public static ArrayList parseRatings(byte[] data, String encoding) {
		// One BookInfo is collected for each rating element that had an eventId; items without one
		// are dropped.
		ArrayList result = new ArrayList();
		try {
			java.io.ByteArrayInputStream contentStream = new java.io.ByteArrayInputStream(data);
			org.xmlpull.v1.XmlPullParserFactory factory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			org.xmlpull.v1.XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(contentStream, "UTF-8");
			int eventType = xrp.getEventType();
			String tagName = "";
			BookInfo item = null;
			//flag表示读取到的xml元素值是那个标签的
			boolean flag = false;

			while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
				if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG) {
					tagName = xrp.getName();
					flag = true;
					// A new rating start closes the previous item, which is kept only if an
					// eventId filled its catalogId.
					if (tagName.equalsIgnoreCase("rating")) {
						if(item!=null && item.catalogId!=null) {
							result.add(item);
						}
						item = new BookInfo();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					if (tagName == null || xrp.getText() == null || !flag) {
						eventType = xrp.next();
						continue;
					}
					
					// Whitespace right after a rating start tag also lands here; the fresh item
					// has no catalogId yet, so it is simply replaced by another empty one.
					if (tagName.equalsIgnoreCase("rating")) {
						if(item!=null && item.catalogId!=null) {
							result.add(item);
						}
						item = new BookInfo();
					} else if (tagName.equalsIgnoreCase("eventId")) {
						// BookInfo fields carry the rating data: eventId goes to catalogId, userId
						// to catalogName, userName to iconUrl, userIcon to description, score to
						// count, content to sourceUrl and time to sourceName.
						item.catalogId = xrp.getText();
					} else if (tagName.equalsIgnoreCase("userId")) {
						item.catalogName = xrp.getText().trim();
					} else if (tagName.equalsIgnoreCase("userName")) {
						item.iconUrl = xrp.getText();
					} else if (tagName.equalsIgnoreCase("userIcon")) {
						item.description = xrp.getText();
					} else if (tagName.equalsIgnoreCase("score")) {
						// A non-numeric score throws, which ends parsing; items already added are
						// kept and the current one is lost.
						item.count = Integer.parseInt(xrp.getText());
					} else if (tagName.equalsIgnoreCase("")) {
						item.rating = Integer.parseInt(xrp.getText());
					} else if (tagName.equalsIgnoreCase("")) {
						item.reviewCount = Integer.parseInt(xrp.getText());
					} else if (tagName.equalsIgnoreCase("content")) {
						item.sourceUrl = xrp.getText();
					} else if (tagName.equalsIgnoreCase("time")) {
						item.sourceName = xrp.getText();
					} else if (tagName.equalsIgnoreCase("hasMore")) {
						if (xrp.getText().compareTo("true") == 0)
							Boolean.valueOf(true);
						else
							Boolean.valueOf(false);
					} else if (tagName.equalsIgnoreCase("ratingSeq")) {
						Integer.valueOf(Integer.parseInt(xrp.getText()));
					} else if (xrp.getText().length() > 1) {
						logger.debug("unknown arrtrib: " + tagName + ", text:" + xrp.getText()); //Ignore unknown attributes
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					flag = false;
				}
				eventType = xrp.next();
			}
			// The last rating has no following rating start to flush it, so it is added here.
			if(item!=null && item.catalogId!=null) {
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the zero-based index of the last page, taken from the first total element, or 0 when
	 * there is none or parsing fails.
	 */
	private static int parseMaxPageId(byte[] data, String encoding) {
		int result = 0;
		try {
			java.io.ByteArrayInputStream contentStream = new java.io.ByteArrayInputStream(data);
			org.xmlpull.v1.XmlPullParserFactory factory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			org.xmlpull.v1.XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(contentStream, "UTF-8");
			int eventType = xrp.getEventType();
			String tagName = "";
			//flag表示读取到的xml元素值是那个标签的
			boolean flag = false;

			while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
				if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG) {
					tagName = xrp.getName();
					flag = true;
				} else if (eventType == XmlPullParser.TEXT) {
					if (tagName == null || xrp.getText() == null || !flag) {
						eventType = xrp.next();
						continue;
					}
					if(tagName.equalsIgnoreCase("total")) {
						// 总条数按页大小向上取整，得到最大页码（从0开始）
						result = (Integer.parseInt(xrp.getText())+FunUrlBuilder.pageSize-1)/FunUrlBuilder.pageSize-1;
						logger.debug("maxPageId:"+result);
						return result;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					flag = false;
				}
				eventType = xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
