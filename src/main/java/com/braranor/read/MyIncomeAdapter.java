/*
 * List adapter that shows MyMoneyActivity's income records as text rows. Each row reuses the
 * recycled view or inflates income_item. IncomeText is set to a relative time built from the
 * record's second string, then income_suffix and the third string. updateData replaces the list
 * and asks the list view to redraw.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.read.activity.MyMoneyActivity;

import java.util.List;

public final class MyIncomeAdapter extends BaseAdapter {
    final MyMoneyActivity activity;

    private Context mContext = null;
    private List mIncomeList = null;

    public MyIncomeAdapter(MyMoneyActivity MyMoneyActivity, Context paramContext,
                           List paramList) {
        activity = MyMoneyActivity;
        mContext = paramContext;
        mIncomeList = paramList;
    }

    /**
     * A null list gives zero rows; getItem and getView expect positions below this count.
     */
    public final int getCount() {
        if (mIncomeList == null) {
            return 0;
        }
        return mIncomeList.size();
    }

    public final Object getItem(int paramInt) {
        return mIncomeList.get(paramInt);
    }

    public final long getItemId(int paramInt) {
        // Ids are plain positions and are not stable across updateData.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView,
                              ViewGroup paramViewGroup) {
        View localView = paramView;
        if (localView == null) {
            localView = ((LayoutInflater) this.mContext
                    .getSystemService("layout_inflater")).inflate(
                    R.layout.income_item, null);
        }
        // Elements must be StringTriple; only second and third are used, and second must suit
        // TimeFormatter.formatTimeAgo.
        StringTriple local1 = (StringTriple) this.mIncomeList.get(paramInt);
        ((TextView) localView.findViewById(R.id.IncomeText)).setText(
                TimeFormatter.formatTimeAgo(local1.second, this.mContext)
                        + this.activity.getText(R.string.income_suffix)
                        .toString() + local1.third);
        return localView;
    }

    public final void updateData(List paramList) {
        mIncomeList = paramList;
        notifyDataSetChanged();
    }
}
