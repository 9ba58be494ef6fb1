/*
 * Static, stateless string helpers for cookie headers, URLs and comma-separated encoded lists.
 * parseCookies and joinCookies convert between "k=v; k=v" text and a map, and joinUrlEncoded and
 * splitDecodedList round-trip a list through URL-encoded, comma-joined text. The URL helpers
 * rewrite hosts and query parameters with plain index searches, not a URL parser. Several methods
 * return their input unchanged, a default or null on bad input and log under "StrUtil" rather than
 * throw.
 */
package com.braranor.read;

import android.util.Log;

import com.braranor.fun.App;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CookieUtils {
    private static byte[] startBytes = new byte[] {
        60,  33,  91,  67,  68,  65,  84,  65,  91
    };

    private static byte[] endBytes = new byte[] {
        93, 93, 62
    };

    // parse cookies into a key/value map
    public static Map parseCookies(String strCookie) {
        // Segments split on ';' and are trimmed around the first '=', so "t=a=b" maps t to "a=b".
        // A segment with no '=' or starting with '=' is skipped, and a repeated key keeps its last
        // value. "a=1; b = 2;c;=x" gives {a=1, b=2}.
        Map arMap = new HashMap(5);

        if (null != strCookie && strCookie.length() > 0) {
            int len = strCookie.length();
            int cur = 0;

            while (cur < len) {
                String str = null;
                int end = strCookie.indexOf(";", cur);
                if (end >= 0) {
                    str = strCookie.substring(cur, end);
                    cur = end + 1;
                } else {
                    str = strCookie.substring(cur);
                    cur = len;
                }

                if (null == str || str.length() <= 0) {
                    continue;
                }

                int pos = str.indexOf("=");
                if (pos <= 0) {
                    continue;
                }

                String key = str.substring(0, pos).trim();
                String val = str.substring(pos + 1).trim();

                arMap.put(key, val);
            }
        } else {
            Log.e("StrUtil", "str is empty");
        }

        return arMap;
    }

    /**
     * Each element is UTF-8 URL-encoded before joining, so commas inside values become %2C and
     * splitDecodedList can split the result back: ["a b", "c,d"] gives "a+b,c%2Cd". Elements must
     * be Strings.
     */
    public static String joinUrlEncoded(ArrayList arEnc) 
            throws UnsupportedEncodingException {
        String ret = "";
        if (null == arEnc || arEnc.size() <= 0) {
            return ret;
        }

        for (Iterator it = arEnc.iterator(); it.hasNext();) {
            String val = (String) it.next();
            if (ret.length() > 0) {
                ret += ",";
            }

            ret += URLEncoder.encode(val, "UTF-8");
        }

        return ret;
    }

    /**
     * Null or empty input, or a decode that throws (for example on a malformed escape such as
     * "%zz"), returns the original string.
     */
    public static String urlDecode(String enc) {
        if (null == enc || enc.length() <= 0) {
            return enc;
        }

        try {
            enc = URLDecoder.decode(enc, "UTF-8");
        } catch (Exception e) {
            Log.e("StrUtil", "Exception ", e);
        }
        return enc;
    }

    /**
     * Same contract as urlDecode; spaces become '+'.
     */
    public static String urlEncode(String enc) {
        if (null == enc || enc.length() <= 0) {
            return enc;
        }

        try {
            enc = URLEncoder.encode(enc, "UTF-8");
        } catch (Exception e) {
            Log.e("StrUtil", "Exception ", e);
        }
        return enc;
    }

    public static String getHostFromUrl(String strUrl) {
        if (null == strUrl || strUrl.length() <= 0) {
            return null;
        }

        int start = strUrl.indexOf("://");
        if (start < 0) {
            return null;
        }

        start += 3;
        int end = strUrl.indexOf("/", start);
        if (end < 0) {
            end = strUrl.length();
        }

        return strUrl.substring(start, end);
    }

    /**
     * All three arguments must be non-empty, so an empty strTo cannot be used to delete text.
     * Invalid arguments or no match return str unchanged, and only the leftmost match is replaced.
     */
    public static String replaceFirst(String str, String strFrom, String strTo) {
        if (null == str || str.length() <= 0 
                || null == strFrom || strFrom.length() <= 0
                || null == strTo   || strTo.length()   <= 0) {
            Log.e("StrUtil", "Invalid param. str: " + str
                + ", strFrom: " + strFrom + ", strTo: " + strTo);
            return str;
        }

        StringBuffer sb = new StringBuffer(str.length() + strTo.length() + 20);
        int pos = str.indexOf(strFrom);
        if (pos < 0) {
            return str;
        }

        sb.append(str.substring(0, pos));
        sb.append(strTo);
        sb.append(str.substring(pos + strFrom.length()));

        return sb.toString();
    }

    /**
     * Replaces non-overlapping matches left to right, with the same argument rules as
     * replaceFirst. ("a.b.c", ".", "-") copies "a", "-", "b", "-", then the tail "c", giving
     * "a-b-c"; ("aaa", "aa", "x") gives "xa".
     */
    public static String replaceAll(String str, String strFrom, String strTo) {
        if (null == str || str.length() <= 0 
                || null == strFrom || strFrom.length() <= 0
                || null == strTo   || strTo.length()   <= 0) {
            Log.e("StrUtil", "Invalid param. str: " + str
                + ", strFrom: " + strFrom + ", strTo: " + strTo);
            return str;
        }

        StringBuffer sb = new StringBuffer(str.length() + strTo.length() + 20);
        int pos = str.indexOf(strFrom);
        if (pos < 0) {
            return str;
        }

        int start = 0;
        for (int i = 0; pos >= 0; i++) {
            if (pos > start) {
                sb.append(str.substring(start, pos));
            }
            sb.append(strTo);
            start = pos + strFrom.length();
            pos = str.indexOf(strFrom, start);
        }

        if (start > 0) {
            sb.append(str.substring(start));
        }

        return sb.toString();
    }

    public static String replaceUrlHost(String strUrl, String strNewHost) {
        if (null == strUrl || strUrl.length() <= 0) {
            return strUrl;
        }

        if (strUrl.startsWith("/")) {
            return "http://" + strNewHost + strUrl;
        }

        int start = strUrl.indexOf("://");
        if (start < 0) {
            return strUrl;
        }

        start += 3;
        StringBuffer sb = new StringBuffer();
        sb.append(strUrl.substring(0, start));
        sb.append(strNewHost);

        int end = strUrl.indexOf("/", start);
        if (end < 0) {
            return sb.toString();
        }

        sb.append(strUrl.substring(end));

        if (App.debugMode) {
            Log.d("StrUtil",
                "ReplaceUrlHost: " + strUrl + "->" + sb);
        }

        return sb.toString();
    }

    /**
     * Reverses joinUrlEncoded by splitting on ',', trimming, dropping empty pieces and decoding
     * the rest: "a+b, ,c%2Cd" gives ["a b", "c,d"]. Null input gives an empty list.
     */
    public static ArrayList splitDecodedList(String strList) {
        ArrayList ar = new ArrayList(10);

        if (null == strList) {
            return ar;
        }

        String arCat[] = strList.split(",");
        if (null == arCat || arCat.length <= 0) {
            return ar;
        }

        for (int i = 0; i < arCat.length; i++) {
            if (null == arCat[i]) {
                continue;
            }

            String catName = arCat[i].trim();
            if (catName.length() <= 0) {
                continue;
            }

            ar.add(CookieUtils.urlDecode(catName));
        }

        return ar;
    }

    /**
     * Appends "key=value" pairs after any existing text with "; " separators and skips a pair
     * whose key or value is null or empty. Pair order follows the map's iteration order: ("a=1",
     * {b=2}) gives "a=1; b=2".
     */
    public static String joinCookies(String strCookie, Map arCookies) {
        StringBuilder cookie = new StringBuilder();
        if (null != strCookie) {
            cookie.append(strCookie);
        }

        if (null == arCookies || arCookies.size() <= 0) {
            return cookie.toString();
        }

        Iterator it = arCookies.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            String val = (String) arCookies.get(key);
            if (null == val || null == key || val.length() <= 0 || key.length() <= 0) {
                continue;
            }

            if (cookie.length() > 0) {
                cookie.append("; ");
            }

            cookie.append(key);
            cookie.append("=");
            cookie.append(val);
        }

        return cookie.toString();
    }

    /**
     * Drops any existing key=... pair, then appends key= and the encoded value after '?' when the
     * URL has no query yet, otherwise after '&'. ("p?a=1&b=2", "a", "x y") gives "p?b=2&a=x+y". A
     * null value or an empty URL or key returns the URL unchanged; an empty value still adds
     * "key=".
     */
    public static String setUrlParam(String strUrl, String strKeyName, String strVal) {
        if (null == strUrl || strUrl.length() <= 0 
                || null == strKeyName || strKeyName.length() <= 0
                || null == strVal) {
            Log.e("StrUtil", "Invalid param. url: " + strUrl
                + ", paramName: " + strKeyName + ", paramValue: " + strVal);
            return strUrl;
        }

        StringBuffer sb = new StringBuffer(strUrl.length() + strKeyName.length() + strVal.length() * 3 + 20);

        strKeyName += "=";
        int pos = strUrl.indexOf(strKeyName);
        // A match counts only right after '?' or '&', so searching for "a=" skips "?ba=1".
        while (pos > 0 && strUrl.charAt(pos - 1) != '?' && strUrl.charAt(pos - 1) != '&') {
            pos = strUrl.indexOf(strKeyName, pos + 1);
        }
        if (pos >= 0) {
            sb.append(strUrl.substring(0, pos));
            // The old pair and its trailing '&' are removed; when it was the last pair, nothing
            // after it is kept.
            pos = strUrl.indexOf("&", pos + strKeyName.length());
            if (pos >= 0) {
                sb.append(strUrl.substring(pos + 1));
            }
        } else {
            sb.append(strUrl);
        }

        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
        }

        if (sb.indexOf("?") >= 0) {
            sb.append('&');
        } else {
            sb.append('?');
        }

        sb.append(strKeyName);
        sb.append(urlEncode(strVal));

        return sb.toString();
    }

    /**
     * Case-insensitive: "true", "yes" and "1" give true, and "false", "no" and "0" give false. Any
     * other text, null or empty returns defVal.
     */
    public static boolean parseBooleanOrDefault(String strB, boolean defVal) {
        boolean ret = defVal;
        if (null == strB || strB.length() <= 0) {
            return ret;
        }

        try {
            if ("true".equalsIgnoreCase(strB)
                    || "yes".equalsIgnoreCase(strB)
                    || "1".equalsIgnoreCase(strB)) {
                ret = true;
            } else if ("false".equalsIgnoreCase(strB)
                    || "no".equalsIgnoreCase(strB)
                    || "0".equalsIgnoreCase(strB)) {
                ret = false;
            }
        } catch (Exception e) {
            Log.w("StrUtil", "Exception " + e.getClass().getName() + "," + e.getMessage());
        }

        return ret;
    }

    /**
     * Integer.parseInt rejects surrounding spaces and values out of int range such as
     * "3000000000", so those also return defVal.
     */
    public static int parseIntOrDefault(String strInt, int defVal) {
        int ret = defVal;
        if (null == strInt || strInt.length() <= 0) {
            return ret;
        }

        try {
            ret = Integer.parseInt(strInt);
        } catch (Exception e) {
            Log.w("StrUtil", "Exception " + e.getClass().getName() + "," + e.getMessage());
        }

        return ret;
    }

    public static long parseLongOrDefault(String strInt, long defVal) {
        long ret = defVal;
        if (null == strInt || strInt.length() <= 0) {
            return ret;
        }

        try {
            ret = Long.parseLong(strInt);
        } catch (Exception e) {
            Log.w("StrUtil", "Exception " + e.getClass().getName() + "," + e.getMessage());
        }

        return ret;
    }

    /**
     * Gives msg followed by the code in parentheses: ("Timeout", -3) gives "Timeout(-3)", and a
     * null msg gives "(-3)".
     */
    public static String buildErrorMessage(int ret, String msg, Throwable e) {
        StringBuffer sb = new StringBuffer(50);
        if (null != msg) {
            sb.append(msg);
        }

        sb.append("(");
        sb.append(ret);
        sb.append(")");

        return sb.toString();
    }

    public static String toAbsoluteUrl(String url, String host) {
        if (null == url || url.length() <= 0
                || null == host || host.length() <= 0) {
            return url;
        }

        if (!url.startsWith("/")) {
            return url;
        }

        return "http://" + host + url;
    }
}
