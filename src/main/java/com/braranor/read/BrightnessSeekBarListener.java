/*
 * Drives the reader's brightness slider. While the user drags, each progress value goes straight
 * to the activity. Only when the drag ends is the final value stored in the reading settings and
 * in the "booksetting" preferences.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.braranor.read.activity.BookReaderActivity;

public final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final BookReaderActivity activity;

	public BrightnessSeekBarListener(BookReaderActivity bookreaderactivity) {
		activity = bookreaderactivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		// Progress changes made by code rather than by touch are not passed to
		// setActivityBrightness.
		if (fromUser) {
			activity.setActivityBrightness(progress);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		int i = seekbar.getProgress();
		activity.eSetting.brightness = i;
		SharedPreferences.Editor editor = activity.eSetting.context
				.getSharedPreferences("booksetting", Context.MODE_PRIVATE).edit();
		editor.putInt("com.braranor.read.brightness", i);
		editor.commit();
		// The same value also becomes the non-night brightness, saved under a second key with its
		// own commit.
		activity.eSetting.nonNightBrightness = i;
		SharedPreferences.Editor nonNightEditor = activity.eSetting.context
				.getSharedPreferences("booksetting", Context.MODE_PRIVATE).edit();
		nonNightEditor.putInt("com.braranor.read.nonnightbrightness", i);
		nonNightEditor.commit();
	}
}
