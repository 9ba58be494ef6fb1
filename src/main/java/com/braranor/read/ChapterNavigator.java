/*
 * Tracks the reading position as a chapter number and a page index over a three-slot window of
 * ChapterPager objects: slot 0 is the previous chapter, slot 1 the current one and slot 2 the
 * next. Page moves step within slot 1, and at a chapter edge they rotate the window, release the
 * pager that falls out and start loading the new neighbour with a ChapterReadListener, then call
 * ReaderViewController.onChapterReaded. Content getters go through safePages, which returns an
 * empty Vector for a bad slot or index. openPage fills the window around a chosen chapter and
 * page.
 */
package com.braranor.read;

import android.os.Handler;

import com.braranor.read.activity.BookReaderActivity;

import java.util.Vector;

public final class ChapterNavigator {
	static final Logger2 logger = LoggerFactory2.getLogger();

	private Book bookItem;
	/**
	 * Copied from bookItem.chapterCount at construction; it bounds which neighbouring chapter gets
	 * loaded.
	 */
	private int totalChapters;//共有多于个章节
	private PageLayout pagePropertyItem; // 阅读页面属性设置
	/**
	 * Zero-based within the chapter held in slot 1, while chapterId runs from 1.
	 */
	private int pageIndex;// 当前阅读位置所在页
	int chapterId; //当前阅读章章节号 1,..., n
	private BookReaderActivity activity;

	ReaderViewController listener;
	private ChapterReadListener pageLoader;
	Handler handler;
	private ChapterPager[] chapterWindow; //加载的章节列表：前一章、当前章、后一章

	public ChapterNavigator(ReaderViewController v, BookReaderActivity readerActivity) {
		pageIndex = 0;
		chapterId = 0;
		totalChapters = 0;
		handler = new ReadCallbackHandler(this);
	
		activity = readerActivity;
		listener = v;
		bookItem = activity.getBookItem();
		totalChapters = bookItem.chapterCount;
		pagePropertyItem = activity.getPagePropertyItem();//获取阅读属性设置

		// This one listener serves loads from openPage and openChapter; window shifts create a new
		// listener for each load.
		pageLoader = new ChapterReadListener(this);
		// All three slots start as new pagers, and later rotations put in new ones, so a slot is
		// never null in this class.
		chapterWindow = new ChapterPager[3];
		chapterWindow[0] = new ChapterPager(this);
		chapterWindow[1] = new ChapterPager(this);
		chapterWindow[2] = new ChapterPager(this);
	}

	/**
	 * Valid indexes run from 0 to getTotalPageCount()-1; a null pager or an index outside that
	 * range is logged as fatal and yields an empty Vector, e.g. a 5-page chapter with index 5.
	 */
	private static Vector safePages(ChapterPager chapterItem, int pageIndex) {
		Vector pages;
		if (chapterItem != null && pageIndex >= 0 
				&& pageIndex <= chapterItem.getTotalPageCount() - 1) {
			pages = chapterItem.getPageLines(pageIndex);
		} else {
			logger.fatal("invalide param, chapterItem: " + chapterItem + ", pageIndex: " + pageIndex);
			pages = new Vector();
		}
		return pages;
	}

	public final int getPageIndexByLine(int line) {
		return chapterWindow[1].getPageIndexByLine(line);
	}

	/**
	 * After this the listener is null, so later window shifts skip the chapter notification; the
	 * three slots keep their released pagers.
	 */
	public final void release() {
		this.listener = null;
		this.bookItem = null;
		this.pagePropertyItem = null;
		this.pageLoader = null;
		if (chapterWindow[0] != null) {
			chapterWindow[0].release();
		}
		if (chapterWindow[1] != null) {
			chapterWindow[1].release();
		}
		if (chapterWindow[2] != null) {
			chapterWindow[2].release();
		}
	}


	/**
	 * Slot 1 loads the chapter itself, slot 0 loads chapter-1 only when chapter > 1, and slot 2
	 * loads chapter+1 only when chapter < totalChapters; e.g. chapter 1 of a 1-chapter book loads
	 * slot 1 only. pageIndex is stored unchecked.
	 */
	public final void openPage(int chapter, int pageIndex) {
		this.chapterId = chapter;
		this.pageIndex = pageIndex;
		chapterWindow[1].loadChapter(chapterId, pageLoader);
		if (chapter > 1) {
			chapterWindow[0].loadChapter(chapterId - 1, pageLoader);
		}
		if (chapter < totalChapters) {
			chapterWindow[2].loadChapter(chapterId + 1, pageLoader);
		}
	}

	//参数改变
	public final void setPagePropertyItem(PageLayout pageLayout) {
		this.pagePropertyItem = pageLayout;

		// Each non-null pager receives the new layout through setPaintConfig, so all three slots
		// share the same settings.
		if ((chapterWindow != null)) {
			ChapterPager[] chapters = chapterWindow;
			int i = chapters.length;
			for (int j = 0;; j++) {
				if (j >= i)
					break;
				ChapterPager chapter = chapters[j];
				if ((chapter != null))
					chapter.setPaintConfig(pageLayout);
			}
		}
	}

	/**
	 * 加载章节
	 */
	public final void openChapter(String bookId, int chapter) {
		// Null ids and chapters outside 1..chapterCount are logged as fatal and nothing loads.
		if (bookId == null || chapter <= 0 || chapter > this.bookItem.chapterCount) {
			logger.fatal("invalied param, bookId: " + bookId + ", chapterId: " + chapter);
		} else if (bookId.equalsIgnoreCase(this.bookItem.bookId)) {
			// A slot already holding this chapter and not in load state 3 is reloaded in place;
			// slots are checked in the order 0, 1, 2, and only the first match loads.
			if ((this.chapterWindow[0].getChapterId() == chapter)
					&& (this.chapterWindow[0].getLoadState() != 3)) {
				this.chapterWindow[0].loadChapter(chapter, this.pageLoader);
			} else if ((this.chapterWindow[1].getChapterId() == chapter)
					&& (this.chapterWindow[1].getLoadState() != 3)) {
				this.chapterWindow[1].loadChapter(chapter, this.pageLoader);
			} else if ((this.chapterWindow[2].getChapterId() == chapter)
					&& (this.chapterWindow[2].getLoadState() != 3)) {
				this.chapterWindow[2].loadChapter(chapter, this.pageLoader);
			} else {
				// If no slot holds the chapter, the window is rebuilt around it at page 0, but
				// only when no slot is in load state 3.
				boolean flag = noChapterLoaded();
				if (flag) {
					openPage(chapter, 0);
				}
			}
		}
	}

	/**
	 * 切换到上一章，flag 为 true 时定位到该章最后一页，否则定位到第一页
	 */
	public final boolean loadPreviousChapter(boolean flag) {
		// At chapter 1 or lower nothing changes and false is returned.
		if (this.chapterWindow[1].getChapterId() <= 1) {
			return false;
		}
		// Slot 2 is released, the old current chapter becomes next, the old previous becomes
		// current, and slot 0 gets a new pager; e.g. window 4,5,6 becomes new,4,5, and slot 0
		// starts loading chapter 3.
		if (this.chapterWindow[2] != null) {
			this.chapterWindow[2].release();
		}
		this.chapterWindow[2] = this.chapterWindow[1];
		this.chapterWindow[1] = this.chapterWindow[0];
		this.chapterWindow[0] = new ChapterPager(this);
		int i = this.chapterWindow[1].getChapterId();
		this.chapterId = i;
		
		if (i > 1) {
			this.chapterWindow[0].loadChapter(i - 1, new ChapterReadListener(this));
		}

		if (flag) {
			// With flag true the index lands on the last page of the new current chapter, e.g. 12
			// pages gives 11; with 0 pages it becomes -1 and safePages returns an empty Vector.
			this.pageIndex = (-1 + this.chapterWindow[1].getTotalPageCount());
		} else {
			this.pageIndex = 0;
		}

		if (listener != null) {
			listener.onChapterReaded();
		}
		return true;
	}

	public final PageLayout getPagePropertyItem() {
		return this.pagePropertyItem;
	}

	/**
	 * Returns the first page of slot 2 through safePages.
	 */
	public final Vector getNextChapterPages(int index) {
		return safePages(this.chapterWindow[2], 0);
	}

	/**
	 * Returns the first page of slot 0 through safePages.
	 */
	public final Vector getPreviousChapterPages(int index) {
		return safePages(this.chapterWindow[0], 0);
	}

	public final boolean isMergedFinished() {
		return this.activity.isMergedFinished();
	}

	public final String getFileEncode() {
		return this.chapterWindow[1].getFileEncode();
	}

	/**
	 * Clamps to 0..pageCount-1: with 10 pages, -3 gives 0, 15 gives 9 and 4 stays 4; with 0 pages
	 * any nonnegative index gives -1.
	 */
	public final void setCurrentPageIndex(int index) {
		if (index < 0) {
			this.pageIndex = 0;
		} else {
			if (index >= this.chapterWindow[1].getTotalPageCount())
				this.pageIndex = (-1 + this.chapterWindow[1]
						.getTotalPageCount());
			else
				this.pageIndex = index;
		}
	}

	/**
	 * Returns the first line number of the given page in slot 1's chapter.
	 */
	public final int getChapterStateAt(int index) {
		return this.chapterWindow[1].getPageFirstLineNo(index);
	}

	public final Book getBookItem() {
		return this.activity.getBookItem();
	}

	public final int getNextChapterState() {
		return this.chapterWindow[2].getLoadState();
	}

	public final int getPreviousChapterState() {
		return this.chapterWindow[0].getLoadState();
	}

	/**
	 * True only when none of the three slots is in load state 3.
	 */
	public final boolean noChapterLoaded() {
		if ((this.chapterWindow[0].getLoadState() == 3) || (this.chapterWindow[1].getLoadState() == 3) ||
				(this.chapterWindow[2].getLoadState() == 3)) {
			return false;
		}
		return true;
	}

	public final Vector getPreviousPageContent() {
		// Inside the chapter it steps back one page; on page 0 it takes the last page of slot 0,
		// e.g. index 7 of an 8-page previous chapter.
		if (this.pageIndex > 0) {
			return safePages(this.chapterWindow[1], this.pageIndex - 1);
		} else {
			ChapterPager chapterItem = this.chapterWindow[0];
			int pagesSize = this.chapterWindow[0].getTotalPageCount();
			return safePages(chapterItem, pagesSize - 1);
		}
	}

	/**
	 * 获取当前显示页的内容
	 */
	public final Vector getCurrentPage() {
		return safePages(this.chapterWindow[1], this.pageIndex);
	}

	public final Vector getNextPage() {
		// Before the last page it returns page pageIndex+1 of slot 1; on or past the last page it
		// returns page 0 of slot 2.
		if (this.pageIndex < (-1 + this.chapterWindow[1].getTotalPageCount()))
			return safePages(this.chapterWindow[1], 1 + this.pageIndex);
		else {
			return safePages(this.chapterWindow[2], 0);
		}
	}

	public final int getCurrentPageIndex() {
		return this.pageIndex;
	}

	public final int getCurrentChapterId() {
		return this.chapterWindow[1].getChapterId();
	}

	public final int getCurrentChapterPageCount() {
		return this.chapterWindow[1].getTotalPageCount();
	}

	public final boolean isFirstPage() {
		// This uses the stored chapterId, not slot 1's id; true only at page 0 of chapter 1 or
		// lower.
		if ((this.pageIndex <= 0) && (this.chapterId <= 1)) {
			logger.debug("isFirstPage, currentPageIndex: " + this.pageIndex + ", currentChapterId: " + this.chapterId);
			return true;
		} else {
			return false;
		}
	}

	public final boolean isLastPage() {
		
		// chapterId > totalChapters - 1 equals chapterId >= totalChapters for ints; e.g. with 20
		// chapters, page index 9 of a 10-page chapter 20 returns true.
		if ((this.pageIndex >= (-1 + this.chapterWindow[1].getTotalPageCount()))
				&& (this.chapterId > this.totalChapters - 1)) {
			logger.trace("isLastPage, currentPageIndex: " + this.pageIndex
					+ ", currentChapterId: " + this.chapterId
					+ ", totalPageSize: " + this.chapterWindow[1].getTotalPageCount()
					+ ", totalChapterId: " + this.totalChapters);
			return true;
		} else {
			return false;
		}
	}

	public final boolean hasNextPage() {
		// True while a page remains in slot 1, or when slot 2 is in load state 3; hasPreviousPage
		// mirrors this with slot 0.
		if (this.pageIndex < (-1 + this.chapterWindow[1].getTotalPageCount()))
			return true;
		if (this.chapterWindow[2].getLoadState() == 3)
			return true;
		return false;
	}

	public final boolean hasPreviousPage() {
		if (this.pageIndex > 0)
			return true;
		if (this.chapterWindow[0].getLoadState() == 3)
			return true;
		return false;
	}

	/**
	 * 切换到下一章，并加载其后一章
	 */
	public final boolean shiftWindowForward() {
		// False only when slot 1's id exceeds bookItem.chapterCount; nextPage calls this only when
		// chapterId < totalChapters.
		if (this.chapterWindow[1].getChapterId() > this.bookItem.chapterCount) {
			return false;
		}
		
		// Slot 0 is released, the old current chapter becomes previous, the old next becomes
		// current, and slot 2 gets a new pager; e.g. 4,5,6 becomes 5,6,new, and slot 2 starts
		// loading chapter 7 when 6 < totalChapters.
		if (this.chapterWindow[0] != null) {
			this.chapterWindow[0].release();
		}
		
		this.chapterWindow[0] = this.chapterWindow[1];
		this.chapterWindow[1] = this.chapterWindow[2];
		this.chapterWindow[2] = new ChapterPager(this);
		int i = this.chapterWindow[1].getChapterId();
		this.chapterId = i;
		
		if (i < this.totalChapters) {
			this.chapterWindow[2].loadChapter(i + 1, new ChapterReadListener(this));
		}
		
		// The listener runs while pageIndex still holds the old chapter's index; it is reset to 0
		// only afterwards, unlike loadPreviousChapter, which sets the index first.
		if (listener != null) {
			listener.onChapterReaded();
		}
		
		this.pageIndex = 0;
		
		return true;
	}

	public final void nextPage() {
		// On the last page of the final chapter the index stays and chapterId is pinned to
		// totalChapters; on the last page of an earlier chapter the window shifts to page 0 of the
		// next one.
		if (this.pageIndex >= (-1 + this.chapterWindow[1].getTotalPageCount())) {
			if (this.chapterId >= totalChapters) {
				this.chapterId = totalChapters;
			} else {
				shiftWindowForward();
			}
		} else {
			this.pageIndex = (1 + this.pageIndex);
		}
	}

	public final void previousPage() {
		// At page 0 of chapter 1 the index stays 0; at page 0 of a later chapter it moves to the
		// last page of the previous chapter through loadPreviousChapter(true).
		if (this.pageIndex <= 0) {
			if (this.chapterId <= 1) {
				this.pageIndex = 0;
			} else {
				loadPreviousChapter(true);
			}
		} else {
			this.pageIndex = (-1 + this.pageIndex);
		}
	}
}
