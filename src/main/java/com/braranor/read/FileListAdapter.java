/*
 * Adapter for the file browser in the book import screen. It shows each File in the activity's
 * filelist with an icon and a name.
 */
package com.braranor.read;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.read.activity.ImportBookActivity;

import java.io.File;

public final class FileListAdapter extends BaseAdapter {
    final ImportBookActivity activity;

    public FileListAdapter(ImportBookActivity activity) {
        this.activity = activity;
    }

    public final int getCount() {
        return activity.filelist.size();
    }

    public final Object getItem(int position) {
        return activity.filelist.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and convertView is not reused.
        View viewItem = LayoutInflater.from(activity.mContext).inflate(R.layout.filelist_item, null);

        File file = (File) activity.filelist.get(position);

        ImageView ftype = (ImageView) viewItem.findViewById(R.id.ftype);
        TextView ftxt = (TextView) viewItem.findViewById(R.id.ftext);

        // The entry equal to currentFile is shown as ".." with the up icon. This makes the current
        // directory act as the way back up.
        if (file.equals(activity.currentFile)) {
            ftype.setImageResource(R.drawable.up);
            ftxt.setText("..");
        } else {
            // Directories use the up icon and plain files use the document icon. An entry that is
            // neither keeps the layout's default image.
            if (file.isDirectory()) {
                ftype.setImageResource(R.drawable.up);
            }

            if (file.isFile()) {
                ftype.setImageResource(R.drawable.filedoc);
            }

            ftxt.setText(file.getName());
        }

        return viewItem;
    }
}
