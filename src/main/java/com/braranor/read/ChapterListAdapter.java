/*
 * List adapter for the chapter sources on the book detail screen. Each row shows one Book's
 * source, uploader, favorite state, update time and newest chapter. It also shows read and
 * download labels whose text depends on the book's status in the local BookItemMng store. Each
 * bind attaches new ChapterReadClickListener and ChapterDownloadClickListener objects. These apply
 * the same status rules when tapped. updateData swaps the list and redraws the rows.
 */
package com.braranor.read;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.read.activity.BookDetailActivity;

import java.util.List;

// 书的目录Adapter
public final class ChapterListAdapter extends BaseAdapter {
    /**
     * The list can be null. getCount then reports 0 rows.
     */
    private List mBveList = null;
    /**
     * Used for inflating rows, for the store lookup and for time formatting. The click listeners
     * also reach it through the adapter.
     */
    Context mContext;
    final BookDetailActivity activity;
    
    public ChapterListAdapter(BookDetailActivity act, Context context, List bveList) {
    	activity = act;
        mContext = context;
        mBveList = bveList;
    }

    public final int getCount() {
    	return mBveList == null ? 0 : mBveList.size();
    }

    public final Object getItem(int position) {
        return mBveList.get(position);
    }

    public final long getItemId(int id) {
        return id;
    }

    /**
     * Rows are recycled. Every bind first resets the colors it may change, then applies the state
     * of the current book.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View bookCatalogue = convertView;
        
        // 处理converView : null
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
            		Context.LAYOUT_INFLATER_SERVICE);
        	bookCatalogue = inflater.inflate(R.layout.bookdetail_chapterinfo, null);
        	TextView favorInit = (TextView) bookCatalogue.findViewById(R.id.tv_favor);
        	favorInit.setTag(R.id.tv_favor, favorInit.getTextColors());
        	TextView dlInit = (TextView) bookCatalogue.findViewById(R.id.tvDl);
        	dlInit.setTag(R.id.tvDl, dlInit.getTextColors());
        }
        
        Book bi = (Book) mBveList.get(position);
        
        TextView tvChInfo = (TextView) bookCatalogue.findViewById(R.id.tvChInfo);
        TextView tvUploader = (TextView) bookCatalogue.findViewById(R.id.tv_uploader);
        TextView tvUploaderTime = (TextView) bookCatalogue.findViewById(R.id.tv_uploader_time);
        TextView tvFavor = (TextView) bookCatalogue.findViewById(R.id.tv_favor);
        TextView tvUpdateTime = (TextView) bookCatalogue.findViewById(R.id.tv_update_time);
        TextView tvNewChapter = (TextView) bookCatalogue.findViewById(R.id.tv_new_chapter);
        TextView tvRead = (TextView) bookCatalogue.findViewById(R.id.tvRead);
        TextView tvDl = (TextView) bookCatalogue.findViewById(R.id.tvDl);
            
        tvChInfo.setText(bi.sourceName);
        // reservedY is converted with String.valueOf, so it shows as a number even when it is 0.
        tvUploader.setText(String.valueOf(bi.reservedY));
        tvUploaderTime.setText(bi.reservedW);
        // Restore the saved color first. Without this, a recycled row that showed the not-favorite
        // color would keep that color when it is bound to a favorite.
        tvFavor.setTextColor((ColorStateList) tvFavor.getTag(R.id.tv_favor));
        if (bi.isFavorite == 1) {
            tvFavor.setText(R.string.favourite_already_text);
        } else {
            tvFavor.setText(R.string.favourite_not_text);
            tvFavor.setTextColor(0xffffa500);
        }
        
        // The relative time from TimeFormatter is shown with the update_text string right after
        // it.
        tvUpdateTime.setText(TimeFormatter.formatTimeAgo(bi.sourceUpdateTime, mContext) + activity.getString(R.string.update_text));
        tvNewChapter.setText(bi.sourceLastChapterName);
        
        BookItemMng bkStore = BookItemMng.getInstance(mContext);
        // The local store is queried on every bind. The labels therefore follow any download
        // status changes the next time the row is drawn.
        Book bookItemLocal = bkStore.getBookItem(bi.bookId);
        // Same reset as the favor label. For example, a row that last showed the grey lock text
        // gets its original color back before it is bound to a downloadable book.
        tvDl.setTextColor((ColorStateList) tvDl.getTag(R.id.tvDl));
        if ((bookItemLocal == null) || (bookItemLocal.bookStatus == 5)) {
            // 书架上没有此小说
            if (bi.currentLastChapterIndex > 0) {
                tvRead.setText(R.string.read_text);
                tvDl.setText(R.string.downloading_text_1);
            } else {
                tvRead.setText(R.string.continue_reading_text);
                tvDl.setText(R.string.download_lock_text);
                tvDl.setTextColor(0xff989898);
            }
        } else {
            // 书架上已经有此小说
            tvRead.setText(R.string.continue_reading_text);
            
            // A book on the shelf shows downloaded only at status 4. Every other status shows the
            // downloading label.
            if (bookItemLocal.bookStatus == 4) {
                tvDl.setText(R.string.downloaded_text);
            } else {
                tvDl.setText(R.string.downloading_text);
            }
        }
        
        // New listeners are made on each bind so that each one holds the Book of the current
        // position, not the Book that a recycled row showed before.
        tvRead.setOnClickListener(new ChapterReadClickListener(this, bi));
        tvDl.setOnClickListener(new ChapterDownloadClickListener(this, bi));

        return bookCatalogue;
    }
    
    /**
     * Replaces the list reference itself and calls notifyDataSetChanged so the list redraws from
     * the new data.
     */
    public final void updateData(List bveListIn) {
    	mBveList = bveListIn;
    	notifyDataSetChanged();
    }

}
