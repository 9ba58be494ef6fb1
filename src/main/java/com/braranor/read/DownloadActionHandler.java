/*
 * Maps a download operation code from the book list's adapter onto actions for one stored book.
 * Code 0 starts a full download, and 1 fetches the chapters after the last downloaded one through
 * DlService. Codes 3 and 2 redownload from the book's updateIndex, and only 3 also notifies the
 * navigation handler; any other code is only logged. A null or empty id, or an id with no stored
 * book, does nothing.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

public class DownloadActionHandler {
    public final BookListManager owner;

    public DownloadActionHandler(BookListManager blm) {
        owner = blm;
    }

    public void handleDownloadAction(String bookId, int operation) {
        if (bookId != null && bookId.length() > 0) {
            Book localBook = BookItemMng.getInstance(owner.mContext).getBookItem(
                    bookId);
            if (localBook != null) {
                if (operation == 0) {
                    // Status 1 is set before the download starts, and the record is saved right
                    // after.
                    localBook.bookStatus = 1;
                    owner.downloadBook(bookId);
                    BookItemMng.getInstance(owner.mContext).updateBookItem(localBook);
                    owner.mHander.sendEmptyMessage(3);
                    owner.NavigaHandler.sendEmptyMessage(10001);
                } else if (operation == 1) {
                    // The update is abandoned and isUpdated set to 4 when no chapter has been
                    // downloaded, none is missing, or the service is not running; for example
                    // maxDownloadedChapterIndex 0 ends here.
                    if ((localBook.maxDownloadedChapterIndex <= 0) || (localBook.notDownloadedCount <= 0)
                        || (DlService.getInstance() == null)) {
                        BookListManager.log.error(localBook.bookName + ","
                                + localBook.maxDownloadedChapterIndex + ","
                                + localBook.notDownloadedCount);
                        localBook.isUpdated = 4;
                    } else if (localBook.notDownloadedCount > 1) {
                        localBook.isUpdated = 3;
                        DlService.getInstance().downloadBookSerialZip(
                                bookId, String.valueOf(localBook.maxDownloadedChapterIndex),
                                owner.mHander);
                    } else {
                        localBook.isUpdated = 3;
                        DlService.getInstance().downloadBook(bookId,
                                String.valueOf(localBook.maxDownloadedChapterIndex),
                                owner.mHander);
                    }
                    // Saved after every branch above, so the new isUpdated value is kept in each
                    // case.
                    BookItemMng.getInstance(owner.mContext).updateBookItem(localBook);
                    owner.mHander.sendEmptyMessage(3);
                } else if (operation == 3) {
                    // The flag is false for code 3 and true for code 2.
                    owner.processRedownloadBook( bookId, localBook.updateIndex, false);
                    owner.NavigaHandler.sendEmptyMessage(10001);
                } else if (operation == 2) {
                    owner.processRedownloadBook( bookId, localBook.updateIndex, true);
                } else {
                    BookListManager.log.warn("unkown download type from adapter call back");
                }
            }
        }
    }
}
