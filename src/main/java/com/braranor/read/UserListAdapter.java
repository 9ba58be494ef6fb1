/*
 * Binds review entries to user_item rows: author icon from assets, name, star rating, relative
 * time, optional text, vote counts and a report button. Each review's vote state is a progress
 * code stored in BookItemManager: 1 for up, 2 for down, 3 for reported. A non-null code, or the
 * viewer being the author, closes voting and hides the report button. Tapping the row opens the
 * author's detail screen, and the vote and report listeners submit through the FunRatingHelper.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class UserListAdapter extends BaseAdapter {

	static final Logger log = LoggerFactory.getLogger();
	Context context;
	private List users;
	/**
	 * Read by the vote and report listeners to submit ratings.
	 */
	FunRatingHelper launcher;
	
	public UserListAdapter(Context c, List f, FunRatingHelper l) {
		this.context = c;
		this.users = f;
		launcher = l;
	}
	
	public final void setUsers(List f) {
		this.users = f;
		this.notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		// A null list counts as zero rows.
		return users == null ? 0 : users.size();
	}

	@Override
	public final Object getItem(int position) {
		return (BookInfo)users.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// 利用 position 将所有的 UI 组件进行更新
		View v = convertView; 
		// A recycled row is reused, so every view below is set again for each review.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.user_item, null);
		}

		final BookInfo item = (BookInfo)users.get(position);
		LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.item_layout);
		ImageView imageUserIcon = (ImageView)v.findViewById(R.id.ivUserIcon);
		TextView tvUserName = (TextView)v.findViewById(R.id.tvUserName);
				
		RatingBar ratingBar = (RatingBar)v.findViewById(R.id.ratingBar);
		TextView tvTime = (TextView)v.findViewById(R.id.tvTime);
		TextView tvUserDesc = (TextView)v.findViewById(R.id.tvUserDesc);
		
		LinearLayout llUpArea = (LinearLayout)v.findViewById(R.id.llUpArea);
		final TextView tvUpNum = (TextView)v.findViewById(R.id.tvUpNum);
		final TextView tvUpLabel = (TextView)v.findViewById(R.id.tvUpLabel);
		LinearLayout llDownArea = (LinearLayout)v.findViewById(R.id.llDownArea);
		final TextView tvDownNum = (TextView)v.findViewById(R.id.tvDownNum);
		final TextView tvDownLabel = (TextView)v.findViewById(R.id.tvDownLabel);
        // Set on every bind so a recycled row opens the current author.
        itemLayout.setOnClickListener(new UserItemClickListener(this, item));
		
        InputStream is = null;
        // Cleared first so a recycled row does not keep the previous icon.
        imageUserIcon.setImageBitmap(null);
        // The asset name is description plus ".jpg". A missing asset leaves the icon view
        // empty.
        try {
        	is = this.context.getAssets().open(item.description + ".jpg"); // 图片名称是用户图标名
        } catch (IOException ex) {
            ex.printStackTrace();  
            log.errorIfEnabled("no resource for userIcon:" + item.description);
        }
		
        if (is != null) {  
        	imageUserIcon.setImageBitmap(BitmapFactory.decodeStream(is));
        	try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }  
        
		tvUserName.setText(item.iconUrl);
		// intValue drops any fraction, so the bar is set to whole values only.
		ratingBar.setRating(item.count.intValue());
		tvTime.setText(TimeUtil.formatRelativeTime(item.sourceName, this.context).toString());
		// When sourceUrl is null the text is hidden but keeps its layout space.
		if(item.sourceUrl != null) {
			tvUserDesc.setText(item.sourceUrl);
			tvUserDesc.setVisibility(View.VISIBLE);
		} else {
			tvUserDesc.setVisibility(View.INVISIBLE);
		}
		
		// 增加 downLabel 颜色的提示
		tvDownLabel.setText(R.string.down_txt);
		tvUpLabel.setText(R.string.up_txt);

		// Compared with catalogName to decide whether the viewer wrote this review.
		String userCatalog = AccountDialogs.getUiCookie(this.context.getContentResolver());
		final BookItemManager itemManager = BookItemManager.getInstance(this.context);
		// Null means the viewer has neither voted on nor reported this review.
		Integer progress = itemManager.getProgress(item.catalogId);
		
		final ImageView llBtnReport = (ImageView)v.findViewById(R.id.llBtnReport);
		
		// 可以点赞
		int labelColor = 0xff114083;
		int labelGray = 0xff989898;
		// Voting closes when the viewer wrote the review or already acted on it; the listeners are
		// removed below so a recycled row cannot vote.
		if(userCatalog.compareTo(item.catalogName) == 0 || progress != null) {
			llBtnReport.setVisibility(View.GONE);
			
			tvUpLabel.setTextColor(labelGray);
			tvDownLabel.setTextColor(labelGray);
			
			// 点赞功能
			if(userCatalog.compareTo(item.catalogName) == 0 || 3 == progress) { // 自己的内容
				tvUpNum.setText(item.rating + " ");
				tvDownNum.setText(item.reviewCount + " ");
			} else { 
				// 用户已经顶或者踩
				if(1 == progress) { // 用户已顶
					tvUpNum.setText((item.rating + 1) + " ");
					tvDownNum.setText(item.reviewCount + " ");
				} else if(2 == progress) { // 用户已经踩
					tvUpNum.setText(item.rating + " ");
					tvDownNum.setText((item.reviewCount + 1) + " ");
				}
			}
			
			llUpArea.setOnClickListener(null);
			llDownArea.setOnClickListener(null);
		} else {

			llBtnReport.setVisibility(View.VISIBLE);
			
			// 增加 downLabel 颜色的提示
			tvUpLabel.setTextColor(labelColor);
			tvDownLabel.setTextColor(labelColor);
			
			// 点赞功能
			tvUpNum.setText(item.rating + " ");
			tvDownNum.setText(item.reviewCount + " ");
			
			// New listeners on each bind hold this row's review, so a recycled row acts on the
			// right entry.
			llUpArea.setOnClickListener(new UserUpClickListener(this, item));
			llDownArea.setOnClickListener(new UserDownClickListener(this, item));
			llBtnReport.setOnClickListener(new ReportClickListener(this, item));
		}

		
		
		return v;
	}

}
