/*
 * Runnable that, when run, sends empty message 25 to the reader activity's handler. That message
 * is then handled on the handler's thread.
 */
package com.braranor.read;

import com.braranor.read.activity.BookReaderActivity;

public final class ReaderDelayedMessageRunnable implements Runnable {
		final BookReaderActivity activity;
		
		public ReaderDelayedMessageRunnable(BookReaderActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			activity.mHander.sendEmptyMessage(25);
		}
	}
