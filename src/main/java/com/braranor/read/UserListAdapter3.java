/*
 * Binds a List of UserItem entries to user_info_item rows. Each row shows an icon loaded from the
 * app assets, the name, the friends and fans counts, a label and value pair that depends on the
 * mode, the book name, an optional note and a time line. Clicking the row opens the user's detail
 * screen through UserClickListener3, and clicking the book name opens the book through
 * BookClickListener; both listeners read this adapter's package-visible context and log. viewMode
 * is fixed at construction and picks which UserItem field fills the value slot.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class UserListAdapter3 extends BaseAdapter {
	/**
	 * Shared with BookClickListener and UserClickListener3, which write their trace lines through
	 * it.
	 */
	static final Logger2 log = LoggerFactory2.getLogger();
	private List user_infos;
	/**
	 * Package-visible so that the click listeners can start activities from it.
	 */
	Context context;
    /**
     * Stays 0 unless the constructor receives a non-null mode; getView gives 1 and 7 their own
     * label and field.
     */
    private int viewMode = 0;

	public UserListAdapter3(Context context, List infos, BookCallback2 callback, Integer aViewMode) {
		this.context = context;
		this.user_infos = infos;

        if (aViewMode != null)
            viewMode = aViewMode.intValue();
	}

	public final UserItem getUser(int i) {
		return (UserItem) user_infos.get(i);
	}

    /**
     * Adds to the current list without notifying, so the new row appears only after a later notify
     * or setUsers; a null list throws here.
     */
    public final void addUser(UserItem user) {
        user_infos.add(user);
    }

	public final void setUsers(List infos) {
		this.user_infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A null list is reported as zero rows.
		return user_infos == null ? 0 : user_infos.size();
	}

	@Override
	public final Object getItem(int i) {
		return getUser(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		View v = view;
		if (v == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
			v = layoutInflater.inflate(R.layout.user_info_item, null);
		}
		UserItem userInfo = (UserItem) user_infos.get(i);
        LinearLayout itemLayout = (LinearLayout) v.findViewById(R.id.item_layout);
		ImageView userLogoImg = (ImageView) v.findViewById(R.id.user_logo);
		TextView userNameTv = (TextView) v.findViewById(R.id.userName_tv);
		TextView tv1= (TextView) v.findViewById(R.id.detail_info1_tv);
		TextView tv2 = (TextView) v.findViewById(R.id.detail_info2_tv);
        TextView timeCountTv = (TextView) v.findViewById(R.id.time_count_tv);
        TextView bookNameTv = (TextView) v.findViewById(R.id.title_tv);
		TextView noteTv = (TextView) v.findViewById(R.id.user_info_item_note_tv);

        TextView labelTxtView = (TextView) v.findViewById(R.id.user_info_item_label_tv);
        TextView valueTxtView = (TextView) v.findViewById(R.id.user_info_item_value_tv);

        // New listeners are attached on every bind, so a recycled row opens the user it now shows.
        itemLayout.setOnClickListener(new UserClickListener3(this, userInfo));

        InputStream stream = null;

        try {
			// The icon name plus .jpg is looked up in the assets; when that file is missing, the
			// IOException is logged and no image is set.
			stream = context.getAssets().open(userInfo.icon+".jpg");
		} catch (IOException e) {
			e.printStackTrace();
            log.fatal("no resource for userIcon:"+userInfo.icon);
		}

        if (stream != null) {
	        // decodeStream returns null for data it cannot decode, and that null is passed
	        // straight to the image view.
	        Bitmap bitmap = BitmapFactory.decodeStream(stream);
            userLogoImg.setImageBitmap(bitmap);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

		userNameTv.setText(userInfo.name);

        String strLabel = null;
        String strValue = null;


        // Example: viewMode 1 shows label_2 with haves, 7 shows label_3 with rctHot, and 0 or any
        // other value shows the default label with totalHot.
        switch(viewMode) {
            case 1:
                strLabel = context.getText(R.string.user_info_item_label_2).toString();
                strValue = userInfo.haves;
                break;
            case 7:
                strLabel = context.getText(R.string.user_info_item_label_3).toString();
                strValue = userInfo.rctHot;
                break;
            default:
                strLabel = context.getText(R.string.user_info_item_label).toString();
                strValue = userInfo.totalHot;
                break;
        }

        labelTxtView.setText(strLabel);
        valueTxtView.setText(strValue);

        tv1.setText(userInfo.friends);
		tv2.setText(userInfo.fans);
		bookNameTv.setText(userInfo.bookName);
        bookNameTv.setOnClickListener(new BookClickListener(this, userInfo));

		// INVISIBLE keeps the note's space in the row when there is no content, and setting
		// visibility in both branches clears the state of a recycled row.
		if (userInfo.content != null) {
             noteTv.setVisibility(View.VISIBLE);
             noteTv.setText(userInfo.content);
		}
        else
            noteTv.setVisibility(View.INVISIBLE);

        String tc = TimeFormatter.formatTimeAgo(userInfo.time, context);
        // The time-ago text, the recent count and the discuss_text suffix are joined with no separator.
        timeCountTv.setText(tc + userInfo.rctHot + context.getText(R.string.discuss_text).toString());

		return v;
	}

}
