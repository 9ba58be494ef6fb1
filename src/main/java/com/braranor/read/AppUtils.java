/*
 * Static helpers shared across the app: screen size and density queries through the window
 * manager, directory deletion without recursion, stream reading, a shortened SHA-1 checksum, loose
 * checks on email and mobile-number strings, and lookups of the version name and a device
 * identifier. Each method stands alone and shares only the logger. Most of the methods that touch
 * platform services catch every exception, log it and return a fixed fallback (320 or 480 pixels,
 * density 1.0, "1.00.00", an empty id) instead of throwing.
 */
package com.braranor.read;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Helper class
 *
 */
public final class AppUtils {
	
	private static final Logger2 logger = LoggerFactory2.getLogger();
	
	/**
	 * Any external-storage state other than MEDIA_MOUNTED returns false, including a read-only
	 * mount or removed media.
	 */
	public static final boolean isSdCardMounted() {
		boolean mediaMounted = true;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logger.fatal("No sdcard");
			mediaMounted = false;
		}
		return mediaMounted;
	}	

	/**
	 * Accepts exactly 301, 302, 303 and 307; any other code, such as 304 or 308, returns false.
	 */
	public static final boolean isRedirectCode(final int respCode) {
		if (301 == respCode || 302 == respCode || 303 == respCode
				|| 307 == respCode) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the longer side in raw pixels against 480, so orientation does not matter: 800x480
	 * gives 800 and true, while 480x320 gives 480 and false because the test is strictly greater.
	 */
	public static final boolean isLargeScreen(final Context context) {
		int width = getScreenWidth(context, false);
		int height = getScreenHeight(context, false);
		int largeLength = (width > height) ? width : height;
		if (largeLength > 480) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the default display width in pixels. When inDIP is set and density is above 1.001 it
	 * returns density-independent pixels instead, so 720 px at density 2.0 gives 360.
	 */
	public static final int getScreenWidth(final Context context,
			final boolean inDIP) {
		// Fallback that is returned when the window service or display lookup throws.
		int screenWidth = 320;
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// The 1.001 margin treats density 1.0, and float noise just above it, as no scaling,
			// so the pixel value is returned unchanged.
			if (!inDIP || dm.density <= 1.001f) {
				screenWidth = display.getWidth();
			} else {
				screenWidth = (int) (display.getWidth() / dm.density);
			}
		} catch (Exception e) {
			logger.fatal(e.getMessage());
		}
		return screenWidth;
	}

	/**
	 * Same computation as getScreenWidth but for height, with a fallback of 480. At density 1.5,
	 * an 800 px height becomes 533 because the int cast truncates 533.3.
	 */
	public static final int getScreenHeight(final Context context,
			final boolean inDIP) {
		int screenHeight = 480;
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			if (!inDIP || dm.density <= 1.001f) {
				screenHeight = display.getHeight();
			} else {
				screenHeight = (int) (display.getHeight() / dm.density);
			}
		} catch (Exception e) {
			logger.fatal(e.getMessage());
		}
		return screenHeight;
	}
	
	/**
	 * Reads the logical density factor, such as 1.5 or 2.0, from the default display's metrics;
	 * returns 1.0 if the lookup throws.
	 */
	public static final float getScreenDensity(final Context context) {
		float density = 1.0f;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display disp = manager.getDefaultDisplay();
			disp.getMetrics(metrics);
			density = metrics.density;
		} catch (Exception e) {
			logger.fatal(e.getMessage());
		}
		return density;
	}
	
	/**
	 * 获取屏幕宽或者高中的较小值
	 */
	public static final int getScreenMinSize(final Context context) {
		// Starts at 320 so a failed lookup still returns a usable size. Otherwise the result is in
		// raw pixels, whatever the density.
		int screenWidth = 320;
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			if (display.getWidth() > display.getHeight()) {
				screenWidth = display.getHeight();
			} else {
				screenWidth = display.getWidth();
			}
		} catch (Exception e) {
			logger.fatal(e.getMessage());
		}
		return screenWidth;
	}
	
	/**
	 * Deletes path and everything under it. A null or empty path is only logged, and a path naming
	 * a plain file deletes just that file. Failures are never reported to the caller. An exception
	 * stops the walk and leaves whatever was already removed gone.
	 */
	public static void deleteDirectory(String path){
		if(path==null || path.length()<=0){
			logger.fatal("Invalid param. path: " + path);
		} else {
			// Breadth-first queue. A non-empty directory is put back at the end after its files
			// are deleted and its subdirectories queued. It is deleted on a later pass, once it is
			// found empty, unless something in it cannot be deleted.
			LinkedList<File> directories = new LinkedList<File> ();
			// Holds directories that can never be emptied or deleted. A directory in this set is
			// skipped when dequeued, and its parent treats it as a blocking child, so the failure
			// moves upward and the loop ends instead of requeuing forever.
			HashSet<File> failed = new HashSet<File>();
			try{
				File parent = new File(path);
				directories.addLast(parent);
				logger.trace("deleteDir " + path);
				do{
					File cur = directories.removeFirst();
					// A directory is queued again each time its parent is relisted, so entries
					// already deleted on an earlier pass, or marked failed, are dropped here.
					if (cur == null || !cur.exists() || failed.contains(cur)) {
						// ignore
					} else {
						if(!cur.isDirectory()){
							cur.delete();
							continue;
						}else{
							File[] files = cur.listFiles();
							if(files != null && files.length>0){
								// Set when a file could not be deleted or a subdirectory is
								// already known to fail. The directory can then never become
								// empty, so it is marked failed rather than requeued.
								boolean stuck = false;
								for (File child : files) {
									if(!child.isDirectory()){
										if(!child.delete()) stuck = true;
										continue;
									}else if(failed.contains(child))
										stuck = true;
									else
										directories.addLast(child);
								}
								if(stuck)
									failed.add(cur);
								else
									directories.addLast(cur);
							}else{
								// Reached for an empty directory, or one whose listing returned
								// null after an I/O error. If delete fails, the directory is
								// marked failed so later copies in the queue are skipped.
								if(!cur.delete()) failed.add(cur);
							}							
						}						
					}
				}while (directories.size()>0);				
			}catch(Exception e){
				logger.fatal(e.getMessage());
			}
		}
	}
	
	public static final void logError(final Throwable thrown, final String prefix) {
		String error;
		if (thrown != null) {
			error = prefix + " " + thrown.getClass().getName() + " "
					+ thrown.getMessage() + " " + thrown.toString();
		} else {
			error = prefix;
		}
	}
	
	/**
	 * Reads 1024-byte chunks until read returns -1 and returns every byte read; an empty stream
	 * yields a zero-length array. The input stream is not closed here, so the caller still owns
	 * it, and an IOException from read propagates.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len = inputStream.read(buffer);
		while (-1 != len) {
			byteBuffer.write(buffer, 0, len);
			len = inputStream.read(buffer);
		}
		byteBuffer.flush();
		// Closing a ByteArrayOutputStream does not discard its contents, so toByteArray still
		// returns the data afterwards.
		byteBuffer.close();
		return byteBuffer.toByteArray();
	}

	/**
	 * Hashes the UTF-8 bytes of the input with SHA-1 and returns a short uppercase hex tag instead
	 * of the full digest. Returns null if hashing fails, and a null input throws inside the try,
	 * so it also returns null.
	 */
	public final static String computeChecksum(String inputString) {
		String result = null;
		try {
			MessageDigest msgDigest = MessageDigest.getInstance("SHA-1");
			byte[] digest = msgDigest.digest(inputString.getBytes("UTF-8"));
			char[] hexDigits = "0123456789ABCDEF".toCharArray();
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Precedence makes this (digest[i] >> 4) & 0xf, and the mask strips the
				// sign-extension bits of negative bytes, so the byte 0xAB yields 'A' and then 'B'.
				hex[i * 2] = hexDigits[digest[i] >> 4 & 0xf];
				hex[i * 2 + 1] = hexDigits[digest[i] & 0xf];
			}
			result = new String(hex);
			// keep every fourth hex digit
			StringBuilder ret = new StringBuilder(result.length() / 4);
			// SHA-1 gives 20 bytes, which is 40 hex digits. 40 / 4 = 10 iterations keep the digits
			// at positions 0, 4, ..., 36, for a 10-character result.
			for (int i = 0; i < result.length() / 4; i++) {
				ret.append(result.charAt(i * 4));
			}
			result = ret.toString();
		} catch (Exception e) {
			logger.fatal("exception to get checksum with string:" + inputString
					+ "," + e.getMessage());
			result = null;
		}
		return result;
	}

	public static final boolean isEmail(final String email) {
		if ((email == null || email.length() <= 5 || !email.contains("@"))
				) {
			return false;
		}
		return true;
	}

	/**
	 * Removes parentheses and spaces and parses the last 11 digits as a
	 * mobile number; returns null if it is not in the expected range.
	 */
	public static final Long parsePhoneNumber(final String phoneStr) {
		Long phone = null;
		String tmp = phoneStr;
		// Length is checked before stripping, so an input of 11 or more characters can still
		// shrink below 11 digits and then fail the range check.
		if (phoneStr == null || phoneStr.length() <= 10) {
			return null;
		}

		if (phoneStr.contains("(")) {
			tmp = tmp.replace("(", "");
		}
		if (tmp.contains(")")) {
			tmp = tmp.replace(")", "");
		}
		if (tmp.contains(" ")) {
			tmp = tmp.replace(" ", "");
		}
		try {
			// Leading extras such as a country prefix are dropped by keeping only the last 11
			// characters, so "+8612345678901" becomes "12345678901". A parse failure leaves phone
			// null.
			if (tmp.length() > 11) {
				String shortsub = tmp.substring(tmp.length() - 11,
						tmp.length());
				phone = Long.parseLong(shortsub);
			} else {
				phone = Long.parseLong(tmp);
			}
		} catch (Exception e) {
		}
		// Accepts values from 10000000000 to 20000000000, which are 11-digit numbers starting with
		// 1 plus the upper bound itself. Anything else, including a failed parse, is logged and
		// returns null.
		if (phone == null || phone < 10000000000L || phone > 20000000000L) {
			logger.warn("not invalid mobile phone:" + phone
					+ ",phoneStr:" + tmp);
			phone = null;
		}
		return phone;
	}

	/**
	 * Reads versionName for the app's own package. A null or empty name, or any lookup exception,
	 * yields the default "1.00.00".
	 */
	public static final String getVersionName(final Context context) {
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				logger.notice("can't get version name from PM! user default");
				versionName = "1.00.00";
			}
		} catch (Exception e) {
			logger.fatal(e.getMessage());
			versionName = "1.00.00";
		}
		return versionName;
	}

	/**
	 * Prefers the subscriber id and falls back to the device id when that is null or empty. Any
	 * exception, such as a SecurityException when the phone-state permission is missing, yields an
	 * empty string. If both calls return null, null is returned.
	 */
	public static final String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getSubscriberId();
			if (deviceId == null || deviceId.length() <= 0) {
				deviceId = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			logger.fatal("Exception " + e.getMessage());
			deviceId = "";
		}
		return deviceId;
	}

}
