package com.braranor.read;

import java.io.File;

/**
<<<<<<< HEAD
 * Guesses the charset of text bytes: a byte order mark first, then a strict UTF-8 scan, then GBK
 * lead/trail byte ranges. Returns null when the bytes are empty or fit none of them.
 */
public final class EncodingDetector {
	private static final Logger2 logger = LoggerFactory2.getLogger();

	public static String detectFileEncoding(String path) {
		return detectEncoding(FileUtil.readFileBytes(new File(path)));
	}

	public static String detectEncoding(byte[] bytes) {
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB
				&& (bytes[2] & 0xFF) == 0xBF) {
			return "UTF-8";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
			return "UTF-16LE";
		}
		if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
			return "UTF-16BE";
		}
		if (isUtf8(bytes)) {
			return "UTF-8";
		}
		if (isGbk(bytes)) {
			return "GBK";
		}
		logger.notice("unknown encoding");
		return null;
	}

	/** Well-formed UTF-8: no overlong forms, no surrogates, nothing above U+10FFFF. */
	private static boolean isUtf8(byte[] bytes) {
		int i = 0;
		while (i < bytes.length) {
			final int b = bytes[i] & 0xFF;
			int n;
			int min = 0x80;
			int max = 0xBF;
			if (b < 0x80) {
				i++;
				continue;
			} else if (b >= 0xC2 && b <= 0xDF) {
				n = 1;
			} else if (b >= 0xE0 && b <= 0xEF) {
				n = 2;
				if (b == 0xE0) min = 0xA0;
				if (b == 0xED) max = 0x9F;
			} else if (b >= 0xF0 && b <= 0xF4) {
				n = 3;
				if (b == 0xF0) min = 0x90;
				if (b == 0xF4) max = 0x8F;
			} else {
				return false;
			}
			if (i + n >= bytes.length) {
				return false;
			}
			for (int k = 1; k <= n; k++) {
				final int c = bytes[i + k] & 0xFF;
				if (k == 1 ? (c < min || c > max) : (c < 0x80 || c > 0xBF)) {
=======
 * Guesses the charset of a text: its byte-order mark, else UTF-8 when the bytes are valid UTF-8,
 * else GBK.
 */
public final class EncodingDetector {

	public static String detectEncoding(byte[] data) {
		if (data == null) {
			return null;
		}
		if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
			return "UTF-8";
		}
		if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
			return "UTF-16LE";
		}
		if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
			return "UTF-16BE";
		}
		return isUtf8(data) ? "UTF-8" : "GBK";
	}

	public static String detectFileEncoding(String path) {
		return path == null ? null : detectEncoding(FileUtil.readFileBytes(new File(path)));
	}

	// A sequence cut off at the end of the data still counts as UTF-8.
	private static boolean isUtf8(byte[] data) {
		int i = 0;
		while (i < data.length) {
			int b = data[i] & 0xff;
			int n = b < 0x80 ? 0 : (b & 0xE0) == 0xC0 ? 1 : (b & 0xF0) == 0xE0 ? 2 : (b & 0xF8) == 0xF0 ? 3 : -1;
			if (n < 0) {
				return false;
			}
			for (int k = 1; k <= n && i + k < data.length; k++) {
				if ((data[i + k] & 0xC0) != 0x80) {
>>>>>>> read-engine
					return false;
				}
			}
			i += n + 1;
		}
		return true;
	}
<<<<<<< HEAD

	/** GBK: ASCII bytes, or a lead byte 0x81-0xFE followed by a trail byte 0x40-0xFE other than 0x7F. */
	private static boolean isGbk(byte[] bytes) {
		int i = 0;
		while (i < bytes.length) {
			final int b = bytes[i] & 0xFF;
			if (b < 0x80) {
				i++;
				continue;
			}
			if (b == 0x80 || b == 0xFF || i + 1 >= bytes.length) {
				return false;
			}
			final int t = bytes[i + 1] & 0xFF;
			if (t < 0x40 || t == 0x7F || t == 0xFF) {
				return false;
			}
			i += 2;
		}
		return true;
	}
=======
>>>>>>> read-engine
}
