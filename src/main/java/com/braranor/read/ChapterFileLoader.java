/*
 * Runnable that reads a chapter file through BookDataStore and splits it into display lines in the
 * pager, in the same way as the byte loader. A stream that cannot be opened, or an exception while
 * reading, sets loadState to 2 and reports state 2 to the listener. On success it fills lineCount
 * and totalPageCount and reports state 3.
 */
package com.braranor.read;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

final class ChapterFileLoader implements Runnable {

	private ChapterPager pager;
	private String path;
	private ChapterReadListener listener;

	ChapterFileLoader(ChapterPager pager, String path, ChapterReadListener listener) {
		this.pager = pager;
		this.path = path;
		this.listener = listener;
	}
	
	public final void run() {
		InputStream stream = BookDataStore.openFileStream(path);
		if (stream == null) {
			if (this.listener  != null) {
				this.pager.loadState = 2;
				this.listener.onChapterState(2, pager.chapterId); 
			} 
			// Returns before the pager's lines are replaced, so any earlier lines stay in place.
			return;
		} else {
			pager.pageLines = new Vector();
			pager.chapterInfo.fileExtension =  pager.fileEncode;
			ChapterPager.TAG_LOG.debug(pager.chapterId + ", firstLine: " + 
								pager.paintConfig.fixedLines + ", otherLines: " + 
								pager.paintConfig.linesPerPage + 
								", fileEncode: " + pager.chapterInfo.fileExtension);
			try
			{ 
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(stream, pager.fileEncode));
				String line;
				while((line = bufReader.readLine()) != null) {
					// Empty lines are skipped and do not advance the character offsets.
					if (line.length() > 0) {
						Vector lines = pager.splitToLines(line);
						for(Object o : lines) {
							pager.pageLines.add(o);
						}
					}
				}
			} catch (Exception e) {
				ChapterPager.TAG_LOG.fatal("readChapterContent, exception: " + e.toString());
				if (this.listener  != null) {
					pager.loadState = 2;
					this.listener.onChapterState(2, pager.chapterId); 
				}
				return;
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		// Runs only after a full read, because the exception path returns from inside the try.
		pager.lineCount = pager.pageLines.size();
		pager.totalPageCount = pager.paintConfig.getPageNumber(pager.lineCount);
		
		if (this.listener != null) {
			pager.loadState = 3;
			this.listener.onChapterState(3, pager.chapterId);
		}

		ChapterPager.TAG_LOG.debug("totalPageSize: " + pager.totalPageCount + ", chapterId: " + pager.chapterId);
	}
}
