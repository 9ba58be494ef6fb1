/*
 * Prepares and commits page turns for a reader activity, reading and writing its fields directly.
 * The prepare methods draw the current page onto currentPageCanvas and the page to show next onto
 * nextPageCanvas, then hand both bitmaps to the turn view. After a chapter jump they use the
 * activity's cached view content instead of the page factory. The turn methods advance the factory
 * unless a jump is pending, then clear the jump flag and the cached content. The check methods
 * show a toast or dialog at the book's bounds, or when the adjacent page is not ready.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.widget.Toast;

import com.braranor.read.activity.BookReaderActivity;

public class PageTurnHelper {

    public PageTurnHelper(BookReaderActivity activity) {
        this.activity = activity;
    }

    public void prepareDrawPreviousPage() {
        // In jump mode this branch matches prepareDrawNextPage exactly, because both draw the two
        // cached content vectors.
        if (activity.bJumpChapter) {
            /*
             * prepare view content from caches
             */
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.currentViewContent);
            BookReaderActivity.log.info("prepareDrawPreviousPage for jump");
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.nextViewContent);

            /*
             * switch new pages in turn page view
             */
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);
            return;
        } else {
            /*
             * draw current page content
             */
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.readBookFactory.getCurrentPage());
            BookReaderActivity.log.info("prepareDrawPreviousPage for normal");
            /*
             * draw the previous page content onto the next page canvas
             */
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.readBookFactory.getPreviousPageContent());

            /*
             * switch new pages in turn page view
             */
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);

            return;
        }
    }

    public void prepareDrawNextPage() {
        if (activity.bJumpChapter) {
            /*
             * prepare view content from caches
             */
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.currentViewContent);
            BookReaderActivity.log.info("prepareDrawNextPage for jump");
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.nextViewContent);

            /*
             * switch new pages in turn page view
             */
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);
            return;
        } else {
            /*
             * draw current page content
             */
            activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.readBookFactory.getCurrentPage());
            BookReaderActivity.log.info("prepareDrawNextPage for normal");
            /*
             * draw next page content
             */
            activity.drawBitmapText.drawContent(activity.nextPageCanvas, activity.readBookFactory.getNextPage());

            /*
             * switch new pages in drag turn page view
             */
            activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.nextPageBitmap);

            return;
        }
    }

    /**
     * @return true at the last page of the book: an imported book shows the end-of-book toast, others
     *         a dialog that offers to rate the book
     */
    public boolean checkImportState() {
        if (activity.readBookFactory.isLastPage()) {
            if (activity.bImportBook) {
                Toast.makeText(activity.context, R.string.ebook_end, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(activity.context)
                    .setTitle(activity.bookItem.isFavorite == 1 ? R.string.book_end_end_title : R.string.book_end_serial_title)
                    .setMessage(R.string.book_end_msg)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_ok, new RatingDialogClickListener2(this))
                    .create();
                dialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * @return true at the first page of the book
     */
    public boolean showEndOfBookToast() {
        if (activity.readBookFactory.isFirstPage()) {
            Toast.makeText(activity.context, R.string.ebook_begin, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void turnNextPage() {
        // Logs the previous turn time before it is overwritten.
        BookReaderActivity.log.debug((new StringBuilder()).append("turnNextPage:").append(activity.lastNextPageTime).toString());
        activity.lastNextPageTime = System.currentTimeMillis();
        // A jump turn skips advancing the factory. The flag is cleared either way, so the next
        // turn advances normally.
        if (!activity.bJumpChapter) {
            activity.readBookFactory.nextPage();
            BookReaderActivity.log.debug("turn next page");
        }
        activity.bJumpChapter = false;
        // Emptying the cached jump content after every turn leaves nothing stale for a later jump.
        if (activity.currentViewContent != null)
            activity.currentViewContent.clear();
        if (activity.nextViewContent != null)
            activity.nextViewContent.clear();
        activity.processAdmobeView();
    }

    public void turnPreviousPage() {
        BookReaderActivity.log.debug((new StringBuilder()).append("turnPreviouPage:").append(activity.lastPrePageTime).toString());
        activity.lastPrePageTime = System.currentTimeMillis();
        if (!activity.bJumpChapter) {
            activity.readBookFactory.previousPage();
            BookReaderActivity.log.debug("turn previous page");
        }
        activity.bJumpChapter = false;
        if (activity.currentViewContent != null)
            activity.currentViewContent.clear();
        if (activity.nextViewContent != null)
            activity.nextViewContent.clear();
        activity.processAdmobeView();
    }

    public void openMenu() {
        activity.openOptionsMenu();
    }

    public void toggleFullScreen() {
        BookReaderActivity.log.debug("switchFullScreen");
        activity.fullScreenSwitch();
    }

    public boolean checkNextPageReady() {
        // Returns false and shows a wait toast while the factory has no next page.
        if (!activity.readBookFactory.hasNextPage()) {
            Toast.makeText(activity.context, R.string.please_wait, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean checkPreviousPageReady() {
        if (!activity.readBookFactory.hasPreviousPage()) {
            Toast.makeText(activity.context, R.string.please_wait, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The activity whose canvases, bitmaps, content caches, factory and flags these methods read
     * and write.
     */
    public final BookReaderActivity activity;

}
