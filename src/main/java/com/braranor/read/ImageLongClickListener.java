/*
 * Logs a long press on a cover image and returns false, so the event is not consumed.
 */
package com.braranor.read;

import android.view.View;

final class ImageLongClickListener implements View.OnLongClickListener {
	
	ImageLongClickListener(FunListAdapter a) {
		
	}

	@Override
	public final boolean onLongClick(View v) {
		FunListAdapter.log.debug("llFunImg onLongClick");
		return false;
	}

}
