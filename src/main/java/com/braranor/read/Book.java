/*
 * Holds one book row as public fields and turns it into ContentValues keyed by short column codes,
 * which the data store's insert and update calls pass to the book provider. The data store's list
 * query reads the same codes back into these fields. Also derives a display name for an imported
 * text file. When that name is generated, it reads and advances a counter kept in the account
 * configuration, so each such call uses up one counter value.
 */
package com.braranor.read;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

/**
 * Plain record for one book row. Fields map to the short column names used in toContentValues and
 * queryAllBookItems. The fields that only the server's book list fills (catName, bookDesc, rating,
 * recommendNum, payedNum, downloadNum, totalHotCount, recentHotCount and reserved*) are never
 * written or read there.
 */
public final class Book {
    public String bookId;// 小说ID
    public String bookName;// 小说名
    public String catName;
    public String authorInfo;// 小说作者信息
    public String bookAuthor;// 作者
    public String bookCover;// 封面地址
    public String sourceName;// 来源信息
    public String createUpdateTime;// 生成时间
    public String sourceUpdateTime;// 来源更新时间
    public String authorSourceUpdateTime;// 作者来源更新时间
    public String authorSourceLastChapterName;// 作者来源最新章节名
    public String sourceLastChapterName;// 来源最新章节名
    public int readCount;// 阅读次数
    public int ratingNum;// 评分数量
    public int priority;// 优先级
    public int readAt;
    public int maxDownloadedChapterIndex;// 已经下载最大的章节
    public int notDownloadedCount;// 需要下载的章节数量
    public int currentLastChapterIndex;// 当前最末尾的章节
    public int bookStatus;// 小说状态
    public String fileExtension;
    public int chapterCount;// 章节总数
    public int downloadStatus;// 下载状态
    public String bookDesc;
    public int fileSize;// 文件大小
    public int fileIndex;
    public int isFavorite;// 是否已经被书架收藏
    public int isUpdated;// 是否有更新
    /**
     * Stored under "ts"; the book list query sorts rows by this column in descending order.
     */
    public String timestamp;
    public int readChapter;// 阅读到的第几章
    public int rating;
    public int bookOrderStatus;// 连载状态
    public String updateIndex; // 更新的章节
    public String updateTime; // 已收藏的小说，最近一次更新时间
    public int recommendNum;
    public int payedNum;
    public int downloadNum;
    public int totalHotCount;
    public String reservedW;
    public int reservedY;
    public String sourceUpdated; // 更新时间
    public int state;
    public String downloadLastTime; // 上次下载时间
    public int recentHotCount;

    /**
     * Returns null for a null book and logs it. Otherwise returns a map of up to 34 columns: every
     * field listed here except the three text fields that are checked for null.
     */
    public static ContentValues toContentValues(Book bi) {
        ContentValues values = null;
        if (bi == null) {
            Log.e("BookItem", "bi is invalid param, BookItem: " + bi);
            return values;
        }

        // 25 is only the initial capacity; the map grows to hold all the entries put below.
        values = new ContentValues(25);
        values.put("bi", bi.bookId);
        values.put("bn", bi.bookName);
        values.put("ai", bi.authorInfo);

        values.put("ba", bi.bookAuthor);
        values.put("sn", bi.sourceName);
        values.put("cut", bi.createUpdateTime);
        values.put("sut", bi.sourceUpdateTime);
        values.put("asut", bi.authorSourceUpdateTime);
        // Only this field, the cover and the source last chapter name are left out when null, so
        // an update does not send those columns at all. Every other String field is put even when
        // null, and that null value is passed on to the provider.
        if (bi.authorSourceLastChapterName != null) {
            values.put("aslcn",
                    bi.authorSourceLastChapterName);
        }

        values.put("rdc", bi.readCount);
        values.put("rac", bi.ratingNum);
        if (bi.bookCover != null) {
            values.put("bc", bi.bookCover);
        }
        values.put("pr", bi.priority);
        values.put("ra", bi.readAt);
        values.put("mndci", bi.maxDownloadedChapterIndex);

        values.put("cndu", bi.notDownloadedCount);
        values.put("clci", bi.currentLastChapterIndex);

        if (bi.sourceLastChapterName != null) {
            values.put("slcn", bi.sourceLastChapterName);
        }

        values.put("bs", bi.bookStatus);
        values.put("chn", bi.chapterCount);
        values.put("dls", bi.downloadStatus);
        values.put("fe", bi.fileExtension);
        values.put("fs", bi.fileSize);
        values.put("fi", bi.fileIndex);
        values.put("isf", bi.isFavorite);
        values.put("isu", bi.isUpdated);
        values.put("ts", bi.timestamp);
        values.put("rdcha", bi.readChapter);

        values.put("bos", bi.bookOrderStatus);
        values.put("upi", bi.updateIndex);
        values.put("upt", bi.updateTime);
        values.put("sup", bi.sourceUpdated);
        values.put("st", bi.state);
        values.put("dlt", bi.downloadLastTime);

        return values;
    }

    /**
     * 生成示例: xxx.txt -->xxx
     */
    public static String buildImportedBookName(Context context, String shortName) {

        // The name is cut at the first ".txt" only when that is not at index 0. So "a.txt.bak"
        // becomes "a", while ".txt" stays whole.
        String key = ".txt";
        int index = shortName.indexOf(key);
        String bookName = shortName;
        if (index > 0) {
            bookName = bookName.substring(0, index);
        }
        // The prefix comes from a string resource and is removed only when the name starts with
        // it. A name equal to the prefix becomes null, which skips the numeric check and is
        // returned as null.
        String input = context.getString(R.string.import_book_name_prefix);
        // 去掉前面的输入
        int start = bookName.indexOf(input);
        if (start == 0) {
            // 如果只剩下前缀了，那就不留了
            if (input.length() == bookName.length()) {
                bookName = null;
            } else {
                bookName = bookName.substring(start + input.length());
            }
        }
        if (bookName != null) {
            bookName.length();
        }
        // 如果剩下的字符串是数字
        boolean shouldGenerate = false;
        // Anything Long.parseLong accepts counts as numeric, including a signed value such as
        // "-3". A name with no prefix at all, such as "123.txt", is numeric too and gets a
        // generated name.
        if (bookName != null) {
            try {
                Long.parseLong(bookName);
                shouldGenerate = true;
            } catch (Exception e) {
            }
        }
        // 如果是要生成新书名
        if (shouldGenerate) {
            // The counter falls back to 1 through parseLongOrDefault and is stored back as one
            // more than the value used. The numeric text itself is discarded. With prefix P and no
            // stored counter, "P42.txt" gives "42", is returned as P followed by "1", and leaves
            // "2" stored.
            Long curIndex = StringUtil.parseLongOrDefault(AccountProvider.getConfig(
                    context.getContentResolver(), "uclient_framework_cfg",
                    "generate_import_book_index"), 1L);
            AccountProvider.setConfig(context.getContentResolver(),
                    "uclient_framework_cfg",
                    "generate_import_book_index",
                    Long.toString(curIndex + 1));
            bookName = input + curIndex;
        }
        return bookName;
    }
}
