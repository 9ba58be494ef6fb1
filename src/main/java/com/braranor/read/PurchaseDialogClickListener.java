/*
 * Handles the four items of the purchase dialog: item 0 asks m_SH to remove the book's ads, items
 * 1 to 3 call showMp, showMyMoney and showMyConsume, and any other index does nothing.
 */
package com.braranor.read;

import android.content.DialogInterface;
import android.widget.Toast;

import com.braranor.read.activity.BookReaderActivity;

public final class PurchaseDialogClickListener implements DialogInterface.OnClickListener {
	final BookReaderActivity activity;

	public PurchaseDialogClickListener(BookReaderActivity bookreaderactivity) {
		activity = bookreaderactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		String moneyStr;
		int money;
		BookReaderActivity.log.debug("onclick item:" + which);

		switch (which) {
		/*
		 * The 'which' argument contains the index position of the selected
		 * item
		 */
		case 0:
			// A purchase is attempted only while ads are not yet removed (readAt 0).
			if (activity.bookItem.readAt == 0) {
				// The balance is read from the "account" config as text; a missing value counts as
				// 0, and a non-numeric one makes parseInt throw.
				moneyStr = AccountProvider.getConfig(
						activity.context.getContentResolver(), "account",
						"money");

				if (moneyStr != null) {
					money = Integer.parseInt(moneyStr);
				} else {
					money = 0;
				}
				BookReaderActivity.log.debug("money:" + money + ",price:" + activity.bookItem.priority);
				// The book's priority field serves as the price: with a balance of 30 and priority
				// 20 the removal is requested, while with 10 the user sees no_enough_money and
				// showMp opens.
				if (money >= activity.bookItem.priority) {

					activity.m_SH.removeBookAd(activity.bookItem.bookId,
							activity.bookItem.priority);
				} else {
					Toast.makeText(activity.context,
							activity.getText(R.string.no_enough_money).toString(),
							Toast.LENGTH_LONG).show();
					activity.showMp();
				}
			} else {
				Toast.makeText(activity.context,
						activity.getText(R.string.has_bought).toString(),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			activity.showMp();
			break;
		case 2:
			activity.showMyMoney();// 显示我的钱包
			break;
		case 3:
			activity.showMyConsume();
			break;
		}

	}
}
