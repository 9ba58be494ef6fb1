/*
 * Runs on its own thread to request covers for local books. It waits 20 seconds, and if DlService
 * has no instance yet it waits 60 more and gives up when there is still none. It then requests
 * each BookLogoEntry in list five seconds apart, with results going to the activity's
 * localBookLogoDlCb.
 */
package com.braranor.read;

import com.braranor.read.activity.MainActivity;
import com.braranor.read.service.DlService;

import java.util.ArrayList;

// download local books' logo
public final class LocalBookLogoDownloader implements Runnable {
	
	final ArrayList list;

	final MainActivity activity;

	public LocalBookLogoDownloader(MainActivity c, ArrayList arr) {
		activity = c;
		list = arr;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(20 * 1000);
			DlService dlService = DlService.getInstance();
			if (dlService == null) {
				Thread.sleep(60 * 1000);
				dlService = DlService.getInstance();
				if (dlService == null) {
					return;
				}
			}
			MainActivity.log.debug("to download local book logo");
			BookLogoEntry bookInfo = null;
			for (Object localObject : list) {
				Thread.sleep(5 * 1000);
				bookInfo = (BookLogoEntry) localObject;
				dlService.downloadBatch(bookInfo.bookId, bookInfo.coverName,
						activity.localBookLogoDlCb);
			}
		} catch (Exception e) {
			// Any exception, including an interrupted sleep or an element that is not a
			// BookLogoEntry, is logged and ends the remaining requests.
			MainActivity.log.error(e.toString());
		}

	}
}
