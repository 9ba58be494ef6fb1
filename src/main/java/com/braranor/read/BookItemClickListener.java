/*
 * Opens the detail screen for a tapped row of the online book list. It reads the list view,
 * adapter and context from the shared controller at tap time.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.fun.activity.FunDetailActivity;

final class BookItemClickListener implements AdapterView.OnItemClickListener {

    private OnlineBookController ocb;

    BookItemClickListener(OnlineBookController controller) {
        this.ocb = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.ocb.logger.debug("onItemClick,pos:" + position);

        // The checks run in this order. A missing list view or adapter ends the tap with only a
        // log entry, so taps that come before the controller has built its adapter do nothing.
        if (this.ocb.listView == null) {
            this.ocb.logger.debug("onItemClick,listView is null");
        } else if (this.ocb.adapter == null) {
            this.ocb.logger.errorIfEnabled("onlineBookAdapter is null");
        } else {
            BookItem bookItem = this.ocb.adapter.getFunAt(position);
            if (bookItem == null) {
                this.ocb.logger.debug("onItemClick,la bookItem is null");
                return;
            }

            this.ocb.logger.infoIfEnabled("funId:" + bookItem.funId + ",imgName:" + bookItem.imgName + ",imgSrc:" + bookItem.imgSrc + ",ref:" + bookItem.ref);

            // A row without a funId is logged but not opened. Otherwise the id goes to
            // FunDetailActivity under the "Fun_ID" extra key.
            if (bookItem != null && bookItem.funId != null) {
                Intent intent = new Intent();
                intent.setClass(this.ocb.context, FunDetailActivity.class);

                intent.putExtra("Fun_ID", bookItem.funId);

                this.ocb.context.startActivity(intent);
            }
        }
    }
}
