package com.braranor.read;

import android.content.Intent;

import com.braranor.fun.activity.BasicActivity;

/**
 * The row actions of a fun list outside the main screen: votes and favourites go to the server as
 * the main screen posts them; a share hands the item's link to the system's share chooser.
 */
public final class ListActionLauncher extends MainActivityLauncher {

	private final BasicActivity screen;

	public ListActionLauncher(BasicActivity screen) {
		this.screen = screen;
	}

	@Override
	public void launch(String funId, String catalogId, int status, String account, int amount, BookItem item) {
		if (status == 7) {
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, FunUrlBuilder.buildFunShareUrl(funId));
			screen.startActivity(Intent.createChooser(send, item.title));
		} else {
			screen.helper.download(FunUrlBuilder.buildAddEventUrl(screen, funId, catalogId, status, account, amount),
					FunUrlBuilder.getRatingRspUrl(), false, false, null, null);
		}
	}
}
