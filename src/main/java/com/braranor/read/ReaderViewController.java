/*
 * Drives the reader activity as chapters load. refreshReaderView builds the page view on first
 * use, moves to the page that holds the saved offset, clamps the current page into the chapter,
 * draws it and posts status messages. onChapterDownloadState retries a missing chapter through the
 * activity's handler up to twice before closing the reader. onChapterReaded counts read chapters.
 */
package com.braranor.read;

import android.os.Message;
import android.widget.Toast;

import com.braranor.read.activity.BookReaderActivity;
import com.braranor.read.reader.ReaderPageView;

public class ReaderViewController {

	public final BookReaderActivity activity;

	public ReaderViewController(BookReaderActivity a) {
		this.activity = a;
	}

	/**
	 * 刷新阅读窗口
	 */
	public void refreshReaderView() {
		activity.setFileEncode();
		if(activity.dragTurnPageView == null)
		{
			activity.dragTurnPageView = new ReaderPageView(activity.context, activity.contentWidth
					, activity.contentHeight, activity.pageEffect);

			activity.loadContentViewGroup.addView(activity.dragTurnPageView);
			activity.dragTurnPageView.setTurnPageCallback(new PageTurnHelper(activity));
			if(activity.bookBkBitmap != null)
				activity.drawBitmapText.setBitmap(activity.bookBkBitmap);
			else if(activity.bookBkColor != 0)
				activity.drawBitmapText.setBackgroundColor(activity.bookBkColor);
			
			// bSplitPage works once: the saved character offset is mapped to its page, then the
			// flag is cleared so later refreshes keep the reader's page.
			if(activity.bSplitPage)
			{
				int pageIndex = activity.readBookFactory.getPageIndexByLine(activity.offsetPosition);
				activity.curPageIndexOfChapter = pageIndex;
				activity.readBookFactory.setCurrentPageIndex(activity.curPageIndexOfChapter);
				BookReaderActivity.log.debug("bSplitPage: " + activity.bSplitPage + ", pageIndex: " + pageIndex);
				activity.bSplitPage = false;
			}

			// Clamps the page into 0..count-1, so for example page 7 in a 5-page chapter becomes
			// 4.
			int page = activity.readBookFactory.getCurrentPageIndex();
			if(page < 0)
				activity.readBookFactory.setCurrentPageIndex(0);
			else if( page > activity.readBookFactory.getCurrentChapterPageCount()-1)
				activity.readBookFactory.setCurrentPageIndex(activity.readBookFactory.getCurrentChapterPageCount()-1);

			activity.drawBitmapText.drawContent(activity.currentPageCanvas, activity.readBookFactory.getCurrentPage());
			// The same bitmap fills both slots of the page view.
			activity.dragTurnPageView.setBitmaps(activity.currentPageBitmap, activity.currentPageBitmap);
		}

		activity.mHander.sendEmptyMessage(18);
		activity.mHander.sendEmptyMessage(22);
		activity.setPopupMenuInfo();
		activity.processAdmobeView();
	}
	
	public void onChapterDownloadState(int downstate,int chapterId){
		Message msg = new Message();
		
		if (downstate == 0)
		{
			// dlChaptersMap counts failed attempts per chapter id, and a missing entry means none.
			Integer failedCnt = (Integer)activity.dlChaptersMap.get(chapterId);
			if(failedCnt == null)
				failedCnt = 0;
			
			// Retry the download at most twice, then give up
			if(failedCnt < 2)
			{
				msg.what = 32;
				msg.arg1 = chapterId;
				activity.mHander.sendMessage(msg);
			}
			else
			{
				BookReaderActivity.log.fatal("download book:"+activity.bookId+",chapterId:"+chapterId+" with too many times:"+failedCnt);
				Toast.makeText(activity.context, activity.getText(R.string.dialog_tip_read_book_error).toString(), Toast.LENGTH_LONG).show();
				activity.finish();
			}
			
			// The count grows even on the attempt that closes the reader. Counts 0 and 1 send
			// retry message 32, and count 2 shows the error toast and finishes.
			Integer cnt = failedCnt + 1;
			activity.dlChaptersMap.put(chapterId,cnt);
		}
		else if (downstate == 1)
			BookReaderActivity.log.fatal("detect encode failed.");
		else if (downstate == 2)
			BookReaderActivity.log.fatal("read chapter failed.");
		else
			BookReaderActivity.log.fatal("read chapter ok.");
	}
	
	public void onChapterReaded(){
		++activity.readedChapterCnt;
		// Message 16 tells the activity's handler that a chapter was read.
		activity.mHander.sendEmptyMessage(16);
	}

}
