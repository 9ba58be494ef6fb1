/*
 * Text helpers. stripTags removes markup and whitespace, and xorDecode strips, hex-decodes and
 * XORs a string with a repeating key to produce UTF-8 text.
 */
package com.braranor.read;

public class TextCodec {
	public long offset;
	public int count;

	public TextCodec() {}

	/**
	 * Zeroes both counters; the controller argument is not used.
	 */
	TextCodec(OnlineBookController bookReader) {
		offset = 0L;
		count = 0;
	}

	public static String stripTags(String content) {
		if (null == content || 0 >= content.length()) {
			return content;
		}

		char[] charItems = content.toCharArray();
		StringBuffer sb = new StringBuffer(charItems.length);
		boolean tag = false;

		// Example: "<p>a b</p>\n" yields "ab". A '<' that is never closed drops everything after
		// it.
		for (char c : charItems) {
			if (tag) {
				if ('>' == c) {
					tag = false;
				}

				continue;
			}

			if ('<' == c) {
				tag = true;
				continue;
			}

			if (' ' == c || '\r' == c || '\n' == c || '\t' == c) {
				continue;
			}

			sb.append(c);
		}

		return sb.toString();
	}

	public static String xorDecode(String data, String key) {
		String result = null;

		// Bad input is printed to stderr and null is returned; every failure below, thrown ones
		// included, also ends in null.
		if (null == data || 0 >= data.length() || null == key || 0 >= key.length()) {
			System.err.println("Invalid param: " + data + ", key=" + key);
			return result;
		}

		try {
			String stripped = stripTags(data);

			if (null == stripped || 0 >= stripped.length()) {
				System.err.println("Invalid param: " + data + ", key=" + key);
				return result;
			}

			// Hex -> ByteArray
			byte[] param1 = HexCodec.fromHex(stripped);
			if (null == param1) {
				System.err.println("Failed to dehex: " + data);
				return result;
			}

			byte[] param2 = key.getBytes("UTF-8");
			byte[] secret = new byte[param1.length];
			int index = 0;

			// Get Decrypted data
			int param1Len = param1.length;
			int param2Len = param2.length;

			// The key index wraps by modulo, so a 2-byte key applies its bytes 0,1,0,1 across a
			// 4-byte payload.
			for (int i = 0; i < param1Len; i++) {
				secret[i] = (byte) (param1[i] ^ param2[index]);
				index++;
				index = index % param2Len;
			}

			result = new String(secret, "UTF-8");
		} catch (Throwable e) {
			System.err.println("Exception " + e);
		}

		return result;
	}
}
