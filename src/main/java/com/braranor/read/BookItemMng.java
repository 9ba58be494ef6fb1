/*
 * Keeps a single in-memory shelf of local books, loaded from BookDataStore on the first
 * getInstance, and mirrors adds, updates, reorders and deletes into that store. It also tracks a
 * sync state per book ("download", "update" or "deleted"), saved to the "serial_prefs"
 * preferences, which buildUploadXml later turns into an upload document. Read counts are kept the
 * same way but are saved only when saveReadedCounts is called. releaseMemory writes the shelf to a
 * JSON book-list file, clears all state and drops the singleton, so the next getInstance reloads
 * everything. Deleting a book also starts a BookDeleteTask thread to remove its files.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookItemMng {
   
    private static BookItemMng instance = null;
    private static final Logger2 logger = LoggerFactory2.getLogger();
   
    /**
     * Books in display order, with the most recently added or scheduled book first. Each lookup
     * finds a position in localBookIds and uses it to index this list, so the two lists must stay
     * in step; deleteBookItem rebuilds the ids if they have drifted apart.
     */
    private ArrayList localBookItems = null;
    /**
     * Book ids parallel to localBookItems, kept so that indexOf can find a book's position by id.
     */
    private ArrayList localBookIds = null;
    /**
     * Maps a book id to its Integer read count; loaded from and saved to the "book_readed_cnt"
     * preference.
     */
    private Map readedCounts = null;
    /**
     * Maps a book id to its pending sync state string. There is one entry per book, so a later
     * state replaces an earlier one: "download" followed by "deleted" leaves only "deleted".
     */
    private Map backupBookInfo = null;
    /**
     * Maps a book id to a Book record; filled only by addOnlineBookItem and never persisted.
     */
    private Map onlineBookMap = null;
    /**
     * Ids passed to markBook, each mapped to 1; held only in memory.
     */
    private Map markedBookIds = null;
   
    /**
     * Replaced on every getInstance call and used by the instance methods for data-store and
     * preference access, so it always reflects the most recent caller.
     */
    private static Context context = null;
   
    private BookItemMng() {
        init();
    }
   
    /**
     * Stores the id under "need_merge_bookid". A null id is saved as an empty string, so
     * getNeedMergeBookId returns null only when the key was never written.
     */
    public static void saveNeedMergeBookId(Context context, String param) {
        if (param == null) {
            param = "";
        }
        SharedPreferences.Editor prefs_edit = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit();
        prefs_edit.putString("need_merge_bookid", param);
        prefs_edit.commit();
    }
   
    /**
     * Sets the shared context before the null check because the constructor's init reads it. The
     * first call builds the shelf from the data store; later calls return the same instance until
     * releaseMemory resets it.
     */
    public static BookItemMng getInstance(Context context) {
        BookItemMng.context = context;
        if (BookItemMng.instance == null) {
            logger.debug("new BookItemMng instance");
            BookItemMng.instance = new BookItemMng();
        }
        return BookItemMng.instance;
    }
   
    /**
     * Removes the book's files on a new thread and returns at once, so callers carry on before the
     * directory is gone. A null id is only logged.
     */
    private static void deleteAllChapters(String bookId, boolean doCheck) {
        if (bookId == null) {
            logger.fatal("[deleteBookAllChapter] invalid param, bookId: " + bookId);
        } else {
            new Thread(new BookDeleteTask(bookId, doCheck)).start();
        }
    }
   
    /**
     * Records the state in memory and then rewrites the whole preference string, so every call
     * costs a full save.
     */
    private void putBackupState(String bookId, String status) {
        backupBookInfo.put(bookId, status);
        saveBackupInfo();
    }
   
    public static String getNeedMergeBookId(Context context) {
        SharedPreferences prefs_get = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String value = prefs_get.getString("need_merge_bookid", null);
        return value;
    }
   
    /**
     * Renders one <book> element. Entries for deleted books pass needProgress false, so the
     * looked-up book is never dereferenced and may already be gone from the shelf; with
     * needProgress true the book must still be local. Books with status 6 return null and are left
     * out. Example: id b1, readChapter 3 and bookOrderStatus 120 give
     * <book><id>b1</id><chapter>3</chapter><offset>120</offset></book>.
     */
    private String buildBookXml(String bookId, boolean needProgress) {
        Book book = getBookItem(bookId);
        if (needProgress && book.bookStatus == 6) {
            return null;
        }
        String xml = "<book><id>" + bookId + "</id>";
        if (needProgress) {
            xml += "<chapter>" + book.readChapter + "</chapter>";
            xml += "<offset>" + book.bookOrderStatus + "</offset>";
        }
        xml += "</book>";
        return xml;
    }
   
    /**
     * Loads all book rows and builds the id list in the same order, then restores read counts and
     * sync states. loadBackupInfo must run after localBookItems is set, because its first-run
     * branch walks that list.
     */
    private void init() {
        this.localBookItems = BookDataStore.queryAllBookItems(context.getContentResolver());
        this.localBookIds = new ArrayList();
        this.readedCounts = new HashMap();
        this.backupBookInfo = new HashMap();
        this.onlineBookMap = new HashMap();
        this.markedBookIds = new HashMap();
        if (localBookItems != null && localBookItems.size() > 0) {
            logger.trace("localBookItemList size:" + localBookItems.size());
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book) iterator.next();   
                localBookIds.add(item.bookId);
            }
        }
        loadReadedCounts();
        loadBackupInfo();
    }
   
    /**
     * Restores backupBookInfo from "backup_upload_book_info", a comma-separated list of id:state
     * pairs.
     */
    private void loadBackupInfo() {
        SharedPreferences prefs_get = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String backupInfo = prefs_get.getString("backup_upload_book_info", null);
       
        boolean IsFirstUploadBackup = prefs_get.getBoolean("is_first_upload_backup", true);
       
        // On the first run the stored string is ignored. Every local book with status 4 or 5 is
        // marked "update", the flag is cleared so this branch runs once, and the result is saved.
        if (IsFirstUploadBackup == true) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book)iterator.next();
                if (item != null
                    && item.bookId != null
                    && (item.bookStatus == 4 || item.bookStatus == 5)) {
                    backupBookInfo.put(item.bookId, "update");
                }
            }
            SharedPreferences.Editor prefs_edit = prefs_get.edit();
            prefs_edit.putBoolean("is_first_upload_backup", false);
            prefs_edit.commit();
            saveBackupInfo();
        } else if (backupInfo != null
                   && backupInfo.length() > 1) {
            // Example: "b1:update,b2:deleted" yields b1 to update and b2 to deleted. A pair that
            // does not split into exactly two parts, such as an id containing a colon, is skipped.
            // The length check above drops strings of zero or one character.
            String[] infoStr = backupInfo.split(",");
            if (infoStr.length > 0) {
                for (String item : infoStr) {
                    String[] kv = item.split(":");
                    if (kv.length == 2) {
                        try {
                            if (kv[0] != null && kv[0].length() > 0) {
                                backupBookInfo.put(kv[0], kv[1]);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }
   
    /**
     * Parses "book_readed_cnt" in the same id:count format, passing each count through
     * StringUtil.parseIntOrDefault with 0 as the fallback argument; for example "b1:7,b2:3" gives
     * b1=7 and b2=3.
     */
    private void loadReadedCounts() {
        SharedPreferences prefs_get = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);   
        String readedCountsStr = prefs_get.getString("book_readed_cnt", null);   
        if (readedCountsStr != null
            && readedCountsStr.length() > 1) {
            String[] infoStr = readedCountsStr.split(",");
            if (infoStr.length > 0) {
                for (String item : infoStr) {
                    String[] kv = item.split(":");
                    if (kv.length == 2) {
                        try {
                            if (kv[0] != null && kv[0].length() > 0) {
                                readedCounts.put(kv[0], StringUtil.parseIntOrDefault(kv[1], 0));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }
   
    /**
     * Finds the id's position in localBookIds and reads the same position in localBookItems.
     * Returns null for a null or unknown id.
     */
    public final Book getBookItem(String bookId) {
        Book bookItem = null;
        if (bookId == null) {
            logger.fatal("[getBookItem] invalid param, bookId: " + bookId);
        } else {
            int p = this.localBookIds.indexOf(bookId);
            if (p >= 0) {
                bookItem = (Book) this.localBookItems.get(p);
            }
        }
        return bookItem;
    }
   
    /**
     * Serializes every book into a JSON object keyed by book id, using short field keys, and
     * writes it to the user book-list file; with an empty shelf that path is deleted instead. It
     * then saves the sync states, clears and nulls every collection and resets the singleton. This
     * instance must not be used afterwards, and the next getInstance reloads from the data store.
     */
    public final void releaseMemory() {
        logger.trace("releaseMemory");
        if (localBookItems != null && localBookItems.size() > 0) {
            JSONObject jo = new JSONObject();
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book) iterator.next();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bi", item.bookId);
                    jsonObject.put("bn", item.bookName);
                    jsonObject.put("ai", item.authorInfo);
                    jsonObject.put("ba", item.bookAuthor);
                    jsonObject.put("bc", item.bookCover);
                    jsonObject.put("sn", item.sourceName);
                    jsonObject.put("cut", item.createUpdateTime);
                    jsonObject.put("sut", item.sourceUpdateTime);
                    jsonObject.put("asut", item.authorSourceUpdateTime);
                    jsonObject.put("aslcn", item.authorSourceLastChapterName);
                    jsonObject.put("rdc", item.readCount);
                    jsonObject.put("rac", item.ratingNum);
                    jsonObject.put("pr", item.priority);
                    jsonObject.put("ra", item.readAt);
                    jsonObject.put("mndci", item.maxDownloadedChapterIndex);
                    jsonObject.put("cndu", item.notDownloadedCount);
                    jsonObject.put("clci", item.currentLastChapterIndex);
                    jsonObject.put("slcn", item.sourceLastChapterName);
                    jsonObject.put("bs", item.bookStatus);
                    jsonObject.put("chn", item.chapterCount);
                    jsonObject.put("dls", item.downloadStatus);
                    jsonObject.put("fe", item.fileExtension);
                    jsonObject.put("fs", item.fileSize);
                    jsonObject.put("fi", item.fileIndex);
                    jsonObject.put("isf", item.isFavorite);
                    jsonObject.put("isu", item.isUpdated);
                    jsonObject.put("ts", item.timestamp);
                    jsonObject.put("rdcha", item.readChapter);
                    jsonObject.put("bos", item.bookOrderStatus);
                    jsonObject.put("upi", item.updateIndex);
                    jsonObject.put("upt", item.updateTime);
                    jsonObject.put("sup", item.sourceUpdated);
                    jsonObject.put("st", item.state);
                    jsonObject.put("dlt", item.downloadLastTime);
                    // putOpt skips a book whose id is null, and a repeated id keeps only the later
                    // book.
                    jo.putOpt(item.bookId, jsonObject);
                } catch (JSONException e) {
                    logger.fatal("saveUserBookList,JSONException, jsonEx: " + e.toString());
                }
            }
            String strBooklist = jo.toString();
            if (strBooklist != null) {
                String booklistFilePath = UrlBuilder.getUserBookListPath(BookItemMng.context.getContentResolver());
                try {
                    File booklistFile = new File(booklistFilePath);
                    if (!BookDataStore.fileExists(booklistFilePath)) {
                        booklistFile.createNewFile();
                    }
                    RandomAccessFile randOut = new RandomAccessFile(booklistFile, "rw");
                    try {
                        // Truncates the file before writing, so a shorter list leaves no bytes of
                        // the previous content behind.
                        randOut.setLength(0);
                        randOut.write(strBooklist.getBytes("UTF-8"));
                    } finally {
                        randOut.close();
                    }
                } catch (IOException ex) {
                    logger.fatal("saveUserBookList,IOException, ex: " + ex.toString());
                }
            }
        } else {
            String booklistFilePath = UrlBuilder.getUserBookListPath(BookItemMng.context.getContentResolver());
            BookDataStore.deleteDirectory(booklistFilePath);
        }
        // Must run before backupBookInfo is nulled below, since saveBackupInfo reads that map.
        saveBackupInfo();
        if (localBookItems != null) {
            localBookItems.clear();
            localBookItems = null;
        }
        if (localBookIds != null) {
            localBookIds.clear();
            localBookIds = null;
        }
        if (readedCounts != null) {
            readedCounts.clear();
            readedCounts = null;
        }
        if (backupBookInfo != null) {
            backupBookInfo.clear();
            backupBookInfo = null;
        }
        if (onlineBookMap != null) {
            onlineBookMap.clear();
            onlineBookMap = null;
        }
        if (markedBookIds != null) {
            markedBookIds.clear();
            markedBookIds = null;
        }
        instance = null;
    }
   
    /**
     * Changes memory only; saveReadedCounts must run for the value to survive a restart.
     */
    public final void setReadedCount(String bookId, Integer readedCount) {
        this.readedCounts.put(bookId, readedCount);
    }
   
    /**
     * Replaces the shelf entry at the same position, so the order is kept. It writes the book to
     * the data store and marks it "update" unless its status is 6. Returns false for a book that
     * is not on the shelf.
     */
    public final boolean updateBookItem(Book bookItem) {
        boolean found = false;
        if (bookItem != null && bookItem.bookId != null) {
            int p = this.localBookIds.indexOf(bookItem.bookId);
            if (p >= 0) {
                this.localBookItems.set(p, bookItem);
                BookDataStore.updateBookItem(context.getContentResolver(), bookItem);
                found = true;
                if (bookItem.bookStatus != 6) {
                    putBackupState(bookItem.bookId, "update");
                }
            }
        } else {
            logger.fatal("[updateBookItem] invalid param, Book: " + bookItem);
        }
        return found;
    }

    /**
     * Reads the map filled by addOnlineBookItem; returns null for an id that was never added.
     */
    public final Book getOnlineBookItem(String bookId) {
        Book bookItem = null;
        if (bookId == null) {
            logger.fatal("BookItemMng get invalid param, bookId: " + bookId);
        } else {
            if (onlineBookMap == null) {
                logger.fatal("onlineBookMap is null");
            }
            bookItem = (Book) this.onlineBookMap.get(bookId);
        }
        return bookItem;
    }
   
    /**
     * Collects books whose isUpdated is 1, the same test that countCompletedBooks counts. Returns
     * an empty list, not null, when nothing matches.
     */
    public final ArrayList getCompletedBooks() {
        ArrayList<Book> completedBooks = new ArrayList<Book>();
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book) iterator.next();
                if (item.isUpdated == 1) {
                    completedBooks.add(item);
                }
            }
        }
        return completedBooks;
    }
   
    /**
     * Copies readCount and ratingNum from the given record onto the shelf copy and writes it only
     * when either value differs. It therefore returns true only when a store write happened;
     * unknown books return false.
     */
    public final boolean updateLocalBookUserData(Book bookItem) {
        boolean updated = false;
        if (bookItem == null || bookItem.bookId == null) {
            logger.fatal("[updateLocalBookItemUserData] invalid param, Book: " + bookItem);
        } else {
            Book localBookItem = getBookItem(bookItem.bookId);
            if (localBookItem != null
                && (localBookItem.readCount != bookItem.readCount
                    || localBookItem.ratingNum != bookItem.ratingNum)) {
                localBookItem.readCount = bookItem.readCount;
                localBookItem.ratingNum = bookItem.ratingNum;
                BookDataStore.updateBookItem(context.getContentResolver(), localBookItem);
                updated = true;
            }   
        }
        return updated;
    }
   
    /**
     * Counts what getCompletedBooks would return, without building the list.
     */
    public final int countCompletedBooks() {
        int count = 0;
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book) iterator.next();
                if (item.isUpdated == 1) {
                    ++count;
                }   
            }
        }
        return count;
    }
   
    /**
     * Any entry with the same id is first removed from both lists and from the store, so re-adding
     * a book moves it to the front instead of duplicating it. The new book goes to position 0 of
     * both lists, gets the "download" state unless its status is 6, and is inserted into the
     * store. An insert exception is only printed, and true is still returned.
     */
    public final boolean addLocalBookItem(Book bookItem) {
        boolean added = false;
        if (bookItem == null || bookItem.bookId == null) {
            logger.fatal("[AddBookItem] invalid param, Book: " + bookItem);
        } else {
            logger.trace("add local book item:" + bookItem.bookName);
            int p = this.localBookIds.indexOf(bookItem.bookId);
            if (p >= 0) {
                this.localBookItems.remove(p);
                this.localBookIds.remove(p);
                BookDataStore.deleteBookItem(context.getContentResolver(), bookItem.bookId);
            }
            this.localBookItems.add(0, bookItem);
            this.localBookIds.add(0, bookItem.bookId);
            if (bookItem.bookStatus != 6) {
                putBackupState(bookItem.bookId, "download");
            }
            added = true;
            try {
                BookDataStore.insertBookItem(context.getContentResolver(), bookItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return added;
    }
   
    /**
     * True when a book with status 6 has an updateIndex equal to olp_id, ignoring case; the scan
     * stops at the first match.
     */
    public final boolean hasOnlineBook(String olp_id) {
        boolean bFound = false;
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book) iterator.next();
                if (item.bookStatus == 6 && item.updateIndex.equalsIgnoreCase(olp_id)) {
                    bFound = true;
                    break;
                }   
            }
        }
        return bFound;
    }
   
    /**
     * Counts books whose isUpdated is 3.
     */
    public final int countPendingBooks() {
        int count = 0;
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book) iterator.next();
                if (item.isUpdated == 3) {
                    ++count;
                }   
            }
        }
        return count;
    }
   
    /**
     * Stores or replaces the online record by id and pushes its read count and rating onto any
     * matching local book. Returns true even when no local book matched.
     */
    public final boolean addOnlineBookItem(Book bookItem) {
        boolean added = false;
        if (bookItem != null && bookItem.bookId != null) {
            onlineBookMap.put(bookItem.bookId, bookItem);
            updateLocalBookUserData(bookItem);
            added = true;
        } else {
            logger.fatal("[AddBookItem] invalid param, Book: " + bookItem);
        }
        return added;
    }
   
    /**
     * Keeps the shelf entry but drops the book's chapter rows and files, passing false to
     * BookDeleteTask. Returns whether the book was on the shelf.
     */
    public final boolean setRedownloadBook(String bookId) {
        boolean exist = false;
        if (bookId == null) {
            logger.fatal("[setRedownloadBook] invalid param, bookId: " + bookId);
        } else {
            int p = this.localBookIds.indexOf(bookId);
            if (p >= 0) {
                exist = true;
                BookDataStore.deleteBookChapters(context.getContentResolver(), bookId);
                deleteAllChapters(bookId, false);
            }
        }
        return exist;
    }
   
    /**
     * True as soon as any book has status 1; checkTimeoutBooks moves stale ones to status 2.
     */
    public final boolean hasDownloadingBook() {
        boolean downloading = false;
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book b = (Book) iterator.next();
                if (b.bookStatus == 1) {
                    downloading = true;
                    break;
                }  
            }
        }
        return downloading;
    }
   
    /**
     * Moves an existing book to the front of both lists, stores the given record in place of the
     * old one, writes it to the store and marks it "update" unless its status is 6. Unknown ids
     * are only logged and return false.
     */
    public final boolean scheduleBookItem(Book bookItem) {
        boolean found = false;
        if (bookItem == null || bookItem.bookId == null) {
            logger.fatal("[schedullBookItem] invalid param, Book: " + bookItem);
        } else {
            logger.trace("schedullBookItem:" + bookItem.bookName);
            int p = this.localBookIds.indexOf(bookItem.bookId);
            if (p >= 0) {
                this.localBookItems.remove(p);
                this.localBookIds.remove(p);
                this.localBookItems.add(0, bookItem);
                this.localBookIds.add(0, bookItem.bookId);
                BookDataStore.updateBookItem(context.getContentResolver(), bookItem);
                found = true;
                if (bookItem.bookStatus != 6) {
                    putBackupState(bookItem.bookId, "update");
                }
            } else {
                logger.notice("[schedullBookItem] bookId index < 0");
            }
        }
        return found;
    }
   
    public final boolean deleteBookItem(String bookId) {
        boolean deleted = false;
        if (bookId == null) {
            logger.fatal("[deleteBookItem] invalid param, bookId: " + bookId);
        } else {
            logger.trace("delete bookItem:" + bookId);
            int p = this.localBookIds.indexOf(bookId);
            if (p >= 0) {
                // A position past the end of localBookItems means the two lists have drifted
                // apart. The ids are rebuilt from the items and the search is repeated, returning
                // false if the id is then absent.
                if (p >= this.localBookItems.size()) {
                    logger.notice("something wrong, index:" + p + ",size:" + localBookItems.size());
                    localBookIds.clear();
                    if (localBookItems != null && localBookItems.size() > 0) {
                        logger.trace("localBookItemList size:" + localBookItems.size());
                        Iterator iterator = localBookItems.iterator();
                        while (iterator.hasNext()) {
                            Book item = (Book) iterator.next();   
                            localBookIds.add(item.bookId);
                        }
                    }
                    p = localBookIds.indexOf(bookId);
                    if (p < 0) {
                        return deleted;
                    }
                }
                // The book is removed from memory before the store rows and files. The "deleted"
                // state is recorded whatever the book's status, so buildUploadXml always lists it.
                this.localBookItems.remove(p);
                this.localBookIds.remove(p);
                deleted = true;
                putBackupState(bookId, "deleted");
                BookDataStore.deleteBookItem(context.getContentResolver(), bookId);
                BookDataStore.deleteBookChapters(context.getContentResolver(), bookId);
                deleteAllChapters(bookId, true);
            }
        }
        return deleted;
    }
   
    /**
     * Returns 0 for unknown ids and clamps stored negative counts to 0: a stored -2 reads as 0,
     * while 5 reads as 5.
     */
    public final Integer getReadedCount(String bookId) {
        Integer readedCount = 0;
        if (this.readedCounts.containsKey(bookId)) {
            int count = ((Integer)this.readedCounts.get(bookId)).intValue();
            if (count <= 0) {
                readedCount = Integer.valueOf(0);
            } else {
                readedCount = Integer.valueOf(count);
            }
        }
        return readedCount;
    }
   
    /**
     * Builds comma-joined "id:chapters" pairs in shelf order for books with isFavorite 2 and
     * status 4. Each pair uses the larger of currentLastChapterIndex and chapterCount, and logs
     * when chapterCount is larger. Example: values 10 and 12 give "b1:12". No match gives an empty
     * string.
     */
    public final String getUpdatedChapterInfo() {
        String value = "";
        ArrayList<Book> updatedBooks = new ArrayList<Book>();
   
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book)iterator.next();
                if (item.isFavorite == 2
                    && item.bookStatus == 4) {
                    updatedBooks.add(item);
                }
            }
        }
   
        if (updatedBooks != null && updatedBooks.size() > 0) {
            int bookSize = updatedBooks.size();
           
            Book startBook = (Book) updatedBooks.get(0);
            int startLastChapterNum = startBook.currentLastChapterIndex;
            if (startBook.chapterCount > startBook.currentLastChapterIndex) {
                startLastChapterNum = startBook.chapterCount;
                logger.notice(startBook.bookName+","+startBook.bookId+","+startBook.currentLastChapterIndex+","+startBook.chapterCount);
            }
            value = startBook.bookId+":"+startLastChapterNum;
            for (int i=1;i<bookSize;i++) {
                Book curBook =(Book)updatedBooks.get(i);
                int curLastChapterNum = curBook.currentLastChapterIndex;
                if (curBook.chapterCount > curBook.currentLastChapterIndex) {
                    curLastChapterNum = curBook.chapterCount;
                    logger.notice(curBook.bookName+","+curBook.bookId+","+curBook.currentLastChapterIndex+","+curBook.chapterCount);
                }
                value = value+","+curBook.bookId+":"+curLastChapterNum;
            }
        }
        return value;
    }
   
    /**
     * Returns books with status 4 or higher, in shelf order.
     */
    public final ArrayList getDownloadFinishedBooks() {
        ArrayList<Book> downloadFinished = new ArrayList<Book>();
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book item = (Book)iterator.next();
                if (item.bookStatus >= 4) {
                    downloadFinished.add(item);
                }
            }
        }
        return downloadFinished;
    }
   
    /**
     * markBook and isBookMarked share markedBookIds, which is never saved and is cleared by
     * releaseMemory.
     */
    public final boolean isBookMarked(String olp_id) {
        return this.markedBookIds.containsKey(olp_id);
    }
   
    /**
     * Returns the shelf list itself, not a copy. Adding or removing through it leaves localBookIds
     * and the store out of step.
     */
    public final ArrayList getLocalBookItems() {
        return localBookItems;
    }
   
    public final void markBook(String olp_id) {
        this.markedBookIds.put(olp_id, Integer.valueOf(1));
    }
   
    /**
     * Returns books with at least one chapter read and status 4 or higher.
     */
    public final ArrayList getReadableBooks() {
        ArrayList<Book> readableBooks = new ArrayList<Book>();
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book b = (Book) iterator.next();
                if (b.readChapter > 0 && b.bookStatus >= 4) {
                    readableBooks.add(b);   
                }
            }
        }
        return readableBooks;
    }
   
    /**
     * Books in status 1 or 3 whose downloadLastTime is more than an hour old (3600 * 1000 ms) are
     * set to status 2 and saved. A value that does not parse is reset to the current time and
     * saved, so such a book times out an hour later. updateBookItem only replaces the element in
     * place with ArrayList.set, which is not a structural change, so this iteration continues
     * safely.
     */
    public final void checkTimeoutBooks() {
        if (localBookItems != null && localBookItems.size() > 0) {
            Iterator iterator = localBookItems.iterator();
            while (iterator.hasNext()) {
                Book b = (Book) iterator.next();
                if ((b.bookStatus == 1) || (b.bookStatus == 3)) {
                    long deleteTime = 0;
                    try {
                        deleteTime = Long.parseLong(b.downloadLastTime);
                    } catch (NumberFormatException e) {
                        // unparsable delete time: start the timeout from now
                        deleteTime = System.currentTimeMillis();
                        b.downloadLastTime = String.valueOf(deleteTime);
                        updateBookItem(b);
                    }
                    long timeoutTime = System.currentTimeMillis() - deleteTime;
                    if (timeoutTime > 3600 * 1000) {
                        b.bookStatus = 2;
                        updateBookItem(b);
                    }
                }
            }
        }
    }
   
    /**
     * Writes backupBookInfo as comma-joined key:state pairs, such as "b1:update,b2:deleted", which
     * loadBackupInfo parses back. Pair order follows HashMap iteration and is not fixed. An empty
     * map saves an empty string.
     */
    public final void saveBackupInfo() {
        SharedPreferences.Editor prefs_edit = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit();
        Set set = backupBookInfo.keySet();
        String value = "";
        boolean first = true;
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            String updated = (String)backupBookInfo.get(key);   
            if (first == false) {
                value = value + ",";
            }
            value = value + key + ":" + updated;
            first = false;
        }
        logger.trace("saveBookBackupInfo:" + value);
        prefs_edit.putString("backup_upload_book_info", value);
        prefs_edit.commit();
    }
   
    /**
     * Clears memory only; the saved preference keeps the old states until the next saveBackupInfo.
     */
    public final void clearBackupInfo() {
        this.backupBookInfo.clear();
    }
   
    /**
     * Sorts each pending state into a download, delete or update list, rendering books through
     * buildBookXml and skipping null results; any other state is ignored. Non-empty lists are
     * emitted in the order download, delete, update, then wrapped in an XML declaration and
     * <result><type>1</type>. Returns null when nothing was rendered. The pending states are not
     * cleared here.
     */
    public final String buildUploadXml() {
        String uploadXml = null;
        String deleteList = "";
        String downloadList = "";
        String updateList = "";
        Set set = backupBookInfo.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            String status = (String)backupBookInfo.get(key);
            if (status.equalsIgnoreCase("deleted")) {
                String deleteStr = buildBookXml(key, false);
                if (deleteStr != null) {
                    deleteList += deleteStr;
                }
            } else if (status.equalsIgnoreCase("download")) {
                String downloadStr = buildBookXml(key, true);
                if (downloadStr != null) {
                    downloadList += downloadStr;
                }
            } else if (status.equalsIgnoreCase("update")) {
                String updateStr = buildBookXml(key, true);
                if (updateStr != null) {
                    updateList += updateStr;
                }
            }
        }
        // These length tests pass for any non-empty list, because a single <book> element is
        // already longer than two characters.
        if (downloadList != null && downloadList.length() > 2) {
            uploadXml = "<downloadbooklist>" + downloadList + "</downloadbooklist>";
        }
        if (deleteList != null && deleteList.length() > 2) {
            if (uploadXml != null) {
                uploadXml += "<deletebooklist>" + deleteList + "</deletebooklist>";
            } else {
                uploadXml = "<deletebooklist>" + deleteList + "</deletebooklist>";
            }
        }
        if (updateList != null && updateList.length() > 2) {
            if (uploadXml != null) {
                uploadXml += "<updatebooklist>" + updateList + "</updatebooklist>";
            } else {
                uploadXml = "<updatebooklist>" + updateList + "</updatebooklist>";
            }
        }
        if (uploadXml != null && uploadXml.length() > 2) {
            uploadXml = "<?xml version='1.0' encoding='utf-8'?>" + "<result><type>1</type>" + uploadXml + "</result>";
        } else {
            uploadXml = null;
        }
        return uploadXml;
    }
   
    /**
     * Uses the same id:count format that loadReadedCounts reads; for example {b1=7} is saved as
     * "b1:7".
     */
    public final void saveReadedCounts() {
        SharedPreferences.Editor prefs_edit = context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit();
        Set set = this.readedCounts.keySet();
        boolean first = true;
        String readedCountsStr = "";
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            Integer count = (Integer)this.readedCounts.get(key);   
            if (!first) {
                readedCountsStr += ",";
            }
            readedCountsStr += key + ":" + count;
            first = false;
        }
        prefs_edit.putString("book_readed_cnt", readedCountsStr);
        prefs_edit.commit();
    }
}
