/*
 * Static device and I/O helpers: screen density and size from the WindowManager, the package
 * version name, storage and telephony lookups, redirect status checks, stream reading,
 * non-recursive directory deletion, loose email and phone parsing, and a short SHA-1 tag. They
 * share only the logger. The lookups wrapped in try blocks log failures and return a fixed default
 * instead of throwing.
 */
package com.braranor.read;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.braranor.fun.App;

import org.apache.http.HttpStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedList;

public final class DeviceUtil {
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * Falls back to 1.0 when the window service or display cannot be read.
     */
    public static float getDensity(Context context) {
        float density = 1.0f;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;
        } catch (final Exception e) {
            log.errorIfEnabled(e.getMessage());
        }
        return density;
    }

    /**
     * Above a density of 1.001 the pixel width is divided by the density, so 720 px at 2.0 gives
     * 360. At or below that density the raw pixel width is returned, and 320 is returned if the
     * lookup throws.
     */
    public static int getScreenWidth(Context context, final boolean inDIP) {
        int val = 320;
        try {
            Display display = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            if (displayMetrics.density > 1.001f) {
                int w = display.getWidth();
                val = (int) (w / displayMetrics.density);

                if (App.debugMode) {
                    log.infoIfEnabled("density: " + displayMetrics.density
                        + " w=" + w + ", rw=" + val);
                }
            } else {
                val = display.getWidth();
            }
        } catch (final Exception e) {
            log.errorIfEnabled(e.getMessage());
        }

        return val;
    }

    /**
     * Same rule as getScreenWidth but for height: 1280 px at 2.0 gives 640, with 480 when the
     * lookup fails.
     */
    public static int getScreenHeight(Context context, final boolean inDIP) {
        int val = 480;
        try {
            Display display = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            if (displayMetrics.density > 1.001f) {
                int h = display.getHeight();
                val = (int) (h / displayMetrics.density);

                if (App.debugMode) {
                    log.infoIfEnabled("density: " + displayMetrics.density
                        + " h=" + h + ", rh=" + val);
                }
            } else {
                val = display.getHeight();
            }
        } catch (final Exception e) {
            log.errorIfEnabled(e.getMessage());
        }

        return val;
    }

    public static void logException(final Throwable e, String msg) {
        if (null != e) {
            msg += " " + e.getClass().getName() + " " + e.getMessage()
                            + " " + e.toString();
        } else {
            msg += "";
        }
    }

    /**
     * Returns the package manager's versionName, or "1.00.00" when it is null, empty or cannot be
     * read.
     */
    public static String getVersionName(Context context) {
        String ret = "1.00.00";

        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            ret = pi.versionName;
            if (null == ret || ret.length() <= 0) {
                log.warnIfEnabled("can't get version name from PM! user default");
                ret = "1.00.00";
            }
        } catch (final Exception e) {
            log.errorIfEnabled(e.getMessage());
            ret = "1.00.00";
        }

        return ret;
    }

    /**
     * True only for MEDIA_MOUNTED; read-only and every other state count as not mounted and are
     * logged.
     */
    public static boolean isSdCardMounted() {
        boolean result = true;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            result = false;
            log.errorIfEnabled("No sdcard");
        }
        return result;
    }

    /**
     * Matches 301, 302, 303 and 307; any other status, including 304, is not treated as a
     * redirect.
     */
    public static boolean isRedirectStatus(final int status) {
        switch(status) {
        case HttpStatus.SC_MOVED_PERMANENTLY:
        case HttpStatus.SC_MOVED_TEMPORARILY:
        case HttpStatus.SC_SEE_OTHER:
        case HttpStatus.SC_TEMPORARY_REDIRECT:
            return true;
        }

        return false;
    }

    /**
     * Reads 1 KiB chunks until read returns -1 and returns all bytes. The caller keeps ownership
     * of in, which is not closed here, and an IOException propagates.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len = in.read(buffer);
        while(-1 != len) {
            out.write(buffer, 0, len);
            len = in.read(buffer);
        }

        out.flush();
        out.close();
        return out.toByteArray();
    }

    /**
     * Prefers the subscriber ID and falls back to the device ID when it is null or empty. An
     * exception, such as a missing telephony permission, gives "", but the result can still be
     * null when the device ID is null.
     */
    public static String getSubscriberId(Context cxt) {
        String strID = "";
        try {
            TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);

            strID = tm.getSubscriberId();
            if (null == strID || strID.length() <= 0) {
                strID = tm.getDeviceId();
            }
        } catch (Exception e) {
            log.errorIfEnabled("Exception " + e.getMessage());
            strID = "";
        }
        return strID;
    }

    /**
     * Deletes with a FIFO queue instead of recursion. Files are deleted as soon as they are seen
     * and empty directories are deleted. A non-empty directory goes back to the end of the queue
     * behind its subdirectories, so it is retried after they are gone. A directory may be queued
     * more than once; the exists check skips later copies. An exception stops the walk and is only
     * logged, so deletion can be partial.
     */
    public static void deleteDir(String path) {
        if (null == path || path.length() <= 0) {
            log.errorIfEnabled("Invalid param. path: " + path);
            return;
        }

        try {
            LinkedList ar = new LinkedList();
            HashSet<File> stuck = new HashSet<File>();

            File dir = new File(path);
            ar.addLast(dir);
            log.debug("deleteDir " + path);

            while (ar.size() > 0) {
                File f = (File) ar.removeFirst();
                // Directories in stuck still hold something that failed to delete, so requeueing
                // them would loop forever.
                if (null == f || !f.exists() || stuck.contains(f)) {
                    continue;
                }

                if (!f.isDirectory()) {
                    if (App.debugMode) {
                        log.debug("delete " + f.getAbsolutePath());
                    }
                    if (!f.delete()) {
                        markStuck(f, stuck);
                    }
                    continue;
                }

                // else, get files in the directory
                File ar2[] = f.listFiles();
                if (null == ar2 || ar2.length <= 0) {
                    if (App.debugMode) {
                        log.debug("delete " + f.getAbsolutePath());
                    }
                    if (!f.delete()) {
                        markStuck(f, stuck);
                    }
                    continue;
                }

                // have sub files or directories, store in the end
                ar.addLast(f);
                for (File f2 : ar2) {
                    if (!f2.isDirectory()) {
                        if (App.debugMode) {
                            log.debug("delete " + f2.getAbsolutePath());
                        }
                        if (!f2.delete()) {
                            markStuck(f2, stuck);
                        }
                    } else {
                        ar.addLast(f2);
                    }
                }
            }
        } catch (Exception e) {
            log.errorIfEnabled(e.getMessage());
        }
    }

    /**
     * Adds every ancestor of f up to the filesystem root, so no directory that still contains f is
     * retried.
     */
    private static void markStuck(File f, HashSet<File> stuck) {
        for (File p = f.getParentFile(); null != p; p = p.getParentFile()) {
            stuck.add(p);
        }
    }

    public static boolean isEmail(String emailStr) {
        return null != emailStr && emailStr.length() > 5 && emailStr.contains("@");
    }

    /**
     * Needs more than 10 characters, strips only parentheses and spaces, keeps the last 11
     * characters when longer, and accepts values from 10000000000 to 20000000000. "0086 123 4567
     * 8901" becomes "008612345678901", and its last 11 digits, 12345678901, are returned. Dashes
     * or letters make parsing fail and give null.
     */
    public static Long parsePhoneNumber(String phoneStr) {
        if (null == phoneStr || phoneStr.length() <= 10) {
            return null;
        }

        if (phoneStr.contains("(")) {
            phoneStr = phoneStr.replace("(", "");
        }

        if (phoneStr.contains(")")) {
            phoneStr = phoneStr.replace(")", "");
        }

        if (phoneStr.contains(" ")) {
            phoneStr = phoneStr.replace(" ", "");
        }

        Long phoneLong = null;
        try {
            if (phoneStr.length() > 11) {
                // keep the last 11 digits
                phoneLong = Long.parseLong(phoneStr.substring(phoneStr.length() - 11, phoneStr.length()));
            } else {
                phoneLong = Long.parseLong(phoneStr);
            }
        } catch (Exception e) {
        }

        if (null == phoneLong || phoneLong < 10000000000L || phoneLong > 20000000000L) {
            log.warn("not invalid mobile phone:" + phoneLong + ",phoneStr:" + phoneStr);
            phoneLong = null;
        }

        return phoneLong;
    }

    /**
     * Hex-encodes the SHA-1 of msg's UTF-8 bytes in uppercase, 40 characters, then keeps indices
     * 0, 4, ..., 36, giving a 10-character tag. Returns null if anything throws, for example on a
     * null msg.
     */
    public static String getSha1Short(String msg) {
        String digest = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] data = msg.getBytes("UTF-8");
            data = sha.digest(data);
            final char[] tab = "0123456789ABCDEF".toCharArray();
            char[] hex = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // High nibble first; masking keeps a negative byte's index within 0..15.
                hex[2 * i]     = tab[(data[i] >> 4) & 0x0F];
                hex[2 * i + 1] = tab[data[i] & 0x0F];
            }
            digest = new String(hex);

            final StringBuilder sb = new StringBuilder(digest.length() / 4);
            for (int i = 0; i < digest.length(); i += 4) {
                sb.append(digest.charAt(i));
            }
            digest = sb.toString();
        } catch (Exception e) {
            log.errorIfEnabled("exception to get checksum with string:" + msg + "," + e.getMessage() );
        }
        return digest;
    }

}
