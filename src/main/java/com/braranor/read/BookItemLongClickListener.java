/*
 * Handles long presses on online book rows by looking up the pressed row in the controller's list
 * and returning false, so the press is not reported as consumed.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;

final class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private OnlineBookController ocb;

    BookItemLongClickListener(OnlineBookController controller) {
        this.ocb = controller;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.ocb.bookList.get(position);

        return false;
    }
}
