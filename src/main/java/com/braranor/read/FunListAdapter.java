/*
 * Binds feed items to feed_item rows: title, author, slogan, rating button, vote counts, favorite
 * and share buttons, author icon and cover image. Each bind creates listener objects that hold the
 * adapter and the item. Those listeners reach the context and launcher through the package-visible
 * fields here. Vote and favorite state comes from BookItemManager. The account cookie from
 * AccountDialogs, compared with the item's ownerId, decides whether the viewer owns the item. A
 * cover with no cached bitmap is handed to the FunItemCallback.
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

public final class FunListAdapter extends BaseAdapter {

	/**
	 * Shared with the listener classes, which log through it.
	 */
	static final Logger log = LoggerFactory.getLogger();
	/**
	 * Read directly by the click listeners for toasts, manager lookups and starting activities.
	 */
	Context context;
	private List funs;
	private FunItemCallback itemListener;
	/**
	 * Receives the status codes sent by the vote, favorite and share listeners.
	 */
	MainActivityLauncher launcher;
	
	public FunListAdapter(Context c, List f, FunItemCallback fcb, MainActivityLauncher l) {
		this.context = c;
		this.funs = f;
		this.itemListener = fcb;
		this.launcher = l;
	}

	public final BookItem getFunAt(int index) {
		// The element must be a BookItem, and an index outside the list throws.
		return (BookItem)funs.get(index);
	}

	public final void addFun(BookItem item) {
		// Adds to the current list without notifyDataSetChanged, so the caller must notify for the
		// new row to appear.
		funs.add(item);
	}
	
	public final void setFuns(List f) {
		this.funs = f;
		this.notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		// A null list counts as zero rows.
		return funs == null ? 0 : funs.size();
	}

	@Override
	public final Object getItem(int position) {
		return getFunAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// 利用 position 将所有的 UI 组件进行更新
		View v = convertView; 
		// A recycled row is reused, so every view below is set again for each item to replace the
		// previous item's state.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.feed_item, null);
		}

		final BookItem item = (BookItem)funs.get(position);
		TextView tv = (TextView)v.findViewById(R.id.tvFunTitle);
		ImageView im = (ImageView)v.findViewById(R.id.ivFunImg);
		
		ImageView imageUserIcon = (ImageView)v.findViewById(R.id.ivUserIcon);
		TextView tvUserName = (TextView)v.findViewById(R.id.tvUserName);
				
		TextView tvFunSlogn = (TextView)v.findViewById(R.id.tvFunSlogn);
		
		// feed_item 中又增加了一个 tvRatingBtn 用于点赞
		final TextView tvRatingBtn = (TextView)v.findViewById(R.id.tvRatingBtn);
		
		LinearLayout llUpArea = (LinearLayout)v.findViewById(R.id.llUpArea);
		final TextView tvUpNum = (TextView)v.findViewById(R.id.tvUpNum);
		final TextView tvUpLabel = (TextView)v.findViewById(R.id.tvUpLabel);
		LinearLayout llDownArea = (LinearLayout)v.findViewById(R.id.llDownArea);
		final TextView tvDownNum = (TextView)v.findViewById(R.id.tvDownNum);
		final TextView tvDownLabel = (TextView)v.findViewById(R.id.tvDownLabel);
		
		// 收藏
		ImageView llBtnLike = (ImageView)v.findViewById(R.id.llBtnLike);
		// 分享
		ImageView llBtnShare = (ImageView)v.findViewById(R.id.llBtnShare);
		// Falls back to name when the item has no title.
		if (item.title != null) {
			tv.setText(item.title);
		} else {
			tv.setText(item.name);
		}

		// Null or empty author names show a fixed placeholder.
		if(item.userName != null && item.userName.length() > 0) {
			tvUserName.setText(item.userName);
		} else {
			tvUserName.setText("未名");
		}
		
		tvFunSlogn.setText(item.slogan);
		// Example: ratingNum 12 gives "12" followed by the rating_tip text.
		tvRatingBtn.setText(item.ratingNum + this.context.getText(R.string.rating_tip).toString());
		
		tvRatingBtn.setOnClickListener(new FunRatingClickListener(this, item));
		
		// 增加 downLabel 颜色的提示
		tvDownLabel.setText(R.string.down_txt);
		tvUpLabel.setText(R.string.up_txt);

		String userCatalog = AccountDialogs.getUiCookie(this.context.getContentResolver());
		final BookItemManager itemManager = BookItemManager.getInstance(this.context);

		// 可以点赞
		int labelColor = 0xff114083;
		int labelGray = 0xff989898;
		// Voting is closed when the viewer owns the item or has already voted. The labels turn
		// gray and both areas lose their listeners.
		if(userCatalog.compareTo(item.ownerId) == 0 || itemManager.hasUpDown(item.funId) == true) {
			
			tvDownLabel.setTextColor(labelGray);
			tvUpLabel.setTextColor(labelGray);
			
			// 点赞功能
			if(userCatalog.compareTo(item.ownerId) == 0) { // 自己的内容
				tvUpNum.setText(item.upCount + " ");
				tvDownNum.setText(item.downCount + " ");
			} else { // 别人的内容
				// 用户已点赞或者踩
				if(itemManager.isUpDownPositive(item.funId) == true) {
					tvUpNum.setText((item.upCount + 1) + " ");
					tvDownNum.setText(item.downCount + " ");
				} else { // 点踩
					tvUpNum.setText(item.upCount + " ");
					tvDownNum.setText((item.downCount + 1) + " ");
				}
			}
			
			// Clearing is needed because a recycled row may still carry vote listeners from an
			// item that was open to voting.
			llUpArea.setOnClickListener(null);
			llDownArea.setOnClickListener(null);
		} else {

			// 增加 downLabel 颜色的提示
			tvDownLabel.setTextColor(labelColor);
			tvUpLabel.setTextColor(labelColor);

			// 点赞功能
			tvUpNum.setText(item.upCount + " ");
			tvDownNum.setText(item.downCount + " ");
			
			// New listeners on each bind hold this row's item, so a recycled row never votes for
			// the item it showed before.
			llUpArea.setOnClickListener(new UpVoteClickListener(this, item));
			llDownArea.setOnClickListener(new DownVoteClickListener(this, item));
		}

		// 收藏功能
		boolean isFav = itemManager.isFav(item.funId);
		// The icon follows the stored favorite state at bind time.
		if (isFav == true) {
			llBtnLike.setImageResource(R.drawable.user_collection_focused);
		} else {
			llBtnLike.setImageResource(R.drawable.user_collection);
		}
		
		// The listener gets the same manager used for the icon check above.
		llBtnLike.setOnClickListener(new FavoriteClickListener(this, itemManager, item));
		
		// 分享功能
		llBtnShare.setOnClickListener(new ShareClickListener2(this, item));
		
        InputStream is = null;
        // Cleared first so a recycled row does not keep the previous author's icon.
        imageUserIcon.setImageBitmap(null);
        // The asset name is userIcon plus ".jpg". When the asset is missing, the icon view is
        // left empty.
        try {
        	is = this.context.getAssets().open(item.userIcon + ".jpg");  // 图片名称是用户图标名
        } catch (IOException ex) {
            ex.printStackTrace();
            log.errorIfEnabled("no resource for userIcon:" + item.userIcon);
        }
		
        // The stream is closed right after decoding; a failure to close is only printed.
        if (is != null) {  
        	imageUserIcon.setImageBitmap(BitmapFactory.decodeStream(is));
        	try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }  

		// A cover is shown only when an image name exists and imgCount is positive; otherwise the
		// view is made INVISIBLE and still takes its layout space.
		if(item.imgName != null && item.imgCount > 0) {
			im.setVisibility(View.VISIBLE);
			// getInstance is called with the context before the static loadLogo lookup.
			LogoCache.getInstance(this.context);
			Bitmap bitmap = LogoCache.loadLogo(item.funId, item.imgName);
			if (bitmap == null) {
				log.infoIfEnabled("no local cache for funId:" + item.funId + ",imgName:" + item.imgName);
				// With no cached bitmap, the item goes to the callback if one was given, and the
				// cover stays hidden for this bind; a later getView that finds the bitmap shows
				// it.
				if (this.itemListener != null) {
					this.itemListener.onItemChosen(item);
				}
				im.setImageBitmap(null);
				im.setVisibility(View.INVISIBLE);
			} else {
				im.setImageBitmap(bitmap);
				
				im.setOnLongClickListener(new ImageLongClickListener(this));
			}
		} else {
			im.setImageBitmap(null);
			im.setVisibility(View.INVISIBLE);
		}

		return v;
	}

}
