/*
 * Decides whether a rating action on a book goes ahead. A user whose id equals the logged-in
 * cookie value gets a self-rating toast, and a book already marked locally gets a duplicate toast;
 * otherwise the book is marked and the rating status is sent.
 */
package com.braranor.read;

import android.widget.Toast;

import com.braranor.read.activity.BookRatingActivity;

public class BookRatingActionHandler {
    public final BookRatingActivity activity;

    public BookRatingActionHandler(BookRatingActivity activity) {
        this.activity = activity;
    }

    public void handleBookOperation(String bookId, String userId, int operation) {
        String cookieUi = LoginDialogs.getCookieUi(activity.getContentResolver());
        // compareTo returns 0 only for equal strings; cookieUi must be non-null here.
        if (cookieUi.compareTo(userId) == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.book_rating_rsp_self, Toast.LENGTH_LONG).show();
        } else if (BookItemMng.getInstance(activity.mContext).isBookMarked(bookId)) {
            Toast.makeText(activity.getApplicationContext(), R.string.book_rating_rsp_duplicate, Toast.LENGTH_LONG).show();
        } else {
            // The book is marked before the status update, and the check above then rejects any
            // later request for it.
            BookItemMng.getInstance(activity.mContext).markBook(bookId);
            activity.m_SH.updateRatingStatus(bookId, operation);
        }
    }
}
