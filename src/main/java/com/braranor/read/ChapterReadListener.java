/*
 * Relays chapter load states to the navigator. States other than 3 go to its listener's
 * onChapterDownloadState. State 3 for the navigator's current chapter posts message 0 to its
 * handler, which moves the redraw onto the handler's thread.
 */
package com.braranor.read;

public class ChapterReadListener {
	
	final ChapterNavigator owner;

	ChapterReadListener(ChapterNavigator c) {
		this.owner = c;
	}

	public void onChapterState(int state, int id) {
		if ((this.owner.listener != null) && (state != 3)) {
			this.owner.listener.onChapterDownloadState(state, id);
			ChapterNavigator.logger.debug("readChapter Failed: chapterId: " + id + ", readChapterState: " + state);
		}
		if ((this.owner.listener != null) && (id == this.owner.chapterId) && (state == 3)) {
			this.owner.handler.sendEmptyMessage(0);
			ChapterNavigator.logger.debug("readChapter finish, chapterId: " + id);
		}
	}
}
