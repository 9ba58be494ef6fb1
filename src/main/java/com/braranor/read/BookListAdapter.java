/*
 * List adapter that renders each BookItem of a raw list into a book_rating_item row, filling the
 * name from the item and the other fields with fixed text, colours or null. Each row's detail and
 * download labels get fresh listeners bound to this adapter and that row's item, and the detail
 * listener reaches the activity through the package-visible activity field. setItems swaps the
 * backing list and asks the list view to redraw.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.fun.activity.FunDetailActivity;

import java.util.List;

public final class BookListAdapter extends BaseAdapter
{
    /**
     * Package-visible so the click listeners can reach the owning activity.
     */
    final FunDetailActivity activity;
    private Context context;
    private List items;

    public BookListAdapter(FunDetailActivity funDetailActivity, Context context, List items)
    {
        super();
        this.items = null;
        activity = funDetailActivity;
        this.context = context;
        this.items = items;
    }

    public final void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }
    
    public final int getCount()
    {
        // A null list counts as empty; only getCount guards against null, while getItem and
        // getView read the list directly.
        return items == null ? 0 : items.size();
    }

    public final Object getItem(int position)
    {
        return items.get(position);
    }

    public final long getItemId(int position)
    {
        // Ids are positions, so they shift when the list is replaced.
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused, and only a null convertView is inflated, with no parent
        // attached.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.book_rating_item, null);
        }
        BookItem item = (BookItem)items.get(position);
        TextView tvName = (TextView)convertView.findViewById(R.id.tvChapterName);
        TextView tvIntr = (TextView)convertView.findViewById(R.id.tvChapterIntr);
        TextView tvPrice = (TextView)convertView.findViewById(R.id.tvChapterPrice);
        TextView tvSize = (TextView)convertView.findViewById(R.id.tvChapterSize);
        TextView tvFrom = (TextView)convertView.findViewById(R.id.tvChapterFrom);
        TextView tvLength = (TextView)convertView.findViewById(R.id.tvChapterLen);
        TextView tvDetail = (TextView)convertView.findViewById(R.id.tvDetail);
        TextView tvDownload = (TextView)convertView.findViewById(R.id.tvDownload);
        tvName.setText(item.name);
        tvIntr.setText("0");
        tvPrice.setText((String)null);
        tvSize.setText(R.string.gexingfunshuo);
        // Colours are ARGB ints: 0xffffa500 is an opaque orange, and 0xff989898 below is an opaque
        // grey.
        tvSize.setTextColor(0xffffa500);
        // The text is the relative-time string formatted for null followed by the shouci resource;
        // String.valueOf turns a null result into the text "null".
        tvFrom.setText((new StringBuilder(String.valueOf(TimeUtil.formatRelativeTime(null, context)))).append(activity.getString(R.string.shouci)).toString());
        tvLength.setText((String)null);
        tvDetail.setText(R.string.content_detail);
        tvDownload.setText(R.string.download);
        tvDownload.setTextColor(0xff989898);
        // New listeners are made on every bind, so a recycled row never keeps the previous row's
        // item.
        tvDetail.setOnClickListener(new DetailItemClickListener(this, item));
        tvDownload.setOnClickListener(new DetailDownloadClickListener(this, item));
        return convertView;
    }
}
