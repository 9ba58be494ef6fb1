/*
 * Inflates the fun_image_activity layout; the view-pager lookup keeps no reference, so the screen
 * adds no behaviour beyond BasicActivity and its layout.
 */
package com.braranor.fun.activity;

import android.os.Bundle;

import com.braranor.fun.R;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;

public class FunImageActivity extends BasicActivity {
    private static final Logger logger = LoggerFactory.getLogger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.infoIfEnabled("onCreate");
        setContentView(R.layout.fun_image_activity);
        findViewById(R.id.viewPage);
    }
}
