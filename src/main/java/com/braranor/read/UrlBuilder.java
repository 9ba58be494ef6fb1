/*
 * Turns ids, page indexes and flags into three kinds of strings: relative server request paths
 * with query parameters joined by plain concatenation, cache file names, and absolute local paths.
 * Every local path starts from getStorageRootPath, which uses external storage when AppUtils
 * reports a mounted card and the app data directory otherwise. A few getters also create the root
 * or a subdirectory with mkdirs. Paged requests turn a zero-based page index into an offset of
 * page size times index. Several getters that take an id log at verbose level and return null on a
 * null argument instead of throwing, and two methods open a BlockCache on a book's all.txt to read
 * or probe one chapter entry.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * UrlBuilder. Builds server request paths, cache file names and local storage paths.
 */
public final class UrlBuilder {
	/**
	 * Public and mutable; read on every getBookListUrl call for both co and the offset, so a
	 * change affects only requests built afterwards.
	 */
	public static int defaultPageSize = 25;

	/**
	 * Separate page size for the user event, top user and follow list requests; changing
	 * defaultPageSize does not affect them.
	 */
	private static int pageSize = 25;
	private static final Logger2 logger = LoggerFactory2.getLogger();

	/**
	 * Re-evaluated on each call, so the root can switch between the two locations if the card
	 * state changes. Both results end with a slash, so callers append names directly. Nothing is
	 * created here.
	 */
	public static String getStorageRootPath() {
		String path = null;
		if (AppUtils.isSdCardMounted()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			path += "/UMeRead/files/";
		} else {
			path = Environment.getDataDirectory().getAbsolutePath();
			path += "/data/com.braranor.read/files/";
		}

		return path;
	}

	/**
	 * Only the root directory is created here; the returned "olt" entry is not. mkdirs also creates
	 * missing parents. A failure is only logged, and the path is returned anyway.
	 */
	public static String getOltDirPath() {
		final String path = getStorageRootPath();
		final File f = new File(path);
		if (!f.exists()) {
			if (f.mkdirs()) {
				logger.debug("success to create file:" + path);
			} else {
				logger.debug("fail to create file:" + path);
			}
		}
		return path + "olt";
	}

	/**
	 * Same steps as getOltDirPath, but a failed mkdirs is logged at fatal level; the "olp" entry
	 * itself is not created.
	 */
	public static String getOlpPath() {
		final String path = getStorageRootPath();
		final File f = new File(path);
		if (!f.exists()) {
			if (f.mkdirs()) {
				logger.debug("success to create file:" + path);
			} else {
				logger.fatal("fail to create file:" + path);
			}
		}
		return path + "olp";
	}

	/**************************************************************/
	 //start 详情页面 获取书的信息 url 路径 
	public static String getBookUrl(String bookId) {
		return "/book/client/getBook.action?bi=" + bookId;
	}

	// start        获取文件路径
	public static String getBookFilePath(String bookId) {
		// Returns the book folder with no trailing slash, e.g. root + "42"; getChapterFilePath
		// puts chapter files inside this folder.
		String path = null;
		if (bookId == null) {
			logger.verbose("[mkBookFilePath] Invalid param, bookId: " + bookId);
		} else {
			path = getStorageRootPath() + bookId;
		}

		return path;
	}

	public static String getBookSaveUri(String bookId) {
		String uri = null;
		if (bookId == null) {
			logger.verbose("[mkBookSaveUri] Invalid param, bookId: " + bookId);
		} else {
			final String zipFilePath = getStorageRootPath() + bookId + ".zip";
			uri = "file://" + zipFilePath;
		}

		return uri;
	}

	public static String getZipBookFilePath(String bookId) {
		String path = null;
		if (bookId == null) {
			logger.verbose("[mkZipBookFilePath] Invalid param, bookId: "
					+ bookId);
		} else {
			path = getStorageRootPath() + bookId + ".zip";
		}

		return path;
	}

	public static String getChapterFilePath(String bookId, String chapterId) {
		String path = null;
		if (bookId == null || chapterId == null) {
			logger.verbose("[mkChapterFilePath] Invalid param, bookId: "
					+ bookId + ", chapterId: " + chapterId);
		} else {
			path = getStorageRootPath() + bookId + "/" + chapterId + ".txt";
		}

		return path;
	}

	public static String getChapterSaveUri(String bookId, String chapterId) {
		String uri = null;
		if (bookId == null || chapterId == null) {
			logger.verbose("[mkSaveChapterUri] Invalid param, bookId: "
					+ bookId + ", chapterId: " + chapterId);
		} else {
			final String filePath = getStorageRootPath() + bookId + "/"
					+ chapterId + ".txt";
			uri = "file://" + filePath;
		}

		return uri;
	}
	public static String getCoverUri(String coverPath) {
		String uri = null;
		if (coverPath == null) {
			logger.verbose("[mkSaveLogoUri] Invalid param, coverName: "
					+ coverPath);
		} else {
			uri = "pkg://" + coverPath;
		}

		return uri;
	}
	public static String getLogoImagePath() {
		// Creates the UMeRead_Img/ directory under the root if it is missing; the returned
		// logo.png file itself is not created.
		final String logoPath = getStorageRootPath() + "UMeRead_Img/";
		final File f = new File(logoPath);
		if (!f.exists()) {
			if (f.mkdirs()) {
				logger.debug("success to create file:" + logoPath);
			} else {
				logger.fatal("fail to create file:" + logoPath);
			}
		}
		final String logoImagePath = logoPath + "logo.png";
		return logoImagePath;
	}

	public static String getSelfFileName(String uid) {
		// The uid is concatenated directly, so a null uid yields "null_self.xml"; the same holds
		// for the other uid-based names below.
		return uid + "_self.xml";
	}

	// xml文件名
	public static String getFanListFileName(String uid) {
		return uid + "fan_list.xml";
	}

	public static String getFriendListFileName(String uid) {
		return uid + "friend_list.xml";
	}
	
	public static String getBaseFileName(String uid) {
		return uid + "base.xml";
	}

	public static String getUserBookListUrl() {
		String url = "/book/client/getUserBookList.action";
		return url;
	}
	
	public static String getBookFileName(String uid) {
		return uid + "book_list.xml";
	}

	/**************************************************************/
	//start  搜索页面获取书的信息 url 
	public static String getOnlineBookListFileName(String field,
			Integer categoryId, Integer rating, int pageIndex) {
		// Each part is added only when set. For example, field "x", categoryId 3, rating null and
		// pageIndex 2 give "ol_booklist_cx_s3_p2.xml". A categoryId of 0 and page 0 are left out,
		// so they share a name with the null and first-page cases.
		String fileName = "ol_booklist";
		if (field != null) {
			fileName += ("_c" + field);
		}

		if (categoryId != null && categoryId.intValue() != 0) {
			fileName += ("_s" + categoryId);
		}

		if (rating != null) {
			fileName += ("_o" + rating);
		}

		if (pageIndex != 0) {
			fileName += ("_p" + pageIndex);
		}

		return fileName + ".xml";
	}

	public static String getSearchBookUrl(String field) {
		// The four other parameters are fixed; the keyword goes last and is appended as given.
		final String searchType = "0";
		final String filter = "0";
		final String orderBy = "1";
		final String count = "50";
		return "/book/client/getBookList.action?"
				+ "ci=" + searchType
				+ "&db=" + filter
				+ "&ob=" + orderBy
				+ "&co=" + count
				+ "&kw=" + field;
	}
	
	/**************************************************************/
   // start  获取分类列表 url
	  public static String getBookListUrl(String category, Integer bookShelfId, Integer orderField, Boolean showAll, int pageIndex, String bookVersion) {
	    	// With defaultPageSize 25 and pageIndex 2, the string starts "?co=25&of=50"; page 0
	    	// leaves out of. showAll must not be null, because unboxing it throws
	    	// NullPointerException. gi is always appended, so a null bookVersion gives "gi=null".
	    	String url = "/book/client/getBookList.action";
	    
	        url += ("?co=" + defaultPageSize);
	        if (pageIndex != 0) {
	            url += ("&of=" + (defaultPageSize * pageIndex));
	        }

	        if(showAll) {
	            url += ("&db=1");
	        }else{
	            url += ("&db=0");
	        }
	    	

	        if (category != null) {
	            url += ("&ci=" + category);
	        }

	        if (bookShelfId != null && bookShelfId.intValue() != 0) {
	            url += ("&bs=" + bookShelfId);
	        }

	        if (orderField != null) {
	            url += ("&ob=" + orderField);
	        }

	        url += ("&gi=" + bookVersion);
	        return url;
	    }

	public static String getCategoryListUrl() {
		return "/book/client/getCategoryList.action";
	}
	
	public static String getCategoryListFileName() {
		return "cat_list.xml";
	}
	
	/**************************************************************/
	//start  获取章节地址  
	public static String getDownloadBookUrl(String bookId) {
		if (bookId == null) {
			logger.verbose("[mkDownloadBookUrl] Invalid param, bookId: "
					+ bookId);
			return null;
		}
		return "/book/client/downloadFile?id=" + bookId + "&m=3";
	}

	public static String getDownloadSerialZipUrl(String bookId,
			String beginChapterId) {
		if (bookId == null || beginChapterId == null) {
			logger.verbose("[mkDownloadSerialZipUrl] Invalid param, bookId: "
					+ bookId + ", beginChapterId: " + beginChapterId);
			return null;
		}
		return "/book/client/downloadFile?m=5&id=" + bookId + "&c="
				+ beginChapterId;
	}

	public static String getDownloadChapterUrl(String bookId, String chapterId) {
		if (bookId == null || chapterId == null) {
			logger.verbose("[mkDownloadChapterUrl] Invalid param, bookId: "
					+ bookId + ", chapterId: " + chapterId);
			return null;
		}

		return "/book/client/downloadFile?m=2&id=" + bookId + "&c="
				+ chapterId;
	}

	public static String getDownloadLogoUrl(String bookId, String logoUrl,
			boolean isMax) {
		// Only bookId is checked; a null logoUrl still yields a URL containing "f=null".
		if (bookId == null) {
			logger.verbose("[mkDownloadLogoUrl] Invalid param, bookId: "
					+ bookId);
			return null;
		}

		// isMax picks one of the two fixed w and h pairs.
		if (isMax) {
			return "/book/client/downloadFile?id=" + bookId + "&m=1&f="
					+ logoUrl + "&w=" + 204 + "&h=" + 249;
		} else {
			return "/book/client/downloadFile?id=" + bookId + "&m=1&f="
					+ logoUrl + "&w=" + 136 + "&h=" + 166;
		}
	}
	
	/**************************************************************/
	public static String getClientBaseUrl(Context context) {
		// No trailing slash, so the relative paths built here, which start with "/", can be
		// appended directly. getServerBaseUrl builds the same string.
		String baseUrl = "http://";
		final AppConfig config = AppConfig.getInstance(context);
		baseUrl += config.serverHost;
		return baseUrl;
	}

	public static String getBookListByVersionUrl(String bookVersion) {
      	String url = "/book/client/getBookList.action";
          // Uses a fixed co of 10 rather than either page size field.
          url += ("?co=" + 10);
          url += ("&bv=" + bookVersion);
          
    	return url;
    }
	public static String getAdConfigUrl(String deviceId) {
		String url = "/adcfg/book/android3/" + deviceId + ".xml";
		return url;
	}
    
    /**************************************************************/
    //server  用户头像路径
	public static String getServerBaseUrl(Context context) {
		String url = "http://" + AppConfig.getInstance(context).serverHost;
		return url;
	}

	public static String getUserIconUrl(String imgId) {
		String url = "";

		// A null id or "0" maps to the fixed 1.jpg icon; compareTo returning 0 means the strings
		// are equal.
		if (imgId == null || imgId.compareTo("0") == 0) {
			url = "/usericon/1.jpg";
		} else {
			url = "/usericon/" + imgId + ".jpg";
		}

		return url;
	}

	public static String getUserIconFileName(String uid, String iconId) {
		String fileName = "";
		// A custom icon ("0" or null) is cached per user, e.g. "user_icon_7.jpg". A system icon is
		// cached per icon id, e.g. "sys_user_icon_5.jpg", so users who pick the same icon share
		// one file.
		if (iconId == null || iconId.compareTo("0") == 0) {
			fileName = "user_icon_" + uid + ".jpg";
		} else {
			fileName = "sys_user_icon_" + iconId + ".jpg";
		}
		return fileName;
	}

	// user activity
	public static String getUserEventListUrl(String starUid, int pageIndex) {
		// With pageSize 25 and pageIndex 3 the result ends "&co=25&of=75"; page 0 leaves out of.
		String url = "/book/client/getUserEventList.action";
		url += ("?tu=" + starUid);
		url += ("&co=" + pageSize);
		if (pageIndex != 0) {
			url += ("&of=" + (pageSize * pageIndex));
		}
		return url;
	}

	public static String getActivityListFileName(Boolean friendsOnly,
			int pageIndex) {
		String fileName;
		// friendsOnly is unboxed, so null throws. Unlike the other paged names, _p is always
		// present, e.g. "all_activity_list_p0.xml".
		if (friendsOnly) {
			fileName = "friend_activity_list";
		} else {
			fileName = "all_activity_list";
		}

		fileName += ("_p" + pageIndex);
		fileName += ".xml";
		return fileName;
	}

	public static String getTopUserListUrl(Integer userOrder, int pageIndex) {
		// uo is added after the paging parameters only when userOrder is set.
		String url = "/book/client/getTopUserList.action";
		url += ("?co=" + pageSize);
		if (pageIndex != 0) {
			url += ("&of=" + (pageSize * pageIndex));
		}

		if (userOrder != null) {
			url += ("&uo=" + userOrder);
		}
		return url;
	}

	// follow
	public static String getUserFollowListPageUrl(Boolean isFans, int pageIndex) {
		// Here of is always appended, giving "of=0" for the first page, and isFans must not be
		// null because it is unboxed.
		String url = "/book/client/getUserFollowList.action";
		url += ("?co=" + pageSize);
		url += ("&of=" + (pageSize * pageIndex));
		if (isFans) {
			url += ("&rs=1");
		} else {
			url += ("&rs=3");
		}
		return url;
	}

	public static String getUserFollowingUrl(String uid) {
		// The following, follow info and followers requests differ only in their fixed co and rs
		// values: 50 and 2, 1 and 4, and 50 and 1.
		String url = "/book/client/getUserFollowList.action";
		url += ("?tu=" + uid);
		url += ("&co=50&rs=2");
		return url;
	}

	public static String getUserFollowInfoUrl(String uid) {
		String url = "/book/client/getUserFollowList.action";
		url += ("?tu=" + uid);
		url += ("&co=1&rs=4");
		return url;
	}

	public static String getUserFollowersUrl(String uid) {
		String url = "/book/client/getUserFollowList.action";
		url += ("?tu=" + uid);
		url += ("&co=50&rs=1");
		return url;
	}

	public static String getUpdateUserFriendStatusUrl(String userList, int type) {
		final String url = "/book/client/updateUserFriendStatus.action?ul=" + userList + "&tp=" + type;
		return url;
	}

	// advance user info
	public static String getUserAdvanceInfoUrl(String starUid, Boolean simpleMode) {
		// simpleMode is unboxed, so a null value throws NullPointerException.
		String url = "/book/client/getUserAdvanceInfo.action";
		url += ("?tu=" + starUid);
		if (simpleMode) {
			url += ("&si=1");
		} else {
			url += ("&si=0");
		}
		return url;
	}

	// contact
	public static String getContactListFileName() {
		return "contact_list.xml";
	}

	public static String getUserContactListUrl() {
		String url = "/book/client/getUserContactList.action";
		return url;
	}

	public static String getUpdateContactInviteStatusUrl(String status) {
		String url = "/book/client/updateContactInviteStatus.action?ni=1&cl="
				+ status;
		return url;
	}

	public static String getReportContactIdUrl(String userData) {
		String url = "/book/client/reportContactId.action?ci=" + userData;
		return url;
	}

	public static String getMpListUrl() {
		final String url = "/book/client/getMpList.action?ni=1";
		return url;
	}

	public static String getMpListFileName() {
		return "mp_list.xml";
	}

	public static String getReportInviteCodeUrl(String inviteCode) {
		String url = "/book/client/reportInviteCode.action?jc=" + inviteCode;
		return url;
	}

	public static String getUserIncomeListFileName() {
		return "user_income_list.xml";
	}

	public static String getUserConsumeListFileName() {
		return "user_consume_list.xml";
	}

	public static String getRmBookAdListUrl() {
		final String url = "/book/client/getRmBookAdList.action";
		return url;
	}

	public static String getRemoveBookAdUrl(String bookId, int progress) {
		final String url = "/book/client/rmBookAd.action?bi=" + bookId + "&pr=" + progress;
		return url;
	}

	public static String getIncomeListUrl() {
		return "/book/client/getIncomeList.action";
	}

	public static String getUpdateRatingUrl(String eventId, int rating) {
		final String url = "/book/client/updateRatingRsp.action" + "?ei="
				+ eventId + "&rs=" + rating;
		return url;
	}

	public static String getBookUserListUrl(String bookId, int rs) {
		// co is fixed at 50; rs is passed through as given.
		final String url = "/book/client/getBookUserList.action" + "?bi="
				+ bookId + "&co=50&rs=" + rs;
		return url;

	}

	public static String getRatingListUrl(String bookId, int isPaid) {
		final String url = "/book/client/getRatingList.action" + "?bi=" + bookId + "&co=50" + "&et=" + isPaid;
		return url;
	}

	public static String getRatingListFileName(String bookId, int isPaid) {
		// The paid flag keeps paid and unpaid rating lists in separate files, e.g.
		// "42_rating_list_1.xml".
		return bookId + "_rating_list_" + isPaid + ".xml";
	}

	public static String getReportInviteCodeResultFileName() {
		return "invite_code_result.xml";
	}

	public static String getSerialUpdateListFileName() {
		return "serrial_update_list.xml";
	}

	/**************************************************************/
	public static String getBookListByCategoryUrl(String queryAccountId,
			String bookVersion) {
		String url = "/book/client/getBookList.action";
		url += ("?co=50");
		url += ("&ai=" + queryAccountId);
		url += ("&gi=" + bookVersion);
		return url;
	}

	// book detail
	public static String getBookDetailFileName(String bookId) {
		return bookId + "book_detail.xml";
	}

	public static String getBveListFileName(String deviceId) {
		return deviceId + "bve_list.xml";
	}

	public static String getBveListFileNameAlt(String deviceId) {
		// Returns exactly what getBveListFileName returns for the same device id.
		return deviceId + "bve_list.xml";
	}

	public static String getBookListFileNameAlt(String deviceId) {
		return deviceId + "book_list.xml";
	}

	// 更新管理 用户数据：
	public static String getUploadUserDataUrl() {
		String url = "/book/client/uploadUserData";
		return url;
	}

	// 书籍更新信息
	public static String getBookUpdateListUrl(String bookTimeList) {
		String url = null;
		// A null or empty list yields null, which callers must handle. Otherwise the list is
		// appended as given after data=.
		if (bookTimeList != null && bookTimeList.length() > 0) {
			url = "/book/client/getBookUpdateList.action" + "?data="
					+ bookTimeList;
		} else {
			logger.verbose("[mkDownloadSerialUrl] Invalid param: "
					+ bookTimeList);
		}
		return url;
	}

	public static String getUserBookListUrlByUser(String user) {
		String url = "/book/client/getUserBookList.action";
		url += ("?tu=" + user);
		url += "&of=0&co=50";
		return url;
	}

	// start  收藏 获取文件 路径
	public static String getUserBookListPath(ContentResolver r) {
		// With no stored user id the prefix becomes "", so the path is root + "userBookList.txt",
		// shared by every user who has no id.
		String user = AccountProvider.getConfig(r, "account", "userid");
		if (user == null) {
			user = "";
		}

		return getStorageRootPath() + user + "userBookList.txt";
	}
	
	public static String getUserListFileName(String uid, int rs) {
		return (uid + "_user_list_" + rs + ".xml");
	}

	public static String getTopUserListFileName(Integer order, int pageIndex) {
		// For example, order 2 with pageIndex 1 gives "top_userlist_o2_p1.xml"; a null order and
		// page 0 are left out.
		String fileName = "top_userlist";
		if (order != null) {
			fileName += ("_o" + order);
		}

		if (pageIndex != 0) {
			fileName += ("_p" + pageIndex);
		}

		return fileName + ".xml";
	}

	public static String getEventListFileName(String uid, int pageIndex) {
		// For example, uid "7" with pageIndex 0 gives "event_list_u7.xml".
		String fileName = ("event_list");
		if (uid != null) {
			fileName += ("_u" + uid);
		}

		if (pageIndex != 0) {
			fileName += ("_p" + pageIndex);
		}

		return (fileName + ".xml");
	}

	// 从合并的 all.txt 中读取章节内容
	public static byte[] readChapterBytes(String bookId, String chapterId) {
		byte[] data = null;
		if (bookId == null || chapterId == null) {
			logger.verbose("[readByteFromAllBook] Invalid param, bookId: "
					+ bookId + " chapterId:" + chapterId);
			return data;
		}
		// Opens a new BlockCache on the book's all.txt on each call and looks up the key chapterId
		// + ".txt". Exceptions from get3 are not caught here, unlike in isChapterFileExist.
		final BlockCache fileCache = new BlockCache();
		fileCache.open(getAllChapterIndexPath(bookId), false, 0);
		data = fileCache.get3(getMergeChapterIndexFileName(bookId, chapterId));
		return data;
	}
	
	public static boolean isChapterFileExist(String bookId, String chapterId) {
		boolean isContains = false;
		if (bookId == null || chapterId == null) {
			logger.verbose("[fileIsExistInAllBook] Invalid param, bookId: "
					+ bookId + " chapterId:" + chapterId);
			return isContains;
		}
		// mkdir creates only the last level, so it succeeds only if the root already exists; its
		// result is not checked.
		final String bookFolderPath = getStorageRootPath() + bookId;
		final File bookFolder = new File(bookFolderPath);
		if (!bookFolder.exists()) {
			bookFolder.mkdir();
		}
		final BlockCache fileCache = new BlockCache();
		fileCache.open(getAllChapterIndexPath(bookId), false, 0);
		byte[] data = null;
		// Any exception from the lookup counts as "not present", so the method returns false
		// instead of propagating it.
		try {
			data = fileCache.get3(getMergeChapterIndexFileName(bookId, chapterId));
		} catch (final Exception exception) {
			data = null;
		}

		if (data != null) {
			isContains = true;
		}

		return isContains;
	}

	public static String getAllChapterIndexPath(String bookId) {
		return getStorageRootPath() + bookId + "/all.txt";
	}

	public static String getMergeChapterIndexFileName(String bookId,
			String chapterId) {
		String fileName = null;
		// bookId is only validated; the key depends on chapterId alone. For example, chapter "12"
		// gives "12.txt" within that book's all.txt.
		if (bookId == null || bookId.length() <= 0 || chapterId == null
				|| chapterId.length() <= 0) {
			logger.verbose("[mkMergeChapterIndex] Invalid param, bookId: "
					+ bookId + " chapterId:" + chapterId);
		} else {
			fileName = chapterId + ".txt";
		}
		return fileName;

	}

	public static String getBookPropertyUrl(String bookId) {
		String url = null;
		if (bookId == null) {
			logger.verbose("[mkBookPropertyUrl] Invalid param, bookId: "
					+ bookId);
		} else {
			url = "/book/client/downloadFile?m=4&id=" + bookId;
		}
		return url;
	}

	public static String getPropertyFileName() {
		return "property.xml";
	}

	public static String getApkPath() {
		return getStorageRootPath() + "/umefun.apk";
	}

	public static String getApkUri() {
		return "file://" + getApkPath();
	}

	public static String getApkPathByName(String name) {
		return getStorageRootPath() + "/ume" + name + ".apk";
	}

	public static String getApkUriByName(String name) {
		return "file://" + getApkPathByName(name);
	}

	public static String getAddEventUrl(Context context, String bi, String ei,
			String ct, boolean send, Integer ra) {
		// Unlike most builders here, this one returns a full URL with the server base in front.
		// For example, send true and ra 4 with ei null give
		// "...addEvent.action?bi=..&ct=..&et=1&ra=4"; send false gives et=2.
		String url = "/book/client/addEvent.action";
		url += ("?bi=" + bi + "&ct=" + ct);
		if (ei != null) {
			url += ("&ei=" + ei);
		}
		int param_et;
		if (send) {
			param_et = 1;
		} else {
			param_et = 2;
		}
		url += ("&et=" + param_et);
		if (ra != null) {
			url += ("&ra=" + ra);
		}

		return getServerBaseUrl(context) + url;
	}

	
	public static String getRatingRspPath() {
		return getStorageRootPath() + "ratingRsp.xml";
	}

	public static String getRatingRspUri() {
		return "file://" + getRatingRspPath();
	}

	public static long getStartTimeMillis(String startTime) {
		long startTimeMill = 0;
		// A null or empty string yields 0. Otherwise the text must be a decimal long, or
		// Long.parseLong throws NumberFormatException, and ConfigUtils.getStartTime converts the
		// parsed value.
		if (startTime == null) {
			
		} else if (startTime != null && startTime.length() > 0) {
			final long start = Long.parseLong(startTime);
			startTimeMill = ConfigUtils.getStartTime(start);
		}
		return startTimeMill;
	}

	public static long getEndTimeMillis(String endTime) {
		// Same rules as getStartTimeMillis, using ConfigUtils.getEndTime.
		long endTimeMill = 0;
		if (endTime == null) {
			
		} else if (endTime != null && endTime.length() > 0) {
			final long start = Long.parseLong(endTime);
			endTimeMill = ConfigUtils.getEndTime(start);
		}
		return endTimeMill;
	}
	
	public static void doNothing() {
	}
}
