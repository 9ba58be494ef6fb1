/*
 * Binds a List of EventInfo comments to user_comment_item rows, one row per entry. Each row shows
 * a header built from the relative time, the event name and a fixed discuss string, then the book
 * name, then the comment text, which is hidden when absent.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class CommentListAdapter extends BaseAdapter {
    private Context context = null;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List comments = null;


    public CommentListAdapter(Context context, List info) {
		this.context = context;
        this.comments = info;
	}
    
	public final void setComments(List info) {
		this.comments = info;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public final Object getItem(int i) {
		return comments.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		View v = view;
		if (v == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
			v = layoutInflater.inflate(R.layout.user_comment_item, null);
		}
		EventInfo comment = (EventInfo) comments.get(i);

		TextView tv1 = (TextView) v.findViewById(R.id.time_count_tv);
		TextView tv2 = (TextView) v.findViewById(R.id.title_tv);
		TextView tv3 = (TextView) v.findViewById(R.id.user_info_item_note_tv);
		// The parts are joined with no separator: the relative time text, the event name and the
		// discuss_text string form one line.
		tv1.setText(TimeFormatter.formatTimeAgo(comment.time, context)+comment.eventName + context.getText(R.string.discuss_text).toString());
		tv2.setText(comment.bookName);

		// Visibility is set in both branches so that a recycled row never keeps the previous note;
		// INVISIBLE keeps the row height the same when there is no content.
		if (comment.content != null) {
             tv3.setVisibility(View.VISIBLE);
             tv3.setText(comment.content);
		}
        else
            tv3.setVisibility(View.INVISIBLE);

		return v;
	}


}
