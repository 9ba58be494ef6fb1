/*
 * Answers an item-chosen callback by asking the search result activity to download that item's
 * cover, first logging the item's funId and imgName when debug mode is on.
 */
package com.braranor.read;

import com.braranor.fun.activity.SearchFunResultActivity;

public class FunResultDownloadCallback implements FunItemCallback {
	
	/*****************************************************************************************************
	 * Constructor
	 * */
	public FunResultDownloadCallback() {
	}
	
	public FunResultDownloadCallback(SearchFunResultActivity a) {
		this();
		activity = a;
	}

	/*****************************************************************************************************
	 * Interface
	 * */
	@Override
	public final void onItemChosen(final BookItem item) {
		if (com.braranor.fun.App.debugMode) SearchFunResultActivity.getLogger().verbose("Adaptor ask to download funId: " + item.funId + ", imgName: " + item.imgName);
		SearchFunResultActivity.downloadCover(activity, item);
	}

	private SearchFunResultActivity activity;
}
