/*
 * Checks StringUtil's cookie and query-string helpers, the one-decimal size formatting shared by
 * DateUtils and TimeUtil2, and the lookup of literal resource ids.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void cookiesSurviveTheirStringForm() {
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		cookies.put("uid", "42");
		cookies.put("skey", "a=b");
		cookies.put("blank", "");
		// The entry with an empty value is dropped and the others keep their insertion order;
		// "a=b" comes back whole, so parsing splits a pair only at its first '='.
		String header = StringUtil.mapToCookieString(null, cookies);
		assertEquals("uid=42; skey=a=b", header);
		Map parsed = StringUtil.parseCookies(header);
		assertEquals("42", parsed.get("uid"));
		assertEquals("a=b", parsed.get("skey"));
		assertFalse(parsed.containsKey("blank"));
	}

	@Test
	public void appendParamReplacesAnExistingValue() {
		assertEquals("http://h/p?a=1&b=x+y", StringUtil.appendParam("http://h/p?a=1", "b", "x y"));
		// An existing b is removed wherever it stands and the new pair goes at the end; a key that
		// only ends in b, such as ab, is left alone.
		assertEquals("http://h/p?a=1&b=2", StringUtil.appendParam("http://h/p?b=9&a=1", "b", "2"));
		assertEquals("http://h/p?ab=1&b=2", StringUtil.appendParam("http://h/p?ab=1", "b", "2"));
	}

	@Test
	public void downloadSizesShowTheirFirstDecimal() {
		// Byte counts print with one decimal in a unit chosen by size: 512 gives 0.5, 1536 gives
		// 1.5, and 3584 × 1024 gives 3.5.
		assertEquals("0.5", DateUtils.formatSize(512));
		assertEquals("1.5", DateUtils.formatSize(1536));
		assertEquals("3.5", DateUtils.formatSize(3584 * 1024));
		assertEquals("1.5", TimeUtil2.formatSize(1536));
		assertEquals("3.5", TimeUtil2.formatSize(3584 * 1024));
	}

	@Test
	public void numericStringIdsResolve() {
		String text = RuntimeEnvironment.getApplication().getString(0x7f0a0212);
		assertFalse(text.isEmpty());
		assertEquals(R.string.app_name, 0x7f060000);
	}
}
