/*
 * Reports one user event to the server. It builds an add-event URL from the target id, event name,
 * type, text and value, then hands it to the activity's helper for download along with the rating
 * response URL, and stores the returned task id on the activity.
 */
package com.braranor.read;

import com.braranor.fun.App;
import com.braranor.fun.activity.MainActivity;

public final class RatingCheckTask implements Runnable {

    private MainActivity activity;

    private String targetId;

    private String eventName;

    private int eventType;

    private String eventText;

    private int eventValue;

    public RatingCheckTask(MainActivity mainActivity, String targetId, String eventName, int eventType, String eventText, int eventValue) {
        this.activity = mainActivity;
        this.targetId = targetId;
        this.eventName = eventName;
        this.eventType = eventType;
        this.eventText = eventText;
        this.eventValue = eventValue;
    }

    @Override
    public final void run() {
        try {
            String addEventUrl = FunUrlBuilder.buildAddEventUrl(MainActivity.getContext(this.activity), this.targetId, this.eventName,
                    this.eventType, this.eventText, Integer.valueOf(this.eventValue));
            if (App.debugMode) {
                MainActivity.getLogger().debug(addEventUrl);
            }

            String ratingRspUrl = FunUrlBuilder.getRatingRspUrl();
            MainActivity.setTaskId(this.activity, this.activity.helper.download(addEventUrl, ratingRspUrl, false, false, null, null));

            // A negative task id is treated as failure and only logged; nothing retries the
            // report.
            if (MainActivity.getTaskId(this.activity) < 0) {
                MainActivity.getLogger().errorIfEnabled("Failed to check rating success or fail task failed");
            }
        } catch (Exception e) {
            if (App.debugMode) {
                MainActivity.getLogger().errorIfEnabled("e: " + e.toString());
            }
        }
    }
}
