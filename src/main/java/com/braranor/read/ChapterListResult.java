/*
 * Result of loadChapterList: the srcUrlPre text and chapter list, null on cache failure.
 */
package com.braranor.read;

import java.util.ArrayList;

public final class ChapterListResult 
{
	public String srcUrlPrefix;
	public ArrayList chapters;
}
