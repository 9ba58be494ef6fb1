package com.braranor.read;

import java.io.File;

/**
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
					return false;
				}
			}
			i += n + 1;
		}
		return true;
	}
}
