/*
 * List adapter that shows CountedEntry items as text rows for MpActivity. Each row reuses the
 * recycled view or inflates messager_item. It then fills messager_text with a prefix string, the
 * entry label, a middle string, a newline and the entry extra. updateData swaps the backing list
 * and triggers a redraw.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.read.activity.MpActivity;

import java.util.List;

public final class MpAdapter  extends BaseAdapter {
    final MpActivity activity;

    private Context mContext = null;
    private List mMpList = null;

    public MpAdapter(MpActivity MpActivity2, Context paramContext, List paramList) {
        activity = MpActivity2;
        mContext = paramContext;
        mMpList = paramList;
    }

    /**
     * A null list counts as empty, but getItem and getView still need a non-null list and a
     * position below this count.
     */
    public final int getCount() {
        if (mMpList == null) {
            return 0;
        }
        return mMpList.size();
    }

    public final Object getItem(int paramInt) {
        return mMpList.get(paramInt);
    }

    public final long getItemId(int paramInt) {
        // The position doubles as the id, so ids change when updateData reorders the list.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView,
                              ViewGroup paramViewGroup) {
        View localView = paramView;
        if (localView == null) {
            localView = ((LayoutInflater) this.mContext
                    .getSystemService("layout_inflater")).inflate(
                    R.layout.messager_item, null);
        }
        // Every element must be a CountedEntry, or this cast throws ClassCastException.
        CountedEntry mp2 = (CountedEntry) this.mMpList.get(paramInt);
        ((TextView) localView.findViewById(R.id.messager_text))
                .setText(this.activity.getText(R.string.messager_prefix)
                        .toString()
                             + mp2.label
                             + this.activity.getText(R.string.messager_middle)
                        .toString() + "\n" + mp2.extra);
        return localView;
    }

    /**
     * The list is kept by reference; the view shows it after notifyDataSetChanged.
     */
    public final void updateData(List paramList) {
        mMpList = paramList;
        notifyDataSetChanged();
    }
}
