/*
 * Applies the results of the fun-detail loading work to the FunDetailActivity it was built with,
 * reaching the activity's state through its static accessors. Code 2 starts the detail loader.
 * Code 0 resets the empty-view text and starts the book-list loader. Code 4 pushes the loaded book
 * list into the adapter and resizes the list, and code 5 builds the adapter. Codes 1 and 3 report
 * failures, and any other code is ignored.
 */
package com.braranor.read;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.braranor.fun.activity.FunDetailActivity;

public final class FunDetailHandler extends Handler
{
    private FunDetailActivity activity;

    public FunDetailHandler(FunDetailActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                FunDetailActivity.getEmptyView(activity).setText(R.string.NoDataTip);
                FunDetailActivity.startBookListLoader(activity);
                break;

            case 1:
                // The book-list failure is shown twice: as a long toast, and as the empty-view
                // text, which stays after the toast fades.
                Toast.makeText(activity.getApplicationContext(), R.string.GetFunBookFailed, Toast.LENGTH_LONG).show();
                FunDetailActivity.getEmptyView(activity).setText(R.string.GetFunBookFailed);
                break;

            case 2:
                FunDetailActivity.startBookDetailLoader(activity);
                break;

            case 3:
                Toast.makeText(activity.getApplicationContext(), R.string.GetFunDetailFailed, Toast.LENGTH_LONG).show();
                break;

            case 4:
                FunDetailActivity.getAdapter(activity).setItems(FunDetailActivity.getBookList(activity));
                FunDetailActivity.getAdapter(activity).notifyDataSetChanged();
                FunDetailActivity.refreshListHeight(activity);
                break;

            case 5:
                FunDetailActivity.initAdapter(activity);
                break;
        }
    }
}
