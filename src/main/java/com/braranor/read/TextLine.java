/*
 * One display line of a chapter: its text and the character offset where it starts. The pager
 * argument is unused.
 */
package com.braranor.read;

final class TextLine {
	String text;
	int startOffset;

	TextLine(ChapterPager pager) {
	}
}
