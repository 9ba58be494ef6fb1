/*
 * Sends a rating for the activity's book. It builds the add-event URL from the encoded content,
 * the recommend flag and the score, and starts a download task through m_SH. The task id is stored
 * in mPostTaskId. A negative id or any exception is only logged and does not reach the caller.
 */
package com.braranor.read;

import com.braranor.read.activity.MyRatingActivity;

public final class MyRatingPostRunnable implements Runnable {
    final MyRatingActivity activity;
    final int ratingScore;

    public MyRatingPostRunnable(MyRatingActivity MyRatingActivity, int irate) {
        activity = MyRatingActivity;
        ratingScore = irate;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            // formatRatingContent must already be URL-encoded, and isRec must be non-null because
            // it is unboxed here.
            String postUrl = UrlBuilder.getAddEventUrl(activity.context
                    , activity.bookId
                    , null
                    , activity.formatRatingContent
                    , activity.isRec.booleanValue()
                    , Integer.valueOf(ratingScore));
            String rspFormat = UrlBuilder.getRatingRspUri();
            // The task id is kept on the activity; a value below zero means the request was not
            // started.
            activity.mPostTaskId = activity.m_SH.startDownload(
                    postUrl, rspFormat, false, false, null, null);
            if (activity.mPostTaskId < 0) {// post request send error
                MyRatingActivity.log.error("Failed to check rating success or fail task failed");
            }
        } catch (Exception e) {
            MyRatingActivity.log.error("Failed to post rating: " + e);
        }
        return;
    }
}
