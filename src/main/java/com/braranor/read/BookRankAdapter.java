/*
 * Fills a ranked book list. Each row shows a cover, the title, the author with category, the
 * description, a status line and one ranking figure chosen by the sort type given at construction.
 * The status line joins two strings chosen by isFavorite, the time since the author-source update
 * and the rating in whole units. Covers are read through BookLogoCache.loadLogoBitmap. When none
 * is found and the book has a cover URL, the callback is told the book id and URL, and the row
 * shows the default cover.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class BookRankAdapter extends BaseAdapter
{
	private final static Logger2 LOG = LoggerFactory2.getLogger();

	private Context context;
	private List books; 
	private BookCallback2 callback;
	/**
	 * Chooses which counter and label getView shows. It stays 0, which falls into the default
	 * branch, when the constructor gets null.
	 */
	private int sortType = 0;
	
	public BookRankAdapter(Context context, List books, BookCallback2 callback, Integer aRankType)
	{
		this.context = context;
		this.books = books;
		this.callback = callback;
		if(aRankType != null)
		{
			// Unboxing happens only after the null check, so a null rank type cannot throw here.
			sortType = aRankType;
		}
	}
	
	public final Book getBook(int position)
	{
		return (Book)books.get(position); 
	}
	
	public final void addBook(Book aBook)
	{
		// Appends without notifyDataSetChanged, so the view shows the new row only after the
		// caller notifies it; this throws if the list is null.
		books.add(aBook);
	}

	public final void setBooks(List role)
	{
		this.books = role;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		// A null list reads as empty, so setBooks(null) clears the view instead of failing.
		return books == null ? 0 : books.size();  
	}

	@Override
	public final Object getItem(int position)
	{
		return getBook(position); 
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		if(convertView == null)
		{
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when no recycled row is given; a reused row is rebound with new values
			// below.
			v = vi.inflate(R.layout.book_item_brief, null);
        }
        else
        {
        	v = convertView;
        }

		Book book = (Book)books.get(position);
    	ImageView bookCover	= (ImageView) v.findViewById(R.id.book_cover);
    	TextView bookTitle	= (TextView) v.findViewById(R.id.bookName);
    	TextView bookAuthor	= (TextView) v.findViewById(R.id.book_author);
    	TextView book_tag	= (TextView) v.findViewById(R.id.book_tag);
    	// The view ids don't match their use here: update_time holds the status line,
    	// shop_promoName the rank label and shop_rate the rank number.
    	TextView payTypeDesc = (TextView) v.findViewById(R.id.update_time);
    	TextView rankTxt	= (TextView) v.findViewById(R.id.shop_promoName);
    	TextView rankNum	= (TextView) v.findViewById(R.id.shop_rate);
        
    	bookTitle.setText(book.bookName);
        bookAuthor.setText(book.bookAuthor + " [" + book.catName + "]");
        book_tag.setText(book.bookDesc);
        String liveSourceLastUpdateTime;
        // isFavorite 1 picks book_type_listen plus book_cat_over; any other value picks
        // book_type_text plus book_cat_keep.
        if(1 == book.isFavorite)
        {
        	liveSourceLastUpdateTime = context.getText(R.string.book_type_listen).toString()
        			+ context.getText(R.string.book_cat_over).toString();
        }
        else
        {
        	liveSourceLastUpdateTime = context.getText(R.string.book_type_text).toString()
        			+ context.getText(R.string.book_cat_keep).toString();
        }
        liveSourceLastUpdateTime +=" "+TimeFormatter.formatTimeAgo(book.authorSourceUpdateTime,context);
        // rating is in tenths: 45 shows as 4 stars.
        liveSourceLastUpdateTime +=" "+(book.rating/10)+context.getText(R.string.book_word_budge).toString();
        payTypeDesc.setText(liveSourceLastUpdateTime);
        
    	// Boxed so toString() can render whichever count the switch picks.
    	Integer intNumber = 0;
        // Every branch of the switch below overwrites this initial label.
        int rankId = R.string.rank_readed;
        // Types 0, 2, 4 and any unlisted value use totalHotCount with rank_default.
        switch(sortType)
        {
        // Example: sortType 1 shows recentHotCount beside the rank_review label.
        case 1:
        	intNumber = book.recentHotCount;
        	rankId = R.string.rank_review;
        	break;
        case 8:
        	intNumber = book.downloadNum;
        	rankId = R.string.rank_recommand;
        	break;
        case 3:
        	intNumber = book.recommendNum;
        	rankId = R.string.rank_new;
        	break;
        case 7:
        	intNumber = book.payedNum;
        	rankId = R.string.rank_add;
        	break;
        case 6:
        	intNumber = book.readCount;
        	rankId = R.string.rank_readed;
        	break;
        case 5:
        	intNumber = book.ratingNum;
        	rankId = R.string.rank_reading;
        	break;
        default:
        	intNumber = book.totalHotCount;
        	rankId = R.string.rank_default;
        	break;
        }
    	rankTxt.setText(context.getText(rankId).toString());
        rankNum.setText(intNumber.toString());

		BookLogoCache instance = BookLogoCache.getInstance(context);
		String bookCoverUrl = book.bookCover;
		String bookName = book.bookName;
		// Looks the cover up by its URL; a null result takes the fallback path below.
		Bitmap bitmap = BookLogoCache.loadLogoBitmap(bookCoverUrl);
		if(bitmap == null)
		{
			// The callback is only told when the book has a cover URL; books without one just keep
			// the default cover.
			if(book.bookCover != null)
			{
			    LOG.debug("no local cache for cover:"+book.bookCover+",bookName:"+book.bookName);
			    if(callback != null)
			    {
			    	callback.bookCallback(book.bookId, book.bookCover);
			    }
			}
			// Set on every miss, so a recycled row never keeps the previous book's cover.
			bookCover.setImageResource(R.drawable.default_cover);
			return v;
		}
    	bookCover.setImageBitmap(bitmap);

    	return v;
	}
}
