/*
 * Tests EncodingDetector.detectEncoding on one sample text encoded several ways, with and without
 * a leading byte-order mark, and on short byte runs that must come out as GBK or as null.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodingDetectorTest {

	/**
	 * Mixes Chinese characters, full-width punctuation and ASCII, so each encoding produces
	 * different bytes.
	 */
	private static final String TEXT = "第一章 风起云涌\n他说：“你好。” abc";

	/**
	 * Returns a new array holding head followed by body.
	 */
	private static byte[] join(byte[] head, byte[] body) {
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}

	@Test
	public void tellsEachEncodingApart() throws Exception {
		byte[] utf8 = TEXT.getBytes("UTF-8");
		assertEquals("UTF-8", EncodingDetector.detectEncoding(utf8));
		// With a UTF-8 byte-order mark in front, the result is still UTF-8.
		assertEquals("UTF-8", EncodingDetector.detectEncoding(join(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, utf8)));
		assertEquals("UTF-16LE", EncodingDetector.detectEncoding(join(new byte[] {(byte) 0xFF, (byte) 0xFE}, TEXT.getBytes("UTF-16LE"))));
		assertEquals("UTF-16BE", EncodingDetector.detectEncoding(join(new byte[] {(byte) 0xFE, (byte) 0xFF}, TEXT.getBytes("UTF-16BE"))));
		byte[] gbk = TEXT.getBytes(Charset.forName("GBK"));
		assertEquals("GBK", EncodingDetector.detectEncoding(gbk));
		// Decoding the GBK bytes with the detected name must give back the original text.
		assertEquals(TEXT, new String(gbk, EncodingDetector.detectEncoding(gbk)));
		// A UTF-8 text cut inside a character is no longer UTF-8; a lone 0x80 or 0xFF is not GBK.
		assertEquals("GBK", EncodingDetector.detectEncoding(new byte[] {'a', (byte) 0xE7, (byte) 0xAC}));
		// Null means no encoding fits; the empty array below gives null as well.
		assertNull(EncodingDetector.detectEncoding(new byte[] {'a', (byte) 0x80, 'b'}));
		assertNull(EncodingDetector.detectEncoding(new byte[] {(byte) 0xC4, (byte) 0xFF}));
		assertNull(EncodingDetector.detectEncoding(new byte[0]));
	}
}
