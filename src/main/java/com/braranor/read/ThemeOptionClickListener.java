/*
 * Applies the reader theme chosen by a click on one of seven theme views. The view id becomes an
 * index from 0 to 6, stored as the activity's selectedItem, which drives the check marks in
 * themeStyle. When the index differs from BookSettings.themeId it is applied and saved to
 * preferences. The activity's colours are then reset and message 35 is sent to its handler.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.braranor.read.activity.BookReaderActivity;

public final class ThemeOptionClickListener implements View.OnClickListener {

    final BookReaderActivity activity;

    public ThemeOptionClickListener(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        int index = 0;
        switch (arg0.getId()) {
            case R.id.theme_clearly:
                this.activity.selectedItem = 0;
                index = 0;
                break;
            case R.id.theme_light_cow_role:
                this.activity.selectedItem = 1;
                index = 1;
                break;
            case R.id.theme_red_paper:
                this.activity.selectedItem = 2;
                index = 2;
                break;
            case R.id.theme_pear_green:
                this.activity.selectedItem = 3;
                index = 3;
                break;
            case R.id.theme_papay_yellow:
                this.activity.selectedItem = 4;
                index = 4;
                break;
            case R.id.theme_cut_light:
                this.activity.selectedItem = 5;
                index = 5;
                break;
            case R.id.theme_leather_yellow:
                this.activity.selectedItem = 6;
                index = 6;
                break;
            // Any other view id falls back to index 3, the same as theme_pear_green.
            default:
                this.activity.selectedItem = 3;
                index = 3;
        }

        // All entries are unchecked before one is checked, so one selection remains. themeStyle
        // must have an entry at selectedItem, which means at least seven for these ids.
        for (int i = 0; i < this.activity.themeStyle.length; i++) {
            this.activity.themeStyle[i].setChecked(false);
        }
        this.activity.themeStyle[this.activity.selectedItem].setChecked(true);
        BookSettings eSetting = this.activity.eSetting;
        // Applying and saving run only on a change. Clicking theme_red_paper while themeId is
        // already 2 skips both, but the reset and message below still run.
        if (eSetting.themeId != index) {
            eSetting.themeId = index;
            // apply theme settings
            switch (index) {
                case -2:
                case -1:
                    eSetting.log.error("not yet implemented");
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    eSetting.applyTheme(eSetting.themeId);
                    break;
                default:
                    break;
            }
            // save settings
            Context context = eSetting.context;
            SharedPreferences pref = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("com.braranor.read.themeid", eSetting.themeId);
            // commit writes synchronously, so the theme id is stored before the refresh steps
            // below run.
            editor.commit();
        }
        this.activity.resetColorAndBackground();
        this.activity.dragTurnPageView = null;
        this.activity.mHander.sendEmptyMessage(35);
    }
}
