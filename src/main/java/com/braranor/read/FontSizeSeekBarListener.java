/*
 * Connects the font size slider to the reader's settings. Every progress change, touch or not,
 * stores a clamped text size, saves it in the "booksetting" preferences and updates the label
 * beside the slider. The relayout is requested only once the finger lifts.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braranor.read.activity.BookReaderActivity;

public final class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final BookReaderActivity activity;
	final TextView fontValueView;

	public FontSizeSeekBarListener(BookReaderActivity bookreaderactivity,
			TextView textview) {
		activity = bookreaderactivity;
		fontValueView = textview;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		// Progress is offset by 15 and clamped to 15..89, so progress 0 gives 15, 30 gives 45, and
		// 80 gives 95, which is stored as 89.
		int newTextSize = progress + 15;
		BookReaderActivity.log.verbose("progress:" + progress + ",txt size:"
				+ newTextSize);
		activity.eSetting.textSize = newTextSize;
		if (activity.eSetting.textSize > 89) {
			activity.eSetting.textSize = 89;
		} else if (activity.eSetting.textSize < 15) {
			activity.eSetting.textSize = 15;
		}
		SharedPreferences.Editor editor = activity.eSetting.context
				.getSharedPreferences("booksetting", Context.MODE_PRIVATE).edit();
		editor.putInt("com.braranor.read.textsize", activity.eSetting.textSize);
		editor.commit();
		TextView textview = fontValueView;
		String format = activity.getString(R.string.font_size_value_str);
		Object args[] = new Object[1];
		args[0] = Integer.valueOf(activity.eSetting.getTextSize());
		textview.setText(String.format(format, args));
	}

	// 手指开始拖动时
	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	// 手指离开滑动条时
	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		// The drag view is cleared before message 35 is sent, which ReaderMessageHandler maps to
		// viewSizeChange.
		activity.dragTurnPageView = null;
		activity.mHander.sendEmptyMessage(35);
	}
}
