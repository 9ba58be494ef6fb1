package com.braranor.read;

import java.util.Vector;

/**
 * Splits a chapter into text lines and pages.
 */
public final class ChapterPager {
	
	/** The tag log. */
	static final Logger2 TAG_LOG = LoggerFactory2.getLogger();

	/** The lines of the chapter. */
	Vector pageLines;
	
	/** The chapter info. */
	Book chapterInfo;
	
	/** The total page count. */
	int totalPageCount;
	
	/** The chapter id. */
	int chapterId;
	
	/** Character offset of the next line within the chapter. */
	private int lineCursor;
	
	/** The file encode. */
	String fileEncode;
	
	/** The read controller. */
	private ChapterNavigator readController;
	
	/** The paint config. */
	PageLayout paintConfig;
	
	/** The number of lines in the chapter. */
	int lineCount;
	
	/** The load state. */
	int loadState;

	/**
	 * Instantiates a new chapter pager.
	 * 
	 * @param c
	 *            the read controller
	 */
	public ChapterPager(ChapterNavigator c) {
		this.totalPageCount = 0;
		this.chapterId = 0;
		this.lineCursor = 0;
		this.fileEncode = null;
		this.readController = c;
		// The layout is fetched once here. After release it must be set again through
		// setPaintConfig before paging.
		this.paintConfig = this.readController.getPagePropertyItem();
		this.totalPageCount = 0;
		this.lineCount = 0;
		this.lineCursor = 0;
		this.loadState = 0;
	}

	/**
	 * Splits a paragraph into lines that fit the content width.
	 * 
	 * @param paramString
	 *            the paragraph
	 * @return the vector of lines
	 */
	Vector splitToLines(String paramString) {
		// Each line takes as many characters as breakText fits in contentWidth. The cursor carries
		// across calls, so startOffset counts only text kept in lines. E.g. 25 chars with 10 per
		// line from cursor 0 give offsets 0, 10, 20. contentWidth must fit at least one character,
		// since a result of 0 would leave str1 unchanged.
		Vector localVector = new Vector();
		for (String str1 = paramString; (str1 != null) && (str1.length() > 0);) {
			int j = this.paintConfig.paint.breakText(str1, true,
					this.paintConfig.contentWidth, null);

			TextLine tl = new TextLine(this); 
			tl.text = str1.substring(0, j);
			tl.startOffset = this.lineCursor;			
			localVector.add(tl);
			this.lineCursor += j;
			str1 = str1.substring(j);
		}
		return localVector;
	}

	/**
	 * Gets the first line index of a page.
	 * 
	 * @param pageIndex
	 *            the page index
	 * @return the first line index of the page
	 */
	private int firstLineIndexOfPage(int pageIndex) {
		// Page 0 holds fixedLines and later pages linesPerPage each, e.g. fixedLines 10 and
		// linesPerPage 20 put page 3 at line 50.
		int i = 0;
		if (pageIndex == 0)
			i = 0;
		else {
			i = this.paintConfig.fixedLines + (pageIndex - 1)
					* this.paintConfig.linesPerPage;
		}
		return i;
	}

	/**
	 * Gets the character offset of the first line of a page.
	 * 
	 * @param pageIndex
	 *            the page index
	 * @return the offset of the page's first line
	 */
	public final int getPageFirstLineNo(int pageIndex) {
		// Returns a character offset, not a line index. pageIndex must map inside pageLines or get
		// throws.
		int firstLineNo = firstLineIndexOfPage(pageIndex);
		TAG_LOG.debug("firstLineNo: " + firstLineNo);
		return ((TextLine) this.pageLines.get(firstLineNo)).startOffset;
	}

	/**
	 * Release.
	 */
	public final void release() {
		// After release, paging needs a new layout and a new loadChapter.
		if (this.pageLines != null) {
			this.pageLines.clear();
			this.pageLines = null;
		}
		this.chapterInfo = null;
		this.paintConfig = null;
	}

	/**
	 * Resets counters, then reads from merged storage bytes or from the chapter file. Parsing runs
	 * on a new thread. Missing content reports state 0 with loadState 0, and an undetected
	 * encoding reports state 0 with loadState 1.
	 */
	public final void loadChapter(int chapterId, ChapterReadListener listener) {
		this.chapterInfo = this.readController.getBookItem();
        this.chapterId = chapterId;
		this.totalPageCount = 0;
        this.lineCount = 0;
		this.lineCursor = 0;
		this.loadState = 0;
        
        if (readController.isMergedFinished()) {
            byte[] contentBytes = UrlBuilder.readChapterBytes(chapterInfo.bookId, String.valueOf(chapterId));
            if (contentBytes == null || contentBytes.length <= 0) {
                if (listener != null) {
                	loadState = 0;
                    listener.onChapterState(0, this.chapterId);
                }
                return;
            }
            
            // fileExtension holds the charset. A stored one skips detection, and the loader writes
            // the chosen one back.
            String charset = chapterInfo.fileExtension;
            if (charset == null || charset.length() <= 0) {
            	charset = EncodingDetector.detectEncoding(contentBytes);
            }
            if ((charset != null) && (charset.length() > 0)) {
            	fileEncode = charset;
            	
            	Thread readChapterThread = new Thread(new ChapterByteLoader(this, contentBytes, listener));
            	readChapterThread.start();
            } else {
                ChapterPager.TAG_LOG.fatal("detect file code failed.");
                if (listener != null) {
                	loadState = 1;
                    listener.onChapterState(0, this.chapterId);
                }
            }
            return;
        }

		String path = UrlBuilder.getChapterFilePath(this.chapterInfo.bookId,
				String.valueOf(chapterId));
		if (!BookDataStore.fileExists(path)) {
			if (listener != null) {
				loadState = 0;
				listener.onChapterState(0, this.chapterId);
			}
			return;
		}
		
		String str1 = this.chapterInfo.fileExtension;
		if ((str1 == null) || (str1.length() <= 0))
			str1 = EncodingDetector.detectFileEncoding(path);
		
		if ((str1 != null) && (str1.length() > 0)) {
			fileEncode = str1;
			Thread localThread = new Thread(new ChapterFileLoader(this, path, listener));
			localThread.start();
		} else {
			ChapterPager.TAG_LOG.fatal("detect file code failed.");
			if (listener != null) {
				loadState = 1;
				listener.onChapterState(0, this.chapterId);
			}
		}
	}

	/**
	 * Sets the paint config.
	 * 
	 * @param paint
	 *            the new paint config
	 */
	public final void setPaintConfig(PageLayout paint) {
		this.paintConfig = paint;
	}

	/**
	 * Gets the page index containing a character offset.
	 * 
	 * @param lineNo
	 *            the character offset
	 * @return the page index
	 */
	public final int getPageIndexByLine(int lineNo) {
		// Offset 0 always maps to page 0. Otherwise it returns the page before the first page
		// starting past lineNo, e.g. with pages at 300 and 900, offset 500 gives 1.
		if(lineNo !=0 ) {
			int lineCount = pageLines.size();
			int firstLine = 0;
			for (int j = 1;j < totalPageCount;j++) {
				firstLine = firstLineIndexOfPage(j);
				if ((firstLine < lineCount)
						&& (firstLine >= 0)
						&& (((TextLine) pageLines.get(firstLine)).startOffset > lineNo))
					return j - 1;
			} 
			if (totalPageCount > 0)
				return totalPageCount - 1;
		}
		return 0;
	}

	/**
	 * Gets the file encode.
	 * 
	 * @return the file encode
	 */
	public final String getFileEncode() {
		return this.fileEncode;
	}

	public final int getLoadState() {
		return this.loadState;
	}

	/**
	 * Gets the page lines.
	 * 
	 * @param pageIndex
	 *            the page index
	 * @return the page lines
	 */
	public final Vector getPageLines(int pageIndex) {
		Vector result = null;
		// An out-of-range index is logged and yields an empty vector. The last page may be short,
		// e.g. 45 lines with 10 and 20 per page give page 2 lines 30..44.
		if ((pageIndex >= 0) && (pageIndex < totalPageCount)) {
			int offset = 0; 
			int lineCount;
			if (pageIndex == 0) {
				offset = 0;
				lineCount = this.paintConfig.fixedLines;
			} else {
				offset = this.paintConfig.fixedLines
						+ (pageIndex - 1)
						* (this.paintConfig.linesPerPage);
				lineCount = this.paintConfig.linesPerPage;
			}
			
			int size = offset + lineCount;
			int totalSize = pageLines.size();
			if (size > totalSize) 
				size = totalSize;

			result = new Vector(size - offset);
			for (int i = offset; i < size; i++)
				result.add(((TextLine) this.pageLines.get(i)).text);
		} else {
			ChapterPager.TAG_LOG.fatal("invalid param, pageNo: "+pageIndex+ 
					", pageCntOfChapter: " + totalPageCount);
			result = new Vector();
		}
		return result;
	}

	/**
	 * Gets the total page count.
	 * 
	 * @return the total page count
	 */
	public final int getTotalPageCount() {
		return this.totalPageCount;
	}

	/**
	 * Gets the chapter id.
	 * 
	 * @return the chapter id
	 */
	public final int getChapterId() {
		return this.chapterId;
	}
}
