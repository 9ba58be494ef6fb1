/*
 * Backs an Android list of contacts with a plain List of ContactInfo objects: getView reuses or
 * inflates a row, builds one multi-line string from a contact's name, an invite-state suffix,
 * phone and email, and sets it on a single TextView. setItems swaps in a new list and asks the
 * list view to redraw.
 */
package com.braranor.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.fun.activity.InviteFriendActivity;

import java.util.List;

/**
 * 邀请好友界面中联系人列表的适配类
 */
public final class ContactListAdapter extends BaseAdapter {

    private List items = null;

    private InviteFriendActivity activity;
    private Context context;

    public ContactListAdapter(InviteFriendActivity activity, Context context, List items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    public void setItems(List list) {

        items = list;
        notifyDataSetChanged();
    }

    public int getCount() {

        // A null list counts as zero rows, so nothing is drawn before data arrives.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {

        return items.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates only when no recycled row is offered; a reused row keeps nothing stale
            // because its whole text is rebuilt below.
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.my_consume, null);
        }

        ContactInfo contact = (ContactInfo) items.get(position);

        TextView user_name = ((TextView) convertView.findViewById(R.id.btn_back));
        String nameTag = contact.name + "            ";

        // Contacts that cannot be invited show only the common_dot text; the status switch runs
        // only for invitable contacts, and a status other than 1, 2 or 3 adds no suffix.
        if (!contact.canInvite) {
            nameTag += activity.getText(R.string.common_dot).toString();
        } else {
            switch (contact.status) {

                case 1:
                    // Status 1 appends the contact's time, formatted relative to now by TimeUtil,
                    // then the common_more text.
                    nameTag += TimeUtil.formatRelativeTime(contact.time, context) + activity.getText(R.string.common_more).toString();
                    break;
                case 2:
                    nameTag += activity.getText(R.string.common_money_unit).toString();
                    break;
                case 3:
                    nameTag += activity.getText(R.string.common_sep).toString();
                    break;
            }
        }

        //phone
        if (contact.phone != null) {
            // Phone and email each go on their own line and are left out when null.
            nameTag += "\n" + activity.getText(R.string.common_loading).toString() + contact.phone;
        }

        //email
        if (contact.email != null) {
            nameTag += "\n" + activity.getText(R.string.up).toString() + contact.email;
        }

        //显示用户信息
        user_name.setText(nameTag);
        return convertView;
    }

}
