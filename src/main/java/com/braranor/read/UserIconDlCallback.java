/*
 * Handles user-icon download results from DlService. A non-zero errcode is only logged; success
 * posts message 3 to the manager's mHander.
 */
package com.braranor.read;

import android.os.Bundle;

final class UserIconDlCallback extends BkServiceCallbackStub2 {
	final BookListManager manager;
	
	UserIconDlCallback(BookListManager manager) {
		this.manager = manager;
	}

	@Override
	public final void callback(Bundle bundle) {
		if(bundle != null) {
			bundle.getString("__action");
			int errcode = bundle.getInt("errcode", 0);
			String url = bundle.getString("url");
			if(errcode != 0) {
				BookListManager.log.fatal("download user icon failed!url:" + url);
			} else {
				BookListManager.log.verbose("download user icon ok! url=" + url);
				this.manager.mHander.sendEmptyMessage(3);
			}
		}

	}
	
}
