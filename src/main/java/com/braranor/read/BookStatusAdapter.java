/*
 * Drives the bookshelf list. Each row shows the book's cover, title, author, source line, reader
 * and comment counts, and a download status area whose look depends on bookStatus and isUpdated.
 * getView wires per-row click listeners that read this adapter's context, callback and list
 * through package-private fields. Statuses below 4 show a progress block computed by
 * updateProgress from fileSize and downloadStatus. Statuses 4 and above hide that block and show
 * chapter info with a button label. getView also writes back into each Book, raising readCount to
 * at least 1.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public final class BookStatusAdapter extends BaseAdapter
{
	/**
	 * Shared with the click listeners, which log through BookStatusAdapter.LOG.
	 */
	final static Logger2 LOG = LoggerFactory2.getLogger();

	/**
	 * The listeners read these fields directly: context starts their activities, callback receives
	 * download actions, and StatusClickListener indexes books by position.
	 */
	Context context;
	DownloadActionHandler callback;
	List books;

	public BookStatusAdapter(Context context, List books, DownloadActionHandler callback)
	{
		this.context = context;
		this.books = books;
		this.callback = callback;
	}

	/**
	 * Shows the file size in whole kilobytes, rounded up, and the share downloaded as a percentage
	 * held to 0..100. Example: fileSize 2050 and downloadStatus 1025 give "3k" and 50%.
	 */
	private static void updateProgress(TextView percent, TextView status,
			ProgressBar progressBar, Book book)
	{
		long total = book.fileSize;
		// downloadStatus is used as the amount completed, in the same unit as fileSize.
		long completed = book.downloadStatus;
		
    	// Ceiling division by 1024: 0 gives 0, 1024 gives 1 and 1025 gives 2.
    	long totalAdjust = total/1024 + (total%1024 == 0? 0:1);
		if(percent != null)
			percent.setText(totalAdjust + "k");
		// A zero size would divide by zero below, so this case shows 0% instead.
		if(total == 0)
		{
			status.setText("0%");
			progressBar.setProgress(0);
		}
		else
		{
			// Multiplying before dividing keeps the whole percent; integer math still truncates,
			// so 999 of 1000 shows 99.
			long process = completed*100/total ;
			// Clamping keeps the text and the bar within 0..100 whatever the two fields hold.
			if(process < 0)
				process = 0;
			if(process > 100)
				process = 100;

			status.setText(process + "%");
			progressBar.setProgress((int)process);
			LOG.trace("downlaod progress: " + process);
		}
	}

	public final Book getBook(int position)
	{
		return (Book)books.get(position);
	}

	public final void setBooks(List role)
	{
		this.books = role;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount()
	{
		// books must not be null; after setBooks(null) this call would throw.
		return books.size();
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
			// Inflated only when there is no recycled row, so every view below may still carry
			// state from another book.
			v = vi.inflate(R.layout.book_status, null);
        }
        else
        {
        	v = convertView;
        }

		Book book = (Book)books.get(position); 
    	LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout_book);

		ImageView bookCover = (ImageView) v.findViewById(R.id.book_cover);
		TextView bookTitle = (TextView) v.findViewById(R.id.bookName);
		TextView bookAuthor = (TextView) v.findViewById(R.id.book_author);

		TextView payTypeDesc = (TextView) v.findViewById(R.id.payTypeDesc);
		TextView sourceTimeDesc = (TextView) v.findViewById(R.id.sourceTimeDesc);
		TextView sourceChapterDesc = (TextView) v.findViewById(R.id.sourceChapterDesc);
		
		RelativeLayout miniStatusLayout = (RelativeLayout) v.findViewById(R.id.book_mini_status);
		TextView readingCountDesc = (TextView) v.findViewById(R.id.readingCountDesc);
		TextView ratingCountDesc = (TextView) v.findViewById(R.id.ratingCountDesc);
		
		TextView btmDesc = (TextView) v.findViewById(R.id.btmDesc);
    	ViewGroup statusImage = (ViewGroup) v.findViewById(R.id.layout_user_status);
    	TextView statusText = (TextView) v.findViewById(R.id.user_status);
		TextView percent = (TextView)v.findViewById(R.id.totalCountDesc);
		TextView reading = (TextView)v.findViewById(R.id.readedCountDesc);
		ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.loading_progress);

        // A tap anywhere on the book area opens the reader for this book, whatever its status.
        layout.setOnClickListener(new ReaderClickListener(this,book));
        bookTitle.setText(book.bookName);
        bookAuthor.setText(book.bookAuthor);
        // Two spaces separate the source name from the text that follows.
        String payType = book.sourceName + "  ";
        String liveSourceLastUpdateTime = null;
        
        // isFavorite 1 shows the book_search_listen text in place of the time since the source
        // update.
        if(book.isFavorite == 1)
        {
        	liveSourceLastUpdateTime = payType + context.getString(R.string.book_search_listen);
        }
        else
        {
        	liveSourceLastUpdateTime = payType + TimeFormatter.formatTimeAgo(book.sourceUpdateTime,context) + context.getString(R.string.book_search_update);
        }
        // Reset on every bind, because the status 4 and 6 branches below change both views and a
        // recycled row may still show their last state.
        sourceTimeDesc.setVisibility(View.GONE);
        miniStatusLayout.setVisibility(View.VISIBLE);
        // A chapter name of one character or less counts as missing, and the read percentage is
        // shown instead. Example: readChapter 3 of chapterCount 12 shows 25%; chapterCount 0 shows
        // 0% rather than dividing by zero.
        if(book.sourceLastChapterName != null && book.sourceLastChapterName.length() > 1)
        {
            sourceChapterDesc.setText(context.getString(R.string.book_live_new_chapter) + (book.sourceLastChapterName));
        }
        else
        {
        	int value = book.chapterCount == 0 ? 0 : (book.readChapter*100)/book.chapterCount;
            sourceChapterDesc.setText(context.getString(R.string.book_live_percent) + value + "%");
        }
        payTypeDesc.setText(liveSourceLastUpdateTime);
        // Writes back into the shared Book, so both the row and the model show at least one reader
        // from now on.
        if(book.readCount <= 0)
        {
        	book.readCount = 1;
        }
        readingCountDesc.setText(book.readCount + context.getString(R.string.book_p_reader));
        
        if(book.ratingNum > 0)
        {
            ratingCountDesc.setVisibility(View.VISIBLE);
            ratingCountDesc.setText(book.ratingNum + context.getString(R.string.book_comment));
        }
        else
        {
        	// INVISIBLE keeps the label's space in the layout, unlike GONE.
        	ratingCountDesc.setVisibility(View.INVISIBLE);
        }
		
    	// Status 6 hides the author and makes the title non-clickable; setClickable(false) stops
    	// taps even if a recycled title still holds an earlier listener.
    	if (book.bookStatus != 6){
    		bookAuthor.setVisibility(View.VISIBLE);
	    	bookTitle.setOnClickListener(new BookTitleClickListener2(this,book));
    	}else{
    		bookAuthor.setVisibility(View.GONE);
    		bookTitle.setClickable(false);
    	}
	    	// Set for every status, including on views that are hidden for status 6.
	    	bookAuthor.setOnClickListener(new AuthorClickListener2(this,book));
	    	sourceTimeDesc.setOnClickListener(new OtherSourceClickListener(this,book));
	    	readingCountDesc.setOnClickListener(new ReadingCountClickListener(this,book));
	    	ratingCountDesc.setOnClickListener(new BookRatingClickListener2(this,book)); 
	    // Cleared before the status branches, so a recycled row drops the background and text of
	    // its last status.
	    statusImage.setBackgroundDrawable(null);
	    
	    btmDesc.setText("");
	    btmDesc.setBackgroundDrawable(null);
        // Statuses below 4 show the progress block and hide the chapter line; 4 and above do the
        // reverse.
        if(book.bookStatus < 4)
        {
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            percent.setVisibility(View.VISIBLE);
            reading.setVisibility(View.VISIBLE);
            btmDesc.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
        	sourceChapterDesc.setVisibility(View.GONE);

        	// Status 1, 0 or any negative value shows the wait text with no button.
        	if(book.bookStatus <= 1)
            {
        		statusText.setText(R.string.download_wait);
        		statusImage.setVisibility(View.GONE);
        		// With this argument order, the size text goes into readedCountDesc and the
        		// percentage into totalCountDesc.
        		updateProgress(reading, percent, progressBar, book);
            }
        	else if(book.bookStatus == 2)
            {
        		statusText.setText(R.string.download_process);
        		btmDesc.setBackgroundResource(R.drawable.btn_continue_dl);
        		statusImage.setEnabled(true);
        		updateProgress(reading, percent, progressBar, book);
            }
        	else if(book.bookStatus == 3)
        	{
        		// A paused row hides the progress views and shows the pause label with a disabled
        		// button.
        		statusText.setText(R.string.download_pause);
        		statusImage.setVisibility(View.VISIBLE);
        		btmDesc.setVisibility(View.VISIBLE);
        		btmDesc.setText(R.string.download_pause);
        		statusImage.setEnabled(false);
        		btmDesc.setTextColor(0xFF12414D);
        		reading.setVisibility(View.INVISIBLE);
        		percent.setVisibility(View.INVISIBLE);
        		progressBar.setVisibility(View.INVISIBLE);
        	}
        }
        else
        {
    		progressBar.setVisibility(View.INVISIBLE);
    		statusText.setVisibility(View.INVISIBLE);
    		percent.setVisibility(View.INVISIBLE);
    		reading.setVisibility(View.INVISIBLE);
    		statusImage.setVisibility(View.GONE);
    		
    		sourceChapterDesc.setVisibility(View.VISIBLE);
        	// Only statuses 4, 5 and 6 get their own handling; any higher value keeps the hidden
        	// defaults set just above.
        	if(book.bookStatus == 5)
            {
            	statusImage.setVisibility(View.VISIBLE);
            	btmDesc.setVisibility(View.VISIBLE);
            	btmDesc.setText(R.string.download_total);
            	statusImage.setEnabled(true);
            	btmDesc.setTextColor(0xFFffffff);
            	statusImage.setBackgroundResource(R.drawable.btn_dl_total_sel);
            }
        	else if(book.bookStatus == 6)
        	{
        		btmDesc.setVisibility(View.GONE);
        		miniStatusLayout.setVisibility(View.INVISIBLE);
        	}
        	else if(book.bookStatus == 4)
            {
           		// Shows the newer author-source chapter only when all of these hold: the
           		// author-source time differs from the source time, the reader is on the last
           		// chapter, and the author-source chapter name is longer than one character and
           		// differs from the source's. authorSourceUpdateTime must be non-null here, or
           		// compareTo throws.
           		if(book.authorSourceUpdateTime.compareTo(book.sourceUpdateTime) != 0
	          			&& book.readChapter == book.chapterCount
	        			&& (book.authorSourceLastChapterName != null && book.authorSourceLastChapterName.length() > 1)
	        			&& (!book.authorSourceLastChapterName.equals(book.sourceLastChapterName)))
	        	{
	              	LOG.trace(book.bookName + ", chapterName,"+book.sourceLastChapterName+",allSrcLaChaName:"+book.authorSourceLastChapterName);
	        		miniStatusLayout.setVisibility(View.GONE);
	        		sourceTimeDesc.setVisibility(View.VISIBLE);
	        		sourceTimeDesc.setText(TimeFormatter.formatTimeAgo(book.authorSourceUpdateTime,context) + 
	        				context.getString(R.string.book_search_max) + book.authorSourceLastChapterName);
	        	}
        		// isUpdated picks the button: 1 gives download_serial, 3 gives download_end
        		// disabled, 4 gives download_restart, and any other value gives download_finish
        		// disabled.
        		if(book.isUpdated == 1 )
              	{
            		btmDesc.setVisibility(View.VISIBLE);
                	statusImage.setVisibility(View.VISIBLE);
                	btmDesc.setText(R.string.download_serial);
                	statusImage.setEnabled(true);
            		btmDesc.setTextColor(0xFFffffff);
            		statusImage.setBackgroundResource(R.drawable.btn_dl_serial_sel);
              	}
            	else if(book.isUpdated == 3)
            	{
            		btmDesc.setVisibility(View.VISIBLE);
            		statusImage.setVisibility(View.VISIBLE);
            		btmDesc.setText(R.string.download_end);
            		statusImage.setEnabled(false);
            		btmDesc.setTextColor(0xFF32444D);
            	}
            	else if(book.isUpdated == 4)
            	{
              		btmDesc.setVisibility(View.VISIBLE);
                	statusImage.setVisibility(View.VISIBLE);
                	btmDesc.setText(R.string.download_restart);
                	statusImage.setEnabled(true);
            		btmDesc.setTextColor(0xFFffffff);
            		statusImage.setBackgroundResource(R.drawable.btn_dl_total_sel);
            	}
            	else
            	{
              		btmDesc.setVisibility(View.VISIBLE);
                	statusImage.setVisibility(View.VISIBLE);
                	btmDesc.setText(R.string.download_finish);
                	statusImage.setEnabled(false);
                	btmDesc.setTextColor(0xFF32444D);
            	}
            }
        }
 
        // The listener keeps the position rather than the Book, and reads the list again on each
        // tap.
        statusImage.setOnClickListener(new StatusClickListener(this,position));

		// Cover comes from the shared cache; on a miss the default cover is set, so a recycled row
		// never keeps an old image.
		BookLogoCache instance = BookLogoCache.getInstance(context);
		Bitmap logoBitmap = instance.getBookLogo(book);
		if(logoBitmap != null)
		{
		    bookCover.setImageBitmap(logoBitmap);
		    return v;
		}
		bookCover.setImageResource(R.drawable.default_cover);
    	return v;
	}
}
