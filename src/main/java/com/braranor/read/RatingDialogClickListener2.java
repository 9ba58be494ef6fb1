/*
 * Dialog button listener that reaches the reader activity through PageTurnHelper's activity field
 * and calls startRating, whichever button was pressed.
 */
package com.braranor.read;

import android.content.DialogInterface;

public final class RatingDialogClickListener2 implements DialogInterface.OnClickListener {
	final PageTurnHelper pageTurnHelper;

	public RatingDialogClickListener2(PageTurnHelper pageTurnHelper) {
		this.pageTurnHelper = pageTurnHelper;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		pageTurnHelper.activity.startRating();
	}
}
