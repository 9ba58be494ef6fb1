/*
 * Builds the relative request paths for the book service's client actions, a few absolute URLs,
 * and the local file names and paths under which responses, logos and APK files are kept. Local
 * paths all hang off getFunDataDir, which picks external storage when DeviceUtil reports the SD
 * card mounted and the app data directory otherwise, so the same call can give different paths as
 * the card comes and goes. Paging builders turn a zero-based page into an offset of page times the
 * page size. Cache file names encode each non-null query parameter, so different queries are kept
 * in separate files.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FunUrlBuilder {
    private static final Logger logger = LoggerFactory.getLogger();
    
    /**
     * Page size used only by buildFunListUrl; it is public and mutable, unlike defaultPageSize,
     * which drives the other paged builders.
     */
    public static int pageSize = 25;
    private static int defaultPageSize = 25;
    
    /**
     * Both branches end with a slash, so callers append names directly.
     */
    private static String getFunDataDir() {
        String funDataDir;
        if (DeviceUtil.isSdCardMounted()) {
            funDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UMeFun/files/";
        } else {
            funDataDir = Environment.getDataDirectory().getAbsolutePath() + "/data/com.braranor.fun/files/";
        }
        return funDataDir;
    }
    
    private static String getImageDir() {
        return getFunDataDir() + "UMeFun_Img/";
    }

    /**
     * Creates the image folder if needed and returns its logo.png path; a failed mkdirs is only
     * logged, so the returned path may point into a missing folder.
     */
    public static String getLogoFilePath() {
        
        final String dirPath = getImageDir();
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            boolean result = fileDir.mkdirs();
            if (result) {
                logger.infoIfEnabled("success to create file:" + dirPath);
            } else {
                logger.errorIfEnabled("fail to create file:" + dirPath);
            }
        }
        String logoFilePath = dirPath +"logo.png";
        
        return logoFilePath;
    }
    
    /**
     * Returns scheme and host only; buildAddEventUrl appends its relative path to this.
     */
    public static String getBaseUrl(Context context) {         
        return "http://" + ConfigLoader.getInstance(context).serverHost;
    }
    
    public static String getImageHost(Context context){
        
        String hostName = "http://";
        // the loader is initialised, but the image host itself is fixed
        ConfigLoader.getInstance(context);
        hostName += "f1.bookservice.example";

       return hostName;
    }

    public static String buildBookUrl(String book) {
        return "/fun/client/getBook.action?bi=" + book;
    }

    public static String buildUserBookListBaseUrl() {
        return "/fun/client/getUserBookList.action";
    }

    public static String buildUserBookListUrl(String user) {
        return "/fun/client/getUserBookList.action?tu=" + user + "&of=0&co=50";
    }
    
    public static String buildBookListUrl(String user, String tag) {
        return "/fun/client/getBookList.action?co=50&ai=" + user + "&gi=" + tag;
    }

    public static String buildBookListByVersionUrl(String version) {
        return "/fun/client/getBookList.action?co=10&bv=" + version;
    }
    
    public static String buildBookUserListUrl(String book, int page) {
        return "/fun/client/getBookUserList.action?bi=" + book + "&co=50&rs=" + page;
    }
    
    /**
     * A null bookId gives null instead of a path, logged only at verbose level.
     */
    public static String buildBookPropertyUrl(String bookId){
        String url;
        if (bookId == null) {
            logger.verbose("[mkBookPropertyUrl] Invalid param, bookId: " + bookId);
            url = null;
        } else {
            url = "/fun/client/downloadFile?m=4&id=" + bookId;
        }
        return url;
    }
    
    public static String buildSearchBookUrl(String keyWord) {
        return "/fun/client/getBookList.action?ci=0&db=0&ob=1&co=50&kw=" + keyWord;
    }
    
    public static String buildHotKeyListUrl() {
        return "/fun/client/getHotKeyList.action?mc=100";
    }
    
    public static String buildRmBookAdListUrl() {
        return "/fun/client/getRmBookAdList.action";
    }
    
    public static String buildRemoveBookAdUrl(String adId, int position) {
        return "/fun/client/rmBookAd.action?bi=" + adId + "&pr=" + position;
    }
    
    public static String buildUpdateFriendStatusUrl(String user, int statue) {
        return "/fun/client/updateUserFriendStatus.action?ul=" + user + "&tp=" + statue;
    }
    
    /**
     * Example: page 2 gives co=25&of=50; page 0 leaves the offset out.
     */
    public static String buildUserEventListUrl(String user, int page) {
        
        String url = "/fun/client/getUserEventList.action?tu=" + user + "&co=" + defaultPageSize;
        if (page != 0) {
            int os = page * defaultPageSize;
            url += "&of=" + os;
        }
        return url;
    }
    
    /**
     * Unlike the other paged builders it always writes the offset, so page 0 gives of=0; isFriend
     * selects rs=1, otherwise rs=3, and it is unboxed, so it must not be null.
     */
    public static String buildFollowListUrl(Boolean isFriend, int page) {
        String url = "/fun/client/getUserFollowList.action?co=" + defaultPageSize;
        int os = page * defaultPageSize;
        url += "&of=" + os;
        if (isFriend) {
            url += "&rs=1";
        } else {
            url += "&rs=3";
        }
        return url;
    }
    
    public static String buildReportContactIdUrl(String cid) {
        return "/fun/client/reportContactId.action?" + "ci=" + cid;
    }
    
    public static String buildReportInviteCodeUrl(String joinCode) {
        return "/fun/client/reportInviteCode.action?" + "jc=" + joinCode;
    }
    
    public static String buildUpdateContactInviteUrl(String id) {
        return "/fun/client/updateContactInviteStatus.action?ni=1&cl=" + id;
    }
    
    public static String buildUserFollowedByUrl(String user) {
        return "/fun/client/getUserFollowList.action?tu=" + user + "&co=50&rs=1";
    }

    public static String buildUserFollowsUrl(String user) {
        return "/fun/client/getUserFollowList.action?tu=" + user + "&co=50&rs=2";
    }
    
    public static String buildUserFansUrl(String user) {
        return "/fun/client/getUserFollowList.action?tu=" + user + "&co=1&rs=4";
    }
    
    /**
     * order is appended as uo only when non-null; page 0 adds no offset, page 1 adds of=25.
     */
    public static String buildTopUserListUrl(Integer order, int page) {
        String url = "/fun/client/getTopUserList.action?co=" + defaultPageSize;
        
        if (page != 0) {
            int os = page * defaultPageSize;
            url += "&of=" + os;
        }
        
        if (order != null) {
            url += "&uo=" + order;
        }
        
        return url;
    }
    
    /**
     * The tu and ta pairs each end with '&' so ai can follow. Example: userId "7", authorId null,
     * includeAdvance true gives "...getUserAdvanceInfo.action?tu=7&ai=1"; with both ids null the
     * query is just "ai=0". includeAdvance is unboxed and must not be null.
     */
    public static String buildUserAdvanceInfoUrl(String userId, String authorId, Boolean includeAdvance) {
        String url = "/fun/client/getUserAdvanceInfo.action?";
        if (userId != null) {
            url = "/fun/client/getUserAdvanceInfo.action?tu=" + userId + "&";
        }
        if (authorId != null) {
            url += "ta=" + authorId + "&";
        }
        url += "ai=" + (includeAdvance ? "1" : "0");
        return url;
    }
    
    public static String buildFunTypeListUrl() {
        return "/fun/client/getFunTypeList.action";
    }
    
    public static String buildUserContactListUrl() {
        return "/fun/client/getUserContactList.action";
    }
    
    public static String buildMpListUrl() {
        return "/fun/client/getMpList.action?ni=1";
    }
    
    public static String buildIncomeListUrl() {
        return "/fun/client/getIncomeList.action";
    }
    
    /**
     * An absolute URL on a different host from getBaseUrl.
     */
    public static String buildFunShareUrl(String funId) {
        
        return "http://www.bookservice.example/fun/g/d.action?c=" + funId;
    }
    
    public static String getAllTxtPath(String counter) {
        return getFunDataDir() + counter + "/all.txt";
    }
    
    public static String getConsumeListFileName() {
        String listName = "user_consume_list.xml";
        return listName;
    }
    
    public static String getIncomeListFileName() {
        String listName = "user_income_list.xml";
        return listName;
    }
    
    public static String getMpListFileName() {
        String listName = "mp_list.xml";
        return listName;
    }
    
    public static String getFunTypeListFileName() {
        return "fun_type_list.xml";
    }
    
    public static String getContactListFileName() {
        return "contact_list.xml";
    }
    
    public static String getInviteCodeResultFileName() {
        return "invite_code_result.xml";
    }
    
    public static String getPropertyFileName(){
        return "property.xml";
    }
    
    /**
     * The user id is joined to the suffix with no separator, so "42" gives "42friend_list.xml";
     * the neighbouring path builders work the same way.
     */
    public static String getFriendListPath(String user) {
        return user + "friend_list.xml";
    }
    
    public static String getFanListPath(String user) {
        return user + "fan_list.xml";
    }
    
    public static String getSelfListPath(String user) {
        return user + "_self.xml";
    }
    
    public static String getFunListPath(String type) {
        return type + "_fun__list.xml";
    }
    
    public static String getBookListPath(String type) {
        return type + "book_list.xml";
    }
    
    public static String getBookDetailPath(String userId) {
        return userId + "book_detail.xml";
    }
    
    /**
     * Gives the same name as getBveListFilePath for the same id.
     */
    public static String getBveListXmlPath(String bookId) {
        return bookId + "bve_list.xml";
    }
    
    public static String getBveListFilePath(String id){
        return id + "bve_list.xml";
    }
    
    public static String getHotKeyListFileName(){
        return "search_hot_key_list.xml";
    }
    
    /**
     * Same path as getSavedLogoPath builds, but without creating the folder or checking for null
     * keys; LogoCache uses it to find saved logos.
     */
    public static String getLogoFile(String url, String logoId) {
        return getImageDir() + joinKeys(url, logoId);
    }
    
    public static String getApkFileUrl(String version) {
        return "file://" + getApkPath(version);
    }
    
    /**
     * accountId wins when both are given; with neither the result is null, so callers must check
     * it.
     */
    public static String getAdvanceFileName(String accountId, String catId) {
        
        if (accountId != null) {
            return "user_" + accountId + "_advance.xml";
        } else if (catId != null) {
            return "author_" + catId + "_advance.xml";
        }
        
        return null;
    }
    
    /**
     * Example: catId "5" and page 2 give "event_list_u5_p2.xml"; a null catId and page 0 give
     * "event_list.xml".
     */
    public static String getEventListFileName(String catId, int page) {
        
        String listName = "event_list";
        
        if (catId != null) {
            listName += "_u" + catId;
        }
        
        if (page != 0) {
            listName += "_p" + page;
        }
        
        listName += ".xml";
        
        return listName;
    }
    
    /**
     * The page is always included, so page 0 gives "all_activity_list_p0.xml".
     */
    public static String getActivityListFileName(Boolean isFriend, int page) {
        if ((boolean)isFriend ) {
            return "friend_activity_list" + "_p" + page + ".xml";
        }
        return "all_activity_list" + "_p" + page + ".xml";
    }
    
    public static String getUserListFileName(String accountId, int listType) {
        return accountId + "_user_list_" + listType + ".xml";
    }
    
    /**
     * orderBy and page are added as _o and _p only when set, matching the uo and of parameters of
     * buildTopUserListUrl.
     */
    public static String getTopUserListFileName(Integer orderBy, int page) {
        String listName = "top_userlist";
        
        if (orderBy != null) {
            listName += "_o" + orderBy;
        }
        
        if (page != 0) {
            listName += "_p" + page;
        }
        listName += ".xml";
        
        return listName;
    }
    
    public static String getRatingListFileName(String id, int rs) {
        return id + "_rating_list_" + rs + ".xml";
    }
    
    public static String getRatingRspUrl() {
        String funDataDir = getFunDataDir();
        String fn = funDataDir + "ratingRsp.xml";
        fn = "file://" + fn;

        return fn;
    }
    
    /**
     * A bookId of 0 is treated like null and left out. Example: keyword "sea", type "3", page 1
     * give "funlist_sea_c3_p1.xml".
     */
    public static String getFunListFileName(String keyword, String type, Integer bookId, Integer orderBy, int page) {
        
        String fileName = "funlist";
        if (keyword != null) {
            fileName += "_" + keyword;
        }
        if (type != null) {
            fileName += "_c" + type;
        }
        if (bookId != null && bookId != 0) {
            fileName += "_s" + bookId;
        }
        if (orderBy != null) {
            fileName += "_o" + orderBy;
        }
        if (page != 0) {
            fileName += "_p" + page;
        }
        fileName += ".xml";
        
        return fileName;
    }
    
    public static String getOltDirectory() {
        String funDataDir = getFunDataDir();
        File fileDir = new File(funDataDir);
        if (!fileDir.exists()) {
            // mkdirs also creates missing parents; a failure is logged at info level. The
            // returned "olt" path itself is not created here.
            boolean result = fileDir.mkdirs();
            if (result) {
                logger.infoIfEnabled("success to create file:" + funDataDir);
            } else {
                logger.infoIfEnabled("fail to create file:" + funDataDir);
            }
        }
        return funDataDir + "olt";
    }
    
    /**
     * Same as getOltDirectory but logs a failed mkdirs as an error and returns the "olp" path;
     * neither creates the returned folder.
     */
    public static String getOlpDirectory() {
        
        String funDataDir = getFunDataDir();
        File fileDir = new File(funDataDir);
        if (!fileDir.exists()) {
            boolean result = fileDir.mkdirs();
            if (result) {
                logger.infoIfEnabled("success to create file:" + funDataDir);
            } else {
                logger.errorIfEnabled("fail to create file:" + funDataDir);
            }
        }
        return funDataDir + "olp";
    }
    /**
     * Page 0 writes of=0 explicitly; page 2 with pageSize 25 gives of=50. tag and orderBy are sent
     * one higher than given, so tag 0 becomes tr=1; fileId is always appended, so null shows up as
     * the text "null".
     */
    public static String buildFunListUrl(String keyword, String type, Integer tag, Integer orderBy, int page, 
                String fileId, int selectModel) {
        String url = "/fun/client/getFunList.action?co=" + pageSize;
        
        if (page != 0) {
            int os = page * pageSize;
            url += "&of=" + os;
        }else {
            url += "&of=0";
        }
        
        if (keyword != null) {
            url += "&kw=" + keyword;
        }
        
        if (type != null) {
            url += "&tl=" + type;
        }
        
        if (tag != null) {
            url += "&tr=" + (tag+1);
        }
        
        if (orderBy != null) {
            url += "&ob=" + (orderBy+1);
        }
        
        url += "&gi=" + fileId + "&sn=" + selectModel;
        
        return url;
    }
    
    public static String buildAdConfigUrl(String serviceName) {

        return "/adcfg/fun/android3/" + serviceName + ".xml";
    }
    
    public static String buildFunDetailUrl(String id, String count, String group) {
        return "/fun/g/fd.action?i=" + id + "_" + count  + "_" + group;
    }
    
    /**
     * A null url gives null; logoId and width are appended as given, so null values become the
     * text "null".
     */
    public static String buildDownloadLogoUrl(String url, String logoId, Integer width) {
        if (url == null) {
            logger.verbose("[mkDownloadLogoUrl] Invalid param, funId: " + url);
            return null;
        }
        return "/fun/client/downloadFile?fi=" + url + "&in="  + logoId + "&iw" + width;
    }
    
    /**
     * Unlike the other builders it returns a full URL by prefixing getBaseUrl; content and point
     * are added only when non-null.
     */
    public static String buildAddEventUrl(Context context, String user, String accountId, int action, String content, Integer point) {
        String build_addEvent = "/fun/client/addEvent.action?fi=" + user + "&au="
                + accountId + "&et=" + action;
        
        if (content != null) {
            build_addEvent += "&ct=" + content;
        }
        
        if (point != null) {
            build_addEvent += "&ra=" + point;
        }

        build_addEvent = getBaseUrl(context) + build_addEvent;

        return build_addEvent;
    }
    
    public static String buildUpdateRatingUrl(String eventId, int reason, int errorCode, String accountId) {
        return "/fun/client/updateRatingRsp.action?ei=" + eventId + "&rs=" + reason + "&re=" + errorCode + "&ai=" + accountId;
    }
    
    /**
     * isContactList selects fr=1, otherwise fr=0; offset and count are fixed at 0 and 100.
     */
    public static String buildRatingListUrl(String user, int orderby, boolean isContactList) {
        String build_getRatingList = "/fun/client/getRatingList.action?fi=" + user + "&os=0&co=100&et=1&&hn=" + orderby;
        if (isContactList) {
            build_getRatingList += "&fr=1";
        } else {
            build_getRatingList += "&fr=0"; 
        }
        
        return build_getRatingList;
    }
    
    public static String getApkPath(String version) {
        return getFunDataDir() + "/ume" + version + ".apk";
        
    }
    
    /**
     * Returns null when either key is missing; otherwise creates the image folder if absent and
     * returns it plus url_logoId, so a file written here is found by getLogoFile and LogoCache.
     */
    public static String getSavedLogoPath(String url, String logoId) {
        final String dirPath;
        if (url == null || logoId == null) {
            logger.verbose("[mkSaveLogoUri] Invalid param, funId: " + url + ",funId:" + url);
            return null;
        }
        dirPath = getImageDir();
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            boolean result = fileDir.mkdirs();
            if (result) {
                logger.infoIfEnabled("success to create file:" + dirPath);
            } else {
                logger.errorIfEnabled("fail to create file:" + dirPath);
            }
        }
        
        return dirPath + joinKeys(url, logoId);
    }
    
    /**
     * Example: "a" and "b" give "a_b"; a null key becomes the text "null" through string
     * concatenation.
     */
    public static String joinKeys(String key1, String key2) {
        
        return key1 + "_" + key2;
    }
}
