/*
 * Shows the about screen. It sets the header title, attaches an AboutCloseClickListener to the
 * header cancel button, and displays the version label followed by the version name that
 * DeviceUtil reports.
 */
package com.braranor.fun.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.fun.R;
import com.braranor.read.AboutCloseClickListener;
import com.braranor.read.DeviceUtil;

public class AboutActivity extends BasicActivity {

	private TextView versionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.about);
		ImageButton cancel = (ImageButton) findViewById(R.id.header_btn_cancel);
		cancel.setOnClickListener(new AboutCloseClickListener(this));
		versionText = (TextView) findViewById(R.id.about_version);
		String preStr = getString(R.string.about_version);
		String verCode = DeviceUtil.getVersionName(this);
		// The label and version are joined with no separator, so any space between them has to be
		// part of the about_version string.
		versionText.setText(preStr + verCode);
	}
}
