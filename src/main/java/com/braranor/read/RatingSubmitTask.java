/*
 * Builds the add-event request URL from the activity's book id, user id, encoded comment and the
 * star index, hands it with the response URL to activity.helper.download, and stores the returned
 * task id on the activity. A negative id is logged as an error; any exception is logged only in
 * debug mode.
 */
package com.braranor.read;

import com.braranor.fun.activity.MyRatingActivity;

public final class RatingSubmitTask implements Runnable {
	/*****************************************************************************************************
	 * Constructor
	 * */
	public RatingSubmitTask(MyRatingActivity a, int r) {
		activity = a;
		index = r;
	}

	@Override
	public final void run() {
		try {
			final String ratingReqUrl = FunUrlBuilder.buildAddEventUrl(MyRatingActivity.getContext(activity), MyRatingActivity.getBookId(activity), MyRatingActivity.getUserId(activity),2, MyRatingActivity.getComment(activity), index);

			if (com.braranor.fun.App.debugMode) MyRatingActivity.getLogger().debug(ratingReqUrl);
			final String ratingRspUrl = FunUrlBuilder.getRatingRspUrl();
			MyRatingActivity.setTaskId(activity, activity.helper.download(ratingReqUrl, ratingRspUrl, false, false, null, null));
			if (MyRatingActivity.getTaskId(activity) < 0) {
				MyRatingActivity.getLogger().error("Failed to check rating success or fail task failed");
			}
		} catch (final Exception e) {
			if (com.braranor.fun.App.debugMode) MyRatingActivity.getLogger().error("e: " + e.toString());
		}
	}
	
	private MyRatingActivity activity;
	private int index;
}
