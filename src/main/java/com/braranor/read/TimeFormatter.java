/*
 * Time helpers: the current Unix time in whole seconds, and a relative label in minutes, hours,
 * days, months or years ago for a "yyyy-MM-dd HH:mm:ss" string, with the unit text taken from
 * string resources.
 */
package com.braranor.read;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Time format tool
 */
public final class TimeFormatter {
	private static final Logger2 logger = LoggerFactory2.getLogger();

	/**
	 * @return time in seconds
	 */
	public static final Integer currentTimeSeconds() {
		// Integer division drops the milliseconds before intValue narrows the result to int.
		Long seconds = (System.currentTimeMillis() / 1000);
		return seconds.intValue();
	}
	
	/**
	 * @return string like "3小时前"
	 */
	public static final String formatTimeAgo(String datetime, Context context) {
		if (datetime == null) {
			return "";
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Long ago = System.currentTimeMillis();
			try {
				// Parsed in the default time zone. On a parse failure, ago stays at the earlier
				// current time, which usually gives 0 minutes.
				ago = df.parse(datetime).getTime();
			} catch (ParseException e) {
				logger.fatal("Invalid string:" + datetime);
				e.printStackTrace();
			}
			// A future time, or one equal to now, keeps 60 seconds and shows 1 minute.
			Long secondsAgo = 60L;
			if (System.currentTimeMillis() > ago) {
				secondsAgo = (System.currentTimeMillis() - ago) / 1000;
			}

			// Months are 30 days and years 365: 7200 s gives 2 hours, 90000 s gives 1 day, and
			// 5184000 s gives 2 months.
			if (secondsAgo < 3600) {
				return "" + (secondsAgo / 60)
						+ context.getText(R.string.minutes_ago);
			} else if (secondsAgo < 60 * 60 * 24) {
				return "" + (secondsAgo / (3600))
						+ context.getText(R.string.hours_ago);
			} else if (secondsAgo < 60 * 60 * 24 * 30) {
				return "" + (secondsAgo / (60 * 60 * 24))
						+ context.getText(R.string.days_ago);
			} else if (secondsAgo < 60 * 60 * 24 * 365) {
				return "" + (secondsAgo / (60 * 60 * 24 * 30))
						+ context.getText(R.string.months_ago);
			} else {
				return "" + (secondsAgo / (60 * 60 * 24 * 365))
						+ context.getText(R.string.years_ago);
			}
		}

	}
}
