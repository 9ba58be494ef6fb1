/*
 * Time helpers for the current epoch seconds and an "N units ago" label for a "yyyy-MM-dd
 * HH:mm:ss" timestamp, with unit words from string resources.
 */
package com.braranor.read;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class TimeUtil {
    private static final Logger log = LoggerFactory.getLogger();

    public static final Integer currentTimeSeconds() {
        return Long.valueOf(System.currentTimeMillis() / 1000).intValue();
    }

    public static final String formatRelativeTime(String date,Context context) {
        if(date==null)
            return "";
        // Parsed with the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = System.currentTimeMillis();
        try {
            time = format.parse(date).getTime();
        } catch (ParseException e) {
            log.errorIfEnabled("Invalid string:"+date);
            e.printStackTrace();
        }
        // Whole elapsed seconds, and a date that is not in the past counts as 60 seconds. The
        // limits are an hour, a day, 30 days and 365 days, and counts round down: 7200 seconds
        // gives 2 with the hour_ago text, and 3599 gives 59 with minute_ago.
        Long disperse = System.currentTimeMillis()>time? (System.currentTimeMillis()-time)/1000:60;
        if(disperse < 3600){
            return disperse/60 + context.getText(R.string.minute_ago).toString();
        }else if(disperse < 86400){
            return disperse/3600 + context.getText(R.string.hour_ago).toString();
        }else if(disperse< 2592000){
            return disperse/86400 + context.getText(R.string.day_ago).toString();
        }else if(disperse< 31536000){
            return disperse/2592000 + context.getText(R.string.month_ago).toString();
        }else{
            return disperse/31536000 + context.getText(R.string.year_ago).toString();
        }
    }
}
