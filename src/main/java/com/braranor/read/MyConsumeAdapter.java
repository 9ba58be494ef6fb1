/*
 * List adapter that shows MyConsumeActivity's BookSource records as history lines. Each row reuses
 * the recycled view or inflates consumer_item. ConsumeText is set to a relative time, then the
 * source name and description framed by cons_middle1, cons_middle2 and cons_suffix. updateData
 * replaces the list and asks the list view to redraw.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.read.activity.MyConsumeActivity;

import java.util.List;

public final class MyConsumeAdapter extends BaseAdapter {
    final MyConsumeActivity activity;

    private Context mContext = null;
    private List mConsumeList = null;

    public MyConsumeAdapter(MyConsumeActivity MyConsumeActivity, Context paramContext,
                            List paramList) {
        activity = MyConsumeActivity;
        mContext = paramContext;
        mConsumeList = paramList;
    }

    /**
     * A null list gives zero rows; getItem and getView expect positions below this count.
     */
    public final int getCount() {
        if (mConsumeList == null) {
            return 0;
        }
        return mConsumeList.size();
    }

    public final Object getItem(int paramInt) {
        return mConsumeList.get(paramInt);
    }

    public final long getItemId(int paramInt) {
        // Ids are plain positions and are not stable across updateData.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView,
                              ViewGroup paramViewGroup) {
        View localView = paramView;
        // A recycled view keeps its old text until the setText below overwrites it.
        if (localView == null) {
            localView = ((LayoutInflater) this.mContext
                    .getSystemService("layout_inflater")).inflate(
                    R.layout.consumer_item, null);
        }
        // Elements must be BookSource. sourceUrl is passed to TimeFormatter.formatTimeAgo as the
        // time value, so it must hold a form that method accepts.
        BookSource con1 = (BookSource) this.mConsumeList.get(paramInt);
        ((TextView) localView.findViewById(R.id.ConsumeText))
                .setText(TimeFormatter.formatTimeAgo(con1.sourceUrl, this.mContext)
                        + this.activity.getText(R.string.cons_middle1)
                        .toString()
                             + con1.sourceName
                             + this.activity.getText(R.string.cons_middle2)
                        .toString()
                             + con1.sourceDesc
                             + this.activity.getText(R.string.cons_suffix)
                        .toString());
        return localView;
    }

    /**
     * The new list is used at once; notifyDataSetChanged makes the list view query getCount and
     * getView again.
     */
    public final void updateData(List paramList) {
        mConsumeList = paramList;
        notifyDataSetChanged();
    }
}
