/*
 * Reads need_merge_bookid from the serial_prefs preferences; with an id stored, it polls every 30
 * seconds until DlService has an instance and then calls cancelDownload on it. With no id stored
 * it returns at once.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.read.activity.MainActivity;
import com.braranor.read.service.DlService;

/**
 * Waits for the download service when a book is marked as needing a merge.
 * 
 */
public final class PendingMergeTask implements Runnable {

	final MainActivity activity;

	public PendingMergeTask(MainActivity c) {
		activity = c;
	}

	@Override
	public void run() {
		SharedPreferences sp = activity.getSharedPreferences(
				"serial_prefs", Context.MODE_PRIVATE);
		String bid = sp.getString("need_merge_bookid", "");
		if (!"".equalsIgnoreCase(bid)) {
			DlService dlService = DlService.getInstance();
			// The loop has no limit, so the thread waits as long as the service is absent; an
			// interruption is printed and polling goes on.
			while (dlService == null) {
				try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dlService = DlService.getInstance();
			}
			dlService.cancelDownload();
		}
	}
}
