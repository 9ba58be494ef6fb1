/*
 * Runnable that decodes an in-memory chapter with the pager's fileEncode and splits each non-empty
 * text line into display lines through splitToLines, storing them in the pager. It then sets
 * lineCount and totalPageCount from the page layout and reports state 3 to the listener. A
 * decoding exception instead sets loadState to 2 and reports 2. The pager's fields are written
 * from this worker thread, and the listener call marks when they are filled in.
 */
package com.braranor.read;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

final class ChapterByteLoader implements Runnable {

	private ChapterPager pager;
	private byte[] bytes;
	private ChapterReadListener listener;

	ChapterByteLoader(ChapterPager pager, byte[] bytes, ChapterReadListener listener) {
		this.pager = pager;
		this.bytes = bytes;
		this.listener = listener;
	}
	
	public final void run() {
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		if (stream == null) {
			if (this.listener  != null) {
				this.pager.loadState = 2;
				this.listener.onChapterState(2, pager.chapterId); 
			} 
		} else {
			// A fresh vector replaces any earlier lines, while splitToLines keeps advancing the
			// pager's lineCursor, so start offsets run on across paragraphs.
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
					// Empty lines are dropped, so blank paragraphs give no display lines and do
					// not move the offsets.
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
			}
		}
		
		if (pager.pageLines == null) {
			ChapterPager.TAG_LOG.fatal("fatal error, chapterContent is null");
			return;
		}  
		
		pager.lineCount = pager.pageLines.size();
		// getPageNumber turns the line count into pages using the layout's fixedLines and
		// linesPerPage.
		pager.totalPageCount = pager.paintConfig.getPageNumber(pager.lineCount);
		
		if (this.listener != null) {
			// loadState changes only when a listener exists.
			pager.loadState = 3;
			this.listener.onChapterState(3, pager.chapterId);
		}
		ChapterPager.TAG_LOG.debug("totalPageSize: " + pager.totalPageCount + ", chapterId: " + pager.chapterId);
	}
}
