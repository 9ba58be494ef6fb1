package com.braranor.read;

import android.content.DialogInterface;

import com.braranor.fun.activity.MainActivity;

import java.util.ArrayList;

/**
 * Dialog list listener that reports the chosen contact's id through the activity's helper. An
 * index below count picks a ContactInfo from the list. Any index at or above count is taken as the
 * trailing no-selection entry and is only logged.
 */
public final class ContactSelectListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	private int count;
	private ArrayList contacts;

	public ContactSelectListener(MainActivity activity, int count, ArrayList contacts) {
		this.activity = activity;
		this.count = count;
		this.contacts = contacts;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Example: with count 3, which 0 to 2 read a contact, while which 3 only logs.
		if (which < count) {
			ContactInfo item = (ContactInfo) contacts.get(which);
			MainActivity.getLogger().info("click i=" + which + ",email:" + item.email + ", phone:" + item.phone + ",contactId:" + item.contactId);

			// A contact with no id is logged but not reported.
			if (item.contactId != null) {
				activity.helper.reportContactId(item.contactId);
			}
		} else {
			MainActivity.getLogger().info("click the last one, i=" + which + ",no any name selected");
		}
	}
}
