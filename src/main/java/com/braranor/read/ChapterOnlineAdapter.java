/*
 * Fills the chapter list of ChapterOnlineActivity from an in-memory list of BookChapterItem
 * objects. getCount and getItem read the adapter's own list, which updateData replaces, while
 * getView takes the item from the activity's chapterList, so every position counted from the first
 * must be valid in the second. Click listeners are built from the adapter and the item, and
 * binding the current row writes the activity's txtCurrent label.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.read.activity.ChapterOnlineActivity;

import java.util.List;

/**
 * Chapter Adapter
 */
public final class ChapterOnlineAdapter extends BaseAdapter {

	/**
	 * While null, getCount reports zero rows.
	 */
	private List mChapterList = null;
	private Context mContext;
	final ChapterOnlineActivity activity;

	public ChapterOnlineAdapter(ChapterOnlineActivity c, Context context,
			List list) {
		activity = c;
		this.mContext = context;
		this.mChapterList = list;
	}

	@Override
	public int getCount() {
		return mChapterList == null ? 0 : mChapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = null;
		// Reuses a recycled row when the list offers one and inflates a fresh one otherwise.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.chapter_list_row, null);
		} else {
			view = v;
		}

		final BookChapterItem chapterItem = (BookChapterItem) activity.chapterList
				.get(position);
		if (chapterItem == null) {
			ChapterOnlineActivity.log.error("not get chaptet item for position:" + position);
		} else {
			TextView chapterName = (TextView) view
					.findViewById(R.id.chapter_list_tvname);
			chapterName.setText(chapterItem.chapterName);

			TextView localReaderButton = (TextView) view
					.findViewById(R.id.btnReadLocal);

			// fileType is unboxed, so every item needs a non-null fileType; only the value 2 shows
			// the local-reader button.
			if (2 == chapterItem.fileType.intValue()) {
				localReaderButton.setVisibility(View.VISIBLE);
				localReaderButton.setText(R.string.reader_change);
				// The listener gets this adapter and this position's item, so a recycled row does
				// not keep the previous item's action.
				localReaderButton.setOnClickListener(new LocalReaderClickListener(
						this, chapterItem));
			} else {
				localReaderButton.setVisibility(View.INVISIBLE);
			}
			TextView button = (TextView) view
					.findViewById(R.id.btnReadWebkit);
			if (chapterItem.sourceUri != null
					&& chapterItem.sourceUri.length() > 0) {
				button.setVisibility(View.VISIBLE);
				button.setText(R.string.source_changer);
				button.setOnClickListener(new WebkitReaderClickListener(this,
						chapterItem));
			} else {
				button.setVisibility(View.INVISIBLE);
			}

			ImageView image = (ImageView) view
					.findViewById(R.id.chapter_list_item_signal1);

			// The label here appends the chapter index rather than the name, e.g. index 5 appends
			// "5".
			if (!activity.curChapter
					.equalsIgnoreCase(String.valueOf(chapterItem.chapterIndex)))
				image.setVisibility(View.INVISIBLE);
			else {
				image.setVisibility(View.VISIBLE);
				activity.txtCurrent
						.setText(activity.getText(R.string.current_chapter)
								.toString() + chapterItem.chapterIndex);
			}
		}

		return view;
	}

	/**
	 * Swaps the backing list and redraws; ChapterOnlineHandler calls this when it receives code 3.
	 */
	public void updateData(List list) {
		mChapterList = list;
		this.notifyDataSetChanged();
	}
}
