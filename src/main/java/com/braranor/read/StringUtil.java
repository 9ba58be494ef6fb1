package com.braranor.read;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @brief String util
 */
public final class StringUtil {
	private static final String TAG = "StrUtil";
	
	static {
		byte[] initialUtf8Bom = {};
		byte[] initialUtf16leBom = {};
	}
	
	public static int parseIntOrDefault(String value, int defaultValue) {
		int result = defaultValue;
		
		if ((value == null) || (value.length() <= 0)) return result;
		
		try {
			result = Integer.parseInt(value);
			
		} catch (Exception e) {
			Log.w(TAG, "Exception " + e.getClass().getName() + "," + e.getMessage());
		}
		
		return result;
	}
	
	public static long parseLongOrDefault(String value, long defaultValue) {
		long result = defaultValue;
		
		if ((value == null) || (value.length() <= 0)) return result;
		
		try {
			result = Long.parseLong(value);
			
		} catch (Exception e) {
			Log.w(TAG, "Exception " + e.getClass().getName() + "," + e.getMessage());
		}
		
		return result;
	}
	
	// Construct result with url and error code/msg
	public static String formatErrorMessage(int error, String message, Throwable throwalbe) {
		StringBuffer result = new StringBuffer(50);
		
		if (message != null)
			result.append(message);
		
		result.append("(").append(error).append(")");
		
		return result.toString();
	}
	
	/**
	 * @param url
	 * @param strHost
	 * @return
	 */
	public static String toAbsoluteUrl(String url, String strHost) {
		String result = url;
		
		if ((url == null) || (url.length() <= 0)) return result;
		
		if ((strHost == null) || (strHost.length() <= 0)) return result;
		
		if (url.startsWith("/")) result = "http://" + strHost + url;
		
		return result;
	}
	
	/**
	 * Append param in url
	 * 
	 * @param url
	 * @param paramName
	 * @param paramValue
	 * @return String
	 */
	public static String appendParam(String url, String paramName, String paramValue) {
		String result = url;
		
		if ((url == null) || (url.length() <= 0) || (paramName == null) || (paramName.length() <= 0)
				|| paramValue == null) {
			Log.e(TAG, "Invalid param. url: " + url + ", paramName: " + paramName + ", paramValue: " + paramValue);
			return result;
		}
		
		StringBuffer sb = new StringBuffer(url.length() + paramName.length() + (paramValue.length() * 3) + 20);
		
		String strKey = paramName + "=";
		
		// Seach if already exist same param, as a whole name after '?' or '&'
		int index = Math.max(url.indexOf("?" + strKey), url.indexOf("&" + strKey)) + 1;
		if (index > 0) {
			// save the dest before param
			sb.append(url.substring(0, index));
			
			// go the next param
			int i = url.indexOf("&", index + paramName.length());
			if (i >= 0) {
				sb.append(url.substring(i + 1));
			}
		} else {
			// Append in the end of str "&..."
			sb.append(url);
		}
		
		// Append the param
		char cLast = '\0';
		if (sb.length() > 0) cLast = sb.charAt(sb.length() - 1);
		
		if (sb.indexOf("?") >= 0) {
			sb.append('&');
			
		} else {
			// Ensure the first param is starting param even if do not have any param
			sb.append('?');
		}
		
		sb.append(strKey);
		sb.append(urlEncode(paramValue));
		
		result = sb.toString();
		
		return result;
	}
	
	/**
	 * Map to String
	 * 
	 * @param base
	 * @param cookies
	 * @return String
	 */
	public static String mapToCookieString(String base, Map cookies) {
		StringBuilder sb = new StringBuilder();
		if (base != null) {
			sb.append(base);
		}
		
		// traverse the cookies.
		if ((cookies != null) && (cookies.size() > 0)) {
			Iterator iter = cookies.keySet().iterator();
			while (iter.hasNext()) {
				String strName = (String) iter.next();
				String strValue = (String) cookies.get(strName);
				if ((strValue != null) && (strName != null) && (strValue.length() > 0) && (strName.length() > 0)) {
					if (sb.length() > 0) sb.append("; ");
					sb.append(strName);
					sb.append("=");
					sb.append(strValue);
				}
			}// end of while.
		}
		
		return sb.toString();
	}
	
	/**
	 * Array List to url encode string
	 * 
	 * @param strings
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String joinUrlEncoded(ArrayList strings)
			throws UnsupportedEncodingException {
		String result = "";
		
		// strings null
		if ((strings == null) || (strings.size() <= 0)) {
			return result;
		}
		
		// join url encoded string
		for (String str : (ArrayList<String>) strings) {
			if (result.length() > 0) {
				result += ",";
			}
			
			result += URLEncoder.encode(str, "UTF-8");
		}
		
		return result;
	}
	
	public static Map parseCookies(String str) {
		Map result = new HashMap(5);
		
		if ((str == null) || (str.length() <= 0)) {
			Log.e(TAG, "str is empty");
			return result;
		}
		
		int offset = 0;
		int nCharCount = str.length();
		while (offset < nCharCount) {
			// Goto next pair of cookie
			int i = str.indexOf(";", offset);
			
			String keyValue = null;
			if (i >= 0) {
				keyValue = str.substring(offset, i);
				offset = i + 1;
				
			} else {
				keyValue = str.substring(offset);
				offset = str.length();
			}
			
			// parse key-value
			if ((keyValue != null) && (keyValue.length() > 0)) {
				i = keyValue.indexOf("=");
				if (i > 0) {
					String name = keyValue.substring(0, i).trim();
					String value = keyValue.substring(i + 1).trim();
					result.put(name, value);
				}
			}
		}// end of while.
		
		return result;
	}
	
	/**
	 * return boolean, contain true, yes, 1, will return true; others return false
	 * 
	 * @param str
	 * @param defaultValue
	 *            : unused
	 * @return boolean
	 */
	public static boolean parseBoolean(String str, boolean defaultValue) {
		boolean result = false;
		
		if ((str == null) || (str.length() <= 0)) return result;
		
		try{
			
		
		// true result check
		if ("true".equalsIgnoreCase(str)) result = true;
		else if ("yes".equalsIgnoreCase(str)) result = true;
		else if ("1".equalsIgnoreCase(str)) result = true;
		
		// false result check
		else if ("false".equalsIgnoreCase(str)) result = false;
		else if ("".equalsIgnoreCase(str)) result = false;
		else if ("0".equalsIgnoreCase(str)) result = false;
		}
		catch (Exception e) {
			Log.w(TAG, "Exception " + e.getClass().getName() + "," + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Replace the host of the url; a path starting with "/" gets "http://" and the host in front
	 * 
	 * @param url
	 * @param strHost
	 * @return String
	 */
	public static String replaceHost(String url, String strHost) {
		String result = url;
		
		if (url == null || url.length() <= 0) return result;
		if (url.startsWith("/")) return "http://" + strHost + url;
		
		// go to the scheme end
		int offset = url.indexOf("://");
		if (offset < 0) return result;
		
		offset += 3;
			StringBuffer sb = new StringBuffer();
			sb.append(url.substring(0, offset));
			sb.append(strHost);
			
			int iEnd = url.indexOf("/", offset);
			// no path, don't need rebuild result
			if (iEnd < 0) {
				result = sb.toString();
				
			} else {
				sb.append(url.substring(iEnd));
				result = sb.toString();
			}
		
		return result;
	}
	
	/**
	 * Replace first
	 * 
	 * @param str
	 * @param strFrom
	 * @param strTo
	 * @return String
	 */
	public static String replaceFirst(String str, String strFrom, String strTo) {
		String result = str;
		
		if ((str == null) || (str.length() <= 0) || (strFrom == null) || (strFrom.length() <= 0) || (strTo == null)
				|| (strTo.length() <= 0)) {
			Log.e(TAG, "Invalid param. str: " + str + ", strFrom: " + strFrom + ", strTo: " + strTo);
			return result;
		}
		
		StringBuffer sb = new StringBuffer(str.length() + strTo.length() + 20);
		
		// seach if already exist
		int index = str.indexOf(strFrom);
		if (index < 0) return result;
		
		// save dest before target string
		sb.append(str.substring(0, index));
		// append strTo
		sb.append(strTo);
		// append rest string
		sb.append(str.substring(index + strFrom.length()));
		result = sb.toString();
		
		return result;
	}
	
	
	public static ArrayList splitDecodeList(String str) {
		ArrayList result = new ArrayList(10);
		
		if (str == null) return result;
		
		// split
		String[] strArray = str.split(",");
		if ((strArray == null) || (strArray.length <= 0)) return result;
		
		// trim and add into result list.
		for (String temp : strArray) {
			if (temp == null) continue;
			
			temp = temp.trim();
			if (temp.length() <= 0) continue;
			
			String strItem = urlDecode(temp);
			result.add(strItem);
		}
		
		return result;
	}
	
	/**
	 * Extract host from url
	 * 
	 * @param url
	 * @return String
	 */
	public static String extractHost(String url) {
		String result = null;
		
		if ((url == null) || (url.length() <= 0)) return result;
		
		// go to host start
		int offsetStart = url.indexOf("://");
		if (offsetStart < 0) return result;
		
		offsetStart += 3;
		// goto host end
		int offsetEnd = url.indexOf("/", offsetStart);
		if (offsetEnd < 0) offsetEnd = url.length();
		
		result = url.substring(offsetStart, offsetEnd);
		
		return result;
	}
	
	/**
	 * replace all string
	 * 
	 * @param str
	 * @param strFrom
	 * @param strTo
	 * @return String
	 */
	public static String replaceAll(String str, String strFrom, String strTo) {
		String result = str;
		
		if ((str == null) || (str.length() <= 0) || (strFrom == null) || (strFrom.length() <= 0) || (strTo == null)
				|| (strTo.length() <= 0)) {
			Log.e(TAG, "Invalid param. str: " + str + ", strFrom: " + strFrom + ", strTo: " + strTo);
			return result;
		}
		
		StringBuffer sb = new StringBuffer(str.length() + strTo.length() + 20);
		
		// seach if already exist
		int index = str.indexOf(strFrom);
		if (index < 0) return result;
		
		int prevIndex = 0;
		
		while (index >= 0) {
			if (index > prevIndex) {
				sb.append(str.substring(prevIndex, index));
			}
			// append strTo
			sb.append(strTo);
			
			prevIndex = index + strFrom.length();
			// search for next index
			index = str.indexOf(strFrom, prevIndex);
		}
		
		if (prevIndex > 0) sb.append(str.substring(prevIndex));
		
		result = sb.toString();
		
		return result;
	}
	
	public static String urlEncode(String str) {
		String result = str;
		
		if ((str == null) || (str.length() <= 0)) return result;
		
		try {
			result = URLEncoder.encode(str, "UTF-8");
			
		} catch (Exception e) {
			Log.e(TAG, "Exception ", e);
		}
		
		return result;
	}
	
	public static String urlDecode(String str) {
		String result = str;
		
		if ((str == null) || (str.length() <= 0)) return result;
		
		try {
			result = URLDecoder.decode(str, "UTF-8");
			
		} catch (Exception e) {
			Log.e(TAG, "Exception ", e);
		}
		
		return result;
	}
}
