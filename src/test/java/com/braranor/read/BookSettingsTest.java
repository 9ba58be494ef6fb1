/*
 * Tests that BookSettings clamps stored values. Text size 3 becomes 15 and 200 becomes 89, and the
 * clamped size is written back to the preferences. Line spacing 0.5 becomes 3, 20 becomes 8, and
 * 6.7 becomes 6. It also checks the page layout's left padding and content width for a 480 by 800
 * page.
 */
package com.braranor.read;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The reader settings' bounds, as the reader loads them from "booksetting".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookSettingsTest {

	/**
	 * Writes both values with commit, so the BookSettings built right after reads them.
	 */
	static BookSettings load(int textSize, float lineSpacing) {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences("booksetting", 0).edit()
				.putInt("com.braranor.read.textsize", textSize)
				.putFloat("com.braranor.read.text.line.spacing.add", lineSpacing).commit();
		return new BookSettings(ctx);
	}

	@Test
	public void storedValuesAreKeptWithinTheirBounds() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("booksetting", 0);
		BookSettings low = load(3, 0.5f);
		assertEquals(15, low.getTextSize());
		// A delta of 0 makes the float comparison exact.
		assertEquals(3f, low.lineSpacingAdd, 0f);
		assertEquals(15, sp.getInt("com.braranor.read.textsize", 0));
		BookSettings high = load(200, 20f);
		assertEquals(89, high.getTextSize());
		assertEquals(8f, high.lineSpacingAdd, 0f);
		assertEquals(89, sp.getInt("com.braranor.read.textsize", 0));
		BookSettings mid = load(40, 6.7f);
		assertEquals(40, mid.getTextSize());
		// 6.7 comes back as exactly 6, so the spacing is truncated to a whole number, not rounded.
		assertEquals(6f, mid.lineSpacingAdd, 0f);
		// The page layout keeps the margins within 13..20 and 8..20.
		PageLayout layout = new PageLayout(480, 800, RuntimeEnvironment.getApplication());
		assertEquals(13, layout.paddingLeft);
		// The content width is the page width less 13 and 8, the two paddings this layout is
		// expected to choose.
		assertEquals(480 - 13 - 8, layout.contentWidth);
	}
}
