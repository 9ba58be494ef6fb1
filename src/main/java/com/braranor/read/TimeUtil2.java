package com.braranor.read;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @brief Date operate
 */
public final class TimeUtil2 {
	private static final Logger2 LOG = LoggerFactory2.getLogger();

	// Date format
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("");
    
	// color with only the alpha byte set
	public static int getAlphaColor(int alpha) {
		int result;

		// alpha to trans, clamped to [100, 255]
		int trans = alpha + 55;
		if (trans < 100) trans = 100;
		else if (trans > 255) trans = 255;
		result = Integer.valueOf((0xff - trans) << 24);

		return result;
	}

	/**
	 * Get current date
	 * 
	 * @return String
	 */
	public static String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		String result = dateFormat.format(calendar.getTime());
		return result;
	}

	/**
	 * Verify time out
	 * 
	 * @param expireMinutes
	 * @param lastTimeStr
	 * @return
	 * @throws ParseException
	 */
	public static boolean isExpired(int expireMinutes, String lastTimeStr)
			throws ParseException {
		boolean result = true;

		if (lastTimeStr == null || lastTimeStr.length() <= 0) return result;

		Date date = dateFormat.parse(lastTimeStr);

		long lastTime = date.getTime();
		long time = System.currentTimeMillis();
		long timeGap = time - lastTime;

		// time gap in minutes
		float gapMinutes = timeGap / 1000.0f / 60.0f;
		LOG.debug("Time elapsed " + gapMinutes + " minutes. Elapsed: "
				+ expireMinutes + " minutes");

		result = Math.abs(timeGap) >= expireMinutes * 60L * 1000L;

		return result;
	}

	/**
	 * Current date and time
	 * 
	 * @return String
	 */
	public static String getCurrentDateTime() {
		Calendar calendar = Calendar.getInstance();
		String result = dateTimeFormat.format(calendar.getTime());
		return result;
	}

	/**
	 * Format file size
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(int size) {
		String result = null;

		if (size < 1024) {
			StringBuffer sb = new StringBuffer();
			sb.append("0.");
			sb.append(size * 10 / 1024);
			sb.append("");
			result = sb.toString();
		} else {
			// computer value
			int valueInt = size / 1024;
			if (valueInt >= 1024) {
				StringBuffer sb = new StringBuffer();
				sb.append(valueInt / 1024);
				sb.append('.');
				valueInt = valueInt % 1024 * 10 / 1024;
				sb.append(valueInt);
				sb.append("");
				result = sb.toString();
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(valueInt);
				sb.append('.');
				valueInt = size % 1024 * 10 / 1024;
				sb.append(valueInt);
				sb.append("");
				result = sb.toString();
			}
		}

		return result;
	}
}
