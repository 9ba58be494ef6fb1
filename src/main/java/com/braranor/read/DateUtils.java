/*
 * Formats the current time and byte sizes as text, and tests whether a stored time string is older
 * than a timeout. currentTimeString and isExpired share one SimpleDateFormat.
 */
package com.braranor.read;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and size formatting helpers.
 */
public final class DateUtils {

    private static final Logger log = LoggerFactory.getLogger();
    /**
     * SimpleDateFormat keeps internal state while it formats and parses, so calls to these methods
     * from several threads must not overlap.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("");

    static {
        new SimpleDateFormat("");
    }

    public static String currentTimeString() {
        Calendar time = Calendar.getInstance();
        String dateStr = dateFormat.format(time.getTime());
        return dateStr;
    }

    /**
     * Returns a number with one truncated decimal and no unit: kilobytes below 1,048,576 bytes and
     * megabytes from there on. For example, 512 gives 0.5, 2560 gives 2.5 and 3,145,728 gives 3.0.
     */
    public static String formatSize(int size) {
        String info = "";
        if (size < 1024) {
            info = ("0." + size * 10 / 1024) + "";
        } else {
            int isize = size / 1024;
            if (isize < 1024)
                info = (isize + "." + size % 1024 * 10 / 1024) + "";
            else
                info = (isize / 1024 + "." + isize % 1024 * 10 / 1024) + "";
        }

        return info;
    }

    /**
     * A null or empty date counts as expired. Otherwise the absolute gap to now is compared with
     * topicTimeOut minutes, so 30 means 1,800,000 ms and a date in the future can expire too. An
     * unparsable date throws ParseException.
     */
    public static boolean isExpired(int topicTimeOut, String topicDate) throws ParseException {
        boolean ret = true;
        if ((topicDate != null) && (topicDate.length() > 0)) {
            long lastTime = dateFormat.parse(topicDate).getTime();
            long currTime = System.currentTimeMillis();
            float delta = (currTime - lastTime) / 1000.0F / 60.0F;
            log.infoIfEnabled("Time elapsed " + delta + " minutes. Elapsed: " + topicTimeOut
                    + " minutes");
            ret = Math.abs(currTime - lastTime) >= topicTimeOut * 60L * 1000L;
        }

        return ret;
    }

}
