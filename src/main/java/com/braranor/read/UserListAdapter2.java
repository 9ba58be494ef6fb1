/*
 * Lists rating rows built from BookDetail items. Each row shows a user image loaded from the app's
 * assets, the user name, a star rating, the time since update, an optional comment, and two counts
 * with good and bad tap targets. Taps go to the BookRatingActionHandler stored in the
 * package-private callback field, which GoodClickListener and BadClickListener read along with
 * context. setUsers swaps the list and redraws, and a null list shows as empty.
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
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class UserListAdapter2 extends BaseAdapter{
	final static Logger2 LOG = LoggerFactory2.getLogger();

	BookRatingActionHandler callback;
	Context context;
	private List users; 

	public UserListAdapter2(Context context, List users, BookCallback2 offline,	
			BookRatingActionHandler response) {
		this.context = context;
		this.users = users;
		this.callback = response;
	}
	
	public final void setUsers(List role) {
		this.users = role;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return users == null ? 0 : users.size();  
	}

	@Override
	public final Object getItem(int position) {
		// Elements must be BookDetail, or this cast throws.
		return (BookDetail)users.get(position); 
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if(convertView == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.rating_list_item, null);
        } else {
        	v = convertView;
        }
		
		BookDetail user = (BookDetail)users.get(position);
		
		LinearLayout layoutImage2 = (LinearLayout) v.findViewById(R.id.layout_userimage2);
		ImageView imageId = (ImageView) v.findViewById(R.id.userImage2);
		TextView textId = (TextView) v.findViewById(R.id.userId2);
		RatingBar ratingBar2 = (RatingBar)v.findViewById(R.id.user_rating_bar2);
		TextView payTypeDesc = (TextView) v.findViewById(R.id.payTypeDesc2);
		TextView cmtId = (TextView) v.findViewById(R.id.user_rating_comment2);
		TextView rGood = (TextView) v.findViewById(R.id.rStatusGood2);
    	TextView rGoodDesc = (TextView) v.findViewById(R.id.rStatusGoodDesc2);
    	TextView rBad = (TextView) v.findViewById(R.id.rStatusBad2);
    	TextView rBadDesc = (TextView) v.findViewById(R.id.rStatusBadDesc2);
    	layoutImage2.setOnClickListener(new UserClickListener2(this,user));
      //layout have onclick
		InputStream in = null;
		// The image is the asset named coverName plus ".jpg". A missing asset is logged, and the
		// row keeps whatever image its recycled view had before.
		try {
			in = context.getAssets().open(user.coverName + ".jpg");
			
		} catch (IOException e) {
			e.printStackTrace();
			LOG.fatal("no resource for userIcon:"+user.coverName);
		}
		if(in != null) {
			// decodeStream returns null for data it cannot decode, which leaves the image view
			// empty.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			imageId.setImageBitmap(bitmap);
			// Closed after decoding; a failed close is only printed.
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
    	
		textId.setText(user.authorName);
		// status is used as the number of stars shown.
		ratingBar2.setRating(user.status);
		
		// Shows how long ago the item was updated.
		String lastChapterName = TimeFormatter.formatTimeAgo(user.updatedTime,context).toString();
    	payTypeDesc.setText(lastChapterName);
		// A null desc hides the comment but keeps its space; an empty string is still shown as
		// visible.
		if (user.desc != null){
			cmtId.setText(user.desc);
			cmtId.setVisibility(View.VISIBLE);
		}else{
			cmtId.setVisibility(View.INVISIBLE);
		}
			// size and price are shown as the good and bad counts, each followed by the
			// download_book_count text.
			rGood.setText(user.size +context.getString(R.string.download_book_count));
			// The tap targets are the description labels beside the counts, not the count labels
			// themselves.
			rGoodDesc.setOnClickListener(new GoodClickListener(this,user));
			rBad.setText(user.price +context.getString(R.string.download_book_count));
			rBadDesc.setOnClickListener(new BadClickListener(this,user)); 
		return v;
	}
}
