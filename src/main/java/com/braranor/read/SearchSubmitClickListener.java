/*
 * Starts a search from the typed text: the search box content is trimmed, an empty result shows a
 * short toast, and otherwise MainActivity starts with the text as the "keyword" extra, the same
 * extra SearchItemClickListener sets for a tapped hot word.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.braranor.fun.activity.MainActivity;
import com.braranor.fun.activity.SearchActivity;

public final class SearchSubmitClickListener implements View.OnClickListener {

	/*****************************************************************************************************
	 * Constructor
	 * */
	public SearchSubmitClickListener(SearchActivity a) {
		activity = a;
	}

	/*****************************************************************************************************
	 * Listener
	 * */
	@Override
	public final void onClick(final View v) {
		// Trimming first means input of only spaces, such as "   ", counts as empty and gets the
		// toast.
		String input = SearchActivity.getSearchBox(activity).getText().toString().trim();
		if ((input == null) || input.equals("")) {
			Toast.makeText(SearchActivity.getContext(activity), R.string.refresh_input_invalid, Toast.LENGTH_SHORT).show();
		} else {
			SearchActivity.getLogger().debug("input:"+input);
			Intent it = new Intent();
			it.putExtra("keyword", input.trim()); 
			it.setClass(activity, MainActivity.class);
			activity.startActivity(it);
		}
	}
	
	private SearchActivity activity;
}
