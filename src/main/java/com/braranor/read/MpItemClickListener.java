/*
 * Routes a tap on an MpActivity row by the tapped entry's count. Count 1 shows a not-supported
 * toast, 99999 opens the register dialog, and 0 shows a no-more toast; any other count only logs.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.braranor.read.activity.MpActivity;

public final class MpItemClickListener implements AdapterView.OnItemClickListener {
    final MpActivity activity;

    public MpItemClickListener(MpActivity MpActivity2) {
        activity = MpActivity2;
    }

    public final void onItemClick(AdapterView paramAdapterView,
                                  View paramView, int paramInt, long paramLong) {
        if (activity.listView != null) {
            MpActivity.log.debug("onclick posistion:" + paramInt);
            // The position indexes activity.mpList directly, so that list must match the one the
            // adapter shows.
            CountedEntry mp1 = (CountedEntry) activity.mpList.get(paramInt);
            if (1 == mp1.count) {
                MpActivity.log.info("on click to invite friend");
                Toast.makeText(activity.getApplicationContext(),
                        R.string.not_supported_yet, 1).show();
            }
            // This check is separate from the count 1 test; count 1 passes neither this nor the 0
            // test, so only its toast appears.
            if (99999 == mp1.count) {
                MpActivity.log.info("on click to reg");
                LoginDialogs.showRegisterDialog(activity.mContext,
                        activity.m_SH);
            } else
                if (mp1.count == 0) {
                    MpActivity.log.info("on click to none");
                    Toast.makeText(activity.mContext, activity
                            .getText(R.string.no_more).toString(), 1)
                            .show();
                }
        }
    }
}
