/*
 * Binds chapter rows from a database cursor into the chapter list of ChapterLocalActivity. Each
 * row shows the chapter name, a local-reader button when column "ft" is 2, a web-reader button
 * when the chapter has a source URI, and a marker on the row whose "ci" equals the activity's
 * curChapter. Button clicks call back into the activity, and binding the current row also writes
 * the activity's txtCurrent label, so the activity's state changes as rows are bound.
 */
package com.braranor.read;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.read.activity.ChapterLocalActivity;

/**
 * local chapter Adapter
 */
public final class ChapterLocalAdapter extends CursorAdapter {

	/**
	 * Activity that supplies the inflater, the current chapter, the label and the reader
	 * launchers.
	 */
	final ChapterLocalActivity activity;

	public ChapterLocalAdapter(ChapterLocalActivity c, Context context,
			Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		activity = c;
	}

	@Override
	public View newView(Context context, Cursor cr, ViewGroup par) {
		// Inflates without attaching to par, because the list attaches the returned row itself.
		final View retView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.chapter_list_row, par, false);

		return retView;
	}

	@Override
	public void bindView(View v, Context context, Cursor cursor) {

		View view = null;
		// CursorAdapter hands bindView the view made by newView, so the inflate branch only covers
		// a null view.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.chapter_list_row, null);
		} else {
			view = v;
		}

		// "ci" is read before the item is built so it can still be logged if fromCursor returns
		// null.
		int curIdx = cursor.getInt(cursor.getColumnIndex("ci"));
		final BookChapterItem chapterItem = BookChapterItem
				.fromCursor(cursor);
		if (chapterItem != null) {
			TextView chapterName = (TextView) view
					.findViewById(R.id.chapter_list_tvname);
			chapterName.setText(chapterItem.chapterName);

			final int type = cursor.getInt(cursor
					.getColumnIndex("ft"));
			TextView localReaderButton = (TextView) view
					.findViewById(R.id.btnReadLocal);

			// A file type of 2 shows the local-reader button; any other value hides it with
			// INVISIBLE, so the row keeps its space.
			if (2 == type) {
				localReaderButton.setVisibility(View.VISIBLE);
				localReaderButton.setText(R.string.reader_change);
				// The listener captures this row's chapterItem, so a recycled view gets a new
				// listener on every bind.
				localReaderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startLocalReader(chapterItem.chapterIndex);
					}
				});
			} else {
				localReaderButton.setVisibility(View.INVISIBLE);
			}
			TextView button = (TextView) view
					.findViewById(R.id.btnReadWebkit);
			// A null or empty source URI hides the web-reader button.
			if (chapterItem.sourceUri != null
					&& chapterItem.sourceUri.length() > 0) {
				button.setVisibility(View.VISIBLE);
				button.setText(R.string.source_changer);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startWebkitReader(chapterItem);
					}
				});
			} else {
				button.setVisibility(View.INVISIBLE);
			}

			ImageView image = (ImageView) view
					.findViewById(R.id.chapter_list_item_signal1);

			// curChapter is compared as text with the row's "ci", e.g. curChapter "12" marks the
			// row with ci 12.
			if (!activity.curChapter.equalsIgnoreCase(String.valueOf(curIdx))) {
				image.setVisibility(View.INVISIBLE);
			} else {
				image.setVisibility(View.VISIBLE);
				// Labels the current chapter with its name.
				activity.txtCurrent
						.setText(activity.getText(R.string.current_chapter)
								+ chapterItem.chapterName);
			}
		} else {
			// When the row cannot be read, its views are left as they are and only an error is
			// logged.
			ChapterLocalActivity.log.error("fail to get chapterId:" + curIdx + " with bookId:"
					+ activity.bookId);
		}
	}

	/**
	 * Moves the cursor to position and reads "ci" there. Returns null when there is no such row.
	 */
	@Override
	public Integer getItem(int position) {
		Cursor cr = getCursor();
		Integer id = null;
		if (cr != null && cr.moveToPosition(position)) {
			id = cr.getInt(cr.getColumnIndex("ci"));
		}
		return id;
	}

	@Override
	public Cursor getCursor() {
		return super.getCursor();
	}
}
