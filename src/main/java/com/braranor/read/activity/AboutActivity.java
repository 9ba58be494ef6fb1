/*
 * Shows the About screen: sets the shared title bar's text and back button, then fills in the
 * version field.
 */
package com.braranor.read.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.read.AboutBackListener;
import com.braranor.read.AppUtils;
import com.braranor.read.R;

public class AboutActivity extends BasicActivity
{
    private TextView mVersion;

    private void initUI()
    {
        TextView mTitle = (TextView) findViewById(R.id.local_title_list_head);
        mTitle.setText(R.string.About);
        ImageButton btn = (ImageButton) findViewById(R.id.local_title_list_back);
        btn.setOnClickListener(new AboutBackListener(this));
        mVersion = (TextView) findViewById(R.id.version);
        String prefix = this.getString(R.string.versionPrefix);
        String version = AppUtils.getVersionName(this);
        // The label is the localized prefix followed directly by the version name from AppUtils,
        // with no separator added here.
        mVersion.setText(prefix + version);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // initUI must follow setContentView, because findViewById only finds views from the
        // inflated about layout.
        initUI();
    }
}
