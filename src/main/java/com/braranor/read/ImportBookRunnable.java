/*
 * Imports a local text file as a shelf book. It first skips a file whose path is already stored.
 * It then builds a Book record, adds it to BookItemMng, splits the text into chapters and saves
 * the updated record. It reports progress and the result to the activity's handler with codes 4, 2
 * and 3.
 */
package com.braranor.read;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.braranor.read.activity.ImportBookActivity;

public final class ImportBookRunnable implements Runnable {
    final ImportBookActivity activity;
    final String fileAbsolutePath;
    final String fileName;
    final EditText editText;

    public ImportBookRunnable(ImportBookActivity activity, String fileAbsolutePath, String fileName,
            EditText editText) {
        this.activity = activity;
        this.fileAbsolutePath = fileAbsolutePath;
        this.fileName = fileName;
        this.editText = editText;
    }

    @Override
    public void run() {
        BookItemMng bkStore = BookItemMng.getInstance(activity.mContext);
        // The duplicate check uses the absolute path, which is also stored later in updateIndex.
        if (bkStore.hasOnlineBook(fileAbsolutePath) == true) {
            Toast.makeText(activity.mContext, R.string.dup_import_book_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        String bookName = fileName;

        // Text typed in the dialog's field replaces the file name as the book name. Blank or
        // whitespace-only text keeps the file name.
        String name = editText.getText().toString().trim();
        if (name != null && name.length() > 0) {
            bookName = name;
        }

        // 为导入的本地文件生成书目
        Context context = activity.mContext;
        Book bookItem;
        // A record is built only when there is a context and the path and the file name each have
        // at least 2 characters. Otherwise bookItem stays null and the import ends with code 3.
        if (context != null && fileAbsolutePath != null && fileAbsolutePath.length() >= 2
                && fileName != null && fileName.length() >= 2) {
            bookItem = new Book();
            bookItem.bookAuthor = context.getString(R.string.book_author_unknow);
            // Import ids come from a stored counter that is read and then written back plus one. A
            // stored "7" gives id "0_7" and leaves "8". A missing or unparsable value counts as 0,
            // which gives "0_0" and stores "1".
            Long importId = StringUtil.parseLongOrDefault(AccountProvider.getConfig(context.getContentResolver(),
                    "uclient_framework_cfg", "generate_import_book_id"), 0L);
            AccountProvider.setConfig(context.getContentResolver(), "uclient_framework_cfg", "generate_import_book_id",
                    Long.toString(importId.longValue() + 1L));
            bookItem.bookId = "0_" + importId;
            bookItem.bookName = Book.buildImportedBookName(context, bookName);
            bookItem.readChapter = 0;
            // Imported books start at status 6 and marked as favorite. The file path is kept in
            // updateIndex, and the source name is the user source string.
            bookItem.bookStatus = 6;
            bookItem.isFavorite = 1;
            bookItem.bookOrderStatus = 0;
            bookItem.sourceLastChapterName = "";
            bookItem.authorSourceLastChapterName = "";
            bookItem.maxDownloadedChapterIndex = 0;
            bookItem.isUpdated = 0;
            bookItem.isFavorite = 1;
            bookItem.readAt = 0;
            bookItem.fileIndex = 0;
            bookItem.priority = 0;
            bookItem.sourceUpdated = "";
            bookItem.updateIndex = fileAbsolutePath;
            bookItem.fileExtension = "";
            bookItem.sourceName = context.getString(R.string.book_src_user);
        } else {
            Log.e("generateBookItemForImport", "invalid param fileAbsolutePath: " + fileAbsolutePath
                    + ", fileName: " + fileName + ", context: " + context);
            bookItem = null;
        }

        if (bookItem != null) {
            // Code 4 is sent before the database work starts, so the in-progress toast appears
            // first.
            activity.mHander.sendEmptyMessage(0x04);
            // If the add fails, the import stops here, and the chapter split is never tried.
            if (bkStore.addLocalBookItem(bookItem) == false) {
                activity.mHander.sendEmptyMessage(0x03);
                return;
            } else {
                // The splitter returns the record to save, and it may return null. A null result
                // falls through to failure code 3.
                bookItem = TxtChapterSplitter.splitChapters(bookItem, activity.mContext);
            }
        }

        if (bookItem != null) {
            // Only a successful final update of the split record counts as success, code 2.
            if (bkStore.updateBookItem(bookItem) == true) {
                activity.mHander.sendEmptyMessage(0x02);
            } else {
                activity.mHander.sendEmptyMessage(0x03);
            }
        } else {
            activity.mHander.sendEmptyMessage(0x03);
        }
    }

}
