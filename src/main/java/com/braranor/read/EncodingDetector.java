package com.braranor.read;

import java.io.File;

/**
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
					return false;
				}
			}
			i += n + 1;
		}
		return true;
	}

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
}
