/*
 * Keeps the online book-list defaults and the category list in static state, and turns cached XML
 * files into Category, Book and BookChapterItem objects. getInstance has to run first: it stores
 * the Context, reads the default category ids, status and order from the ol_booklist_config
 * preferences, fills the localized status and order name arrays, and loads categories once. The
 * book-list methods replace a null category, status or order with those defaults, ask UrlBuilder
 * for a directory and file name, open a BlockCache there and read the bytes with get3 before
 * walking the XML with a pull parser. The setters commit each change back to the same preferences,
 * and the staleness checks compare a cached file's timestamp with a one-hour window.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class BookListConfig 
{
	private static final Logger2 log = LoggerFactory2.getLogger();

	/**
	 * Created only by the first getInstance call, which is also the only call that loads
	 * preferences. Later calls just return this object.
	 */
	private static  BookListConfig instance = null;

	/**
	 * Every getInstance call replaces this, so the setters, preference writes and fallback name
	 * lookups use the latest caller's Context. It is null until the first call, and those methods
	 * dereference it.
	 */
	private static Context context;

	/**
	 * Default category id list. It stays null until saved, and a comma marks several ids, as
	 * isMultiCatIds checks.
	 */
	private static  String dftCatIds = null;
	/**
	 * Persisted under catids_changed. setDftCatIds sets it to true and only clearCatIdsChanged
	 * sets it back to false.
	 */
	private static  Boolean catIdsChanged = false;	//default category changed
	
	/**
	 * Parsed from the saved preference string. When nothing was saved it stays null, and the
	 * book-list methods pass that null on to UrlBuilder.
	 */
	private static  Integer dftBookStatus = null; 


	private static  Integer dftBookOrder = null;
	
	/**
	 * Indexed by status value: 0 to 2 match the three names filled in getInstance.
	 */
	private static  CharSequence[]  bookStatusNames = new CharSequence[3];
	
	/**
	 * Indexed by order value: 0 to 11 match the twelve names filled in getInstance.
	 */
	private static  CharSequence[] bookOrderNames = new CharSequence[12];

	/**
	 * Raw list of Category objects. It is null until a load finds cached data, and getCategoryName
	 * reads it.
	 */
	private static  ArrayList categories = null;

	public static  BookListConfig getInstance(Context context)
	{
		BookListConfig.context = context;
		
		// Only the first call loads preferences and names. A later call with another Context
		// updates context but keeps the strings resolved on that first call.
		if(instance == null)
		{
			instance = new  BookListConfig();
			SharedPreferences prefs = context.getSharedPreferences( "ol_booklist_config",
					Context.MODE_PRIVATE );

			dftCatIds = prefs.getString( "com.braranor.read.dft_catids", null );
			catIdsChanged = prefs.getBoolean( "com.braranor.read.catids_changed", false );	//first time start default is false
			
			String dftBookStatusStr = prefs.getString( "com.braranor.read.dft_bookstatus", null );
			log.debug( "dftBookStatusStr:" + dftBookStatusStr );
			// The setters save status and order as decimal strings and they are parsed back here.
			// A missing key leaves the value null, and a stored "5" gives 5.
			if( null != dftBookStatusStr )
			{
				dftBookStatus = Integer.parseInt( dftBookStatusStr );
			}
			
			
			String  dftBookOrderStr = prefs.getString( "com.braranor.read.dft_bookorder", null );
			log.debug( "dftBookOrderStr:" + dftBookOrderStr );
			if( null != dftBookOrderStr )
			{
				dftBookOrder = Integer.parseInt( dftBookOrderStr );
			}

			bookStatusNames[0] = BookListConfig.context.getString( R.string.book_status_all );
			bookStatusNames[1] = BookListConfig.context.getString( R.string.book_status_down_today );
			bookStatusNames[2] = BookListConfig.context.getString( R.string.book_status_recent );
			
			bookOrderNames[0] = BookListConfig.context.getString( R.string.book_order_unknown );
			bookOrderNames[1] = BookListConfig.context.getString( R.string.book_order_localtime );
			bookOrderNames[2] = BookListConfig.context.getString( R.string.book_order_zoneadd );
			bookOrderNames[3] = BookListConfig.context.getString( R.string.book_order_download );
			bookOrderNames[4] = BookListConfig.context.getString( R.string.book_order_read );
			bookOrderNames[5] = BookListConfig.context.getString( R.string.book_order_price );
			bookOrderNames[6] = BookListConfig.context.getString( R.string.book_order_size );
			bookOrderNames[7] = BookListConfig.context.getString( R.string.book_order_add );
			bookOrderNames[8] = BookListConfig.context.getString( R.string.book_order_update );
			bookOrderNames[9] = BookListConfig.context.getString( R.string.book_order_recent_down );
			bookOrderNames[10] = BookListConfig.context.getString( R.string.book_order_name );
			bookOrderNames[11] = BookListConfig.context.getString( R.string.book_order_author );
			
			
			
			
			
			// Loading here lets getCategoryName answer right after getInstance, as long as the
			// cache already holds the category file.
			loadCategories( false );
		}

		return instance;
	}
	
	public static String getBookStatusName(Integer bookStatus)
	{
		// Values 0 to 2 pick a name; for example 1 gives the book_status_down_today text. A null
		// status or one above 2 gives the book_status_unknown text instead.
		if(null != bookStatus && bookStatus <= 2)
		{
			return bookStatusNames[bookStatus].toString();
		}
		return context.getString( R.string.book_status_unknown );
	}
	
	public static String getBookOrderName(Integer bookStatus)
	{
		// Values 0 to 11 pick an order name; for example 10 gives the book_order_name text. A null
		// order or one above 11 gives the book_order_invalid text.
		if(null != bookStatus && bookStatus <= 11)
		{
			return bookOrderNames[bookStatus].toString();
		}
		return context.getString( R.string.book_order_invalid );
	}

	public static ArrayList loadCategories(boolean forceLoad)
	{
		// The list is parsed once and then reused. forceLoad true reparses it even when a list is
		// already held.
		if(forceLoad
				|| (null == categories) )
		{
			String catListName = UrlBuilder.getCategoryListFileName();
			String dirName = UrlBuilder.getOlpPath();

			BlockCache cache = new BlockCache();
			// The third argument is a time seven days before now. If the directory cannot be
			// opened, the previous list, possibly null, is returned unchanged.
			if(!cache.open( dirName, true, System.currentTimeMillis() - 604800000L ) )
			{
				log.error("fail to open:"+dirName);
				return categories;
			}

			byte[] data = cache.get3( catListName );

			if(null == data)
			{
				log.debug( catListName + " no data for inviate code" );

				return categories;
			}

			// The list is replaced before parsing. A parse that fails midway therefore leaves a
			// partial list in place for later calls, while a missing file keeps the old list.
			categories = new ArrayList();
			Category category = null;
			XmlPullParserFactory pullFactory;
			XmlPullParser xp =null;
			String attrib = "";

			try
			{
				ByteArrayInputStream tmpInputStream = new ByteArrayInputStream( data );

				pullFactory = XmlPullParserFactory.newInstance();
				pullFactory.setNamespaceAware( true );
				xp = pullFactory.newPullParser();
				xp.setInput( tmpInputStream, "UTF-8" );

				int eventType = xp.getEventType();
				// tagDetected is set on a start tag and cleared on an end tag, so only text that
				// follows a start tag is read and whitespace after a closing tag is skipped.
				// attrib holds the latest start tag's name, which ties each text event to its
				// field.
				boolean tagDetected = false;

				while ( eventType != XmlPullParser.END_DOCUMENT ) 
				{
					if ( eventType == XmlPullParser.START_TAG ) 
					{
						attrib = xp.getName();
						tagDetected = true;
					}
					else if( XmlPullParser.TEXT ==  eventType )
					{
						if( null != attrib && null != xp.getText() )
						{
							if(!tagDetected)
							{
								eventType = xp.next();
								continue;
							}

							// A record begins at the text event that follows the category start
							// tag. The previous record is kept if it got an id, and a fresh one
							// takes its place.
							if( attrib.equalsIgnoreCase( "category" ) )	//category start tag
							{
								if( null != category  )
								{
									if(null != category.id)	//add category only when id valid
									{
										categories.add( category );
									}
								}
								
								category = new Category(); 
							}
							else if( attrib.equalsIgnoreCase( "id" ) 	)
							{
								// id, pId and bookNum must be whole numbers after trimming.
								// Anything else throws, the catch ends parsing, and the list keeps
								// only categories already added.
								category.id = Integer.parseInt( xp.getText().trim() );						
							}
							else if( attrib.equalsIgnoreCase( "pId" ) 	)
							{
								category.parentId = Integer.parseInt( xp.getText().trim() );						
							}
							else if( attrib.equalsIgnoreCase( "name" ) 	)
							{
								category.name = xp.getText().trim();						
							}
							else if( attrib.equalsIgnoreCase( "isTopic" ) 	)
							{
								if( 0 == xp.getText().trim().compareTo("true") )
								{
									;							
								}
								else
								{
									;							
								}
							}
							else if( attrib.equalsIgnoreCase( "isChecked" ) 	)
							{
								// Only the exact trimmed text true sets checked; "TRUE" or "1"
								// leave it false because compareTo is case-sensitive.
								if( 0 == xp.getText().trim().compareTo("true") )
								{
									category.checked = true;
								}
								else
								{
									category.checked = false;
								}
							}
							else if( attrib.equalsIgnoreCase( "bookNum" ) 	)
							{
								category.bookNum = Integer.parseInt( xp.getText().trim() );						
							}
							else
							{
								log.debug( "unkown arrtrib: " + attrib + ", text: " + xp.getText() );
							}
						}
					}
					else if ( eventType == XmlPullParser.END_TAG ) 
					{
						tagDetected = false;
					}
					eventType = xp.next();
				}	//while
				
				// The last record is never followed by another category text event, so it is kept
				// here. After an exception this step is skipped and that record is lost.
				if( null != category  )
				{
					if(null != category.id)	//add category only when id valid
					{
						categories.add( category );
					}
				}
			 }
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return categories;
		}
		else
		{
			return categories;
		}
	}


	/**
	 * Returns the books of one page for a category list, status and order. The list is empty when
	 * the cache cannot be opened or holds no such file.
	 */
	public static ArrayList loadBookList( String catIds,Integer status,Integer order,int pageId)
	{
		if(null == status)
		{
			status = BookListConfig.dftBookStatus;
		}
		
		if(null == order)
		{
			order = BookListConfig.dftBookOrder;
		}
		if(null == catIds)
		{
			catIds = BookListConfig.dftCatIds;
		}
		String bookListFile = UrlBuilder.getOnlineBookListFileName( catIds,status, order, pageId);

		ArrayList bookItems = new ArrayList();

		String dirName = UrlBuilder.getOltDirPath();
		BlockCache cache = new BlockCache();
		if( !cache.open( dirName, true, System.currentTimeMillis() - 604800000L ) )
		{
			log.error("fail to open:"+dirName);
			return bookItems;
		}

		byte[] data = cache.get3( bookListFile );

		if(null != data)
		{
			// The empty list made above is replaced only when data exists, so callers never get
			// null.
			bookItems = parseBookList( data, null  );
		}
		else
		{
			log.debug( bookListFile + " no online book list for catIds:" + catIds );
		}

		return bookItems;
	}

	/**
	 * Scans the loaded categories in order and returns the first matching name. It returns null
	 * when categories were never loaded or no id matches; a null catId never matches, because
	 * loadCategories stores only categories with an id.
	 */
	public static String getCategoryName(Integer catId )
	{
		if( null != categories)
		{
			Iterator iterator = categories.iterator();

			while ( iterator.hasNext())
			{
				Category catTemp =  (Category) iterator.next();

				if( catTemp.id.equals( catId ) )
				{
					return catTemp.name;
				}
			}
		}

		return null;
	}
	
	/**
	 * Uses the same tag and text scheme as loadCategories, with the book tag starting each record,
	 * and keeps a record only if it got a bookId. An exception ends the loop and returns the books
	 * already added, without the one in progress.
	 */
	public static ArrayList parseBookList(byte[] data, String bookListType  )
	{
		ArrayList bookItems = new ArrayList();
		Book bookItem = null;
		XmlPullParserFactory pullFactory;
		XmlPullParser xp =null;
		String attrib = "";

		try
		{
			ByteArrayInputStream tmpInputStream = new ByteArrayInputStream( data );

			pullFactory = XmlPullParserFactory.newInstance();
			pullFactory.setNamespaceAware( true );
			xp = pullFactory.newPullParser();
			xp.setInput( tmpInputStream, "UTF-8" );

			int eventType = xp.getEventType();
			boolean tagDetected = false;

			while ( eventType != XmlPullParser.END_DOCUMENT ) 
			{
				if ( eventType == XmlPullParser.START_TAG ) 
				{
					attrib = xp.getName();
					tagDetected = true;
				}
				else if( XmlPullParser.TEXT ==  eventType )
				{
					if( null != attrib && null != xp.getText() )
					{
						if(!tagDetected)
						{
							eventType = xp.next();
							continue;
						}

						if( attrib.equalsIgnoreCase( "book" )   )	//book start tag
						{
							if( null != bookItem  )
							{
								if(null != bookItem.bookId)	//add book only when bookId valid
								{
									bookItems.add( bookItem );
								}
							}
							
							bookItem = new Book(); 
						}
						else if( attrib.equalsIgnoreCase( "bookId" ) 	)
						{
							// Only bookId is trimmed. The other text fields keep surrounding
							// whitespace, and numeric fields are parsed untrimmed, so a padded
							// number throws and ends the parse.
							bookItem.bookId = xp.getText().trim();						
						}
						else if( attrib.equalsIgnoreCase( "bookName" ) )
						{
							bookItem.bookName = xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "catId" ) 	)
						{
							xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "catName" ) 	)
						{
							bookItem.catName = xp.getText();
							
						}
						else if( attrib.equalsIgnoreCase( "authorId" ) 	)
						{
							bookItem.authorInfo = xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "authorName" ) 	)
						{
							bookItem.bookAuthor = xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "bStatus" ) )
						{
							bookItem.isFavorite = Integer.parseInt( xp.getText() );
							
						}

						else if( attrib.equalsIgnoreCase( "desc" ) 	)
						{
							bookItem.bookDesc = xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "srcId" ) 	)
						{
							xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "srcName" ) 	)
						{
							bookItem.sourceName = xp.getText();							
						}
						else if( attrib.equalsIgnoreCase( "updatedTime" ) 	)
						{
							bookItem.createUpdateTime = xp.getText();							
						}
						else if( attrib.equalsIgnoreCase( "srcUpdatedTime" ) 	)
						{
							bookItem.sourceUpdateTime = xp.getText();							
						}
						else if( attrib.equalsIgnoreCase( "allSrcUpdatedTime" ) 	)
						{
							bookItem.authorSourceUpdateTime = xp.getText();							
						}
						else if( attrib.equalsIgnoreCase( "ratings" ) 	)
						{
							bookItem.rating = Integer.parseInt( xp.getText() );						
						}
						else if( attrib.equalsIgnoreCase( "recNum" ) 	)
						{
							bookItem.recommendNum = Integer.parseInt( xp.getText() );
							
						}
						else if( attrib.equalsIgnoreCase( "ratingsNum" ) 	)
						{
							bookItem.ratingNum = Integer.parseInt( xp.getText() );
							
						}
						else if( attrib.equalsIgnoreCase( "havedNum" ) 	)
						{
							bookItem.readCount = Integer.parseInt( xp.getText() );
							
						}
						else if( attrib.equalsIgnoreCase( "payedNum" ) 	)
						{
							bookItem.payedNum = Integer.parseInt( xp.getText() );
							
						}
						else if( attrib.equalsIgnoreCase( "dlNum" ) 	)
						{
							bookItem.downloadNum = Integer.parseInt( xp.getText() );
							
						}
						else if( attrib.equalsIgnoreCase( "totalHotCount" ) 	)
						{
							bookItem.totalHotCount = Integer.parseInt( xp.getText() );
							
						}
						else if( attrib.equalsIgnoreCase( "rctHotCount" ) 	)
						{
							bookItem.recentHotCount = Integer.parseInt( xp.getText() );
							// A negative recent count is clamped, so -5 becomes 0. The other
							// counts are stored as sent.
							if(bookItem.recentHotCount < 0)
							{
								bookItem.recentHotCount = 0;
							}
						}
						else if( attrib.equalsIgnoreCase( "coverName" ) 	)
						{
							bookItem.bookCover = xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "mediaSource" ) 	)
						{
							xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "price" ) 	)
						{
							bookItem.priority = Integer.parseInt( xp.getText() );
						}
						else if( attrib.equalsIgnoreCase( "size" ) 	)
						{
							bookItem.reservedW = xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "sizekb" ) 	)
						{
							// sizekb is in kilobytes and is stored as bytes, so 300 becomes
							// 307200. The product is int arithmetic, so values above 2097151 wrap.
							bookItem.fileSize =Integer.parseInt( xp.getText() ) * 1024;
						}
						else if( attrib.equalsIgnoreCase( "cacheLastChaId" ) 	)
						{
							bookItem.currentLastChapterIndex = Integer.parseInt( xp.getText() );
							// The same value also fills chapterCount; 120 sets both fields to 120.
							bookItem.chapterCount = bookItem.currentLastChapterIndex;
						}
						else if( attrib.equalsIgnoreCase( "srcLastChaId" ) 	)
						{
							bookItem.reservedY = Integer.parseInt( xp.getText() );
						}
						else if( attrib.equalsIgnoreCase( "srcLastChaName" ) 	)
						{
							bookItem.sourceLastChapterName = xp.getText();
						}
						else if( attrib.equalsIgnoreCase( "verNum" ) 	)
						{
							// verNum is parsed and then dropped, but a non-numeric value still
							// throws and stops the parse.
							Integer.parseInt( xp.getText() );
						}

						else if( attrib.equalsIgnoreCase( "curReadChapterId" ) 	)
						{
							bookItem.readChapter =  Integer.parseInt( xp.getText() );
						}
						else if( attrib.equalsIgnoreCase( "curReadPosInChapter" ) 	)
						{
							bookItem.bookOrderStatus = Integer.parseInt( xp.getText() );
						}
						else if( attrib.equalsIgnoreCase( "payForNoAd" ) 	)
						{
							// Only the exact untrimmed text true gives readAt 1. Any other value,
							// including true with spaces around it, gives 0.
							if( 0 == xp.getText().compareTo("true") )
							{
								bookItem.readAt = 1;							
							}
							else
							{
								bookItem.readAt = 0;	
							}
						}
						
						else
						{
							// An unknown tag is traced only when its text is longer than one
							// character, which keeps a lone newline under a container tag out of
							// the log.
							if(xp.getText().length() > 1)
							{
								log.trace( "unknown arrtrib: " + attrib + ", text:" + xp.getText() );
							}
						}
					}
				}
				else if ( eventType == XmlPullParser.END_TAG ) 
				{
					tagDetected = false;
				}
				eventType = xp.next();
			}	//while
			
			// The final book has no following book text event, so it is added here when it has a
			// bookId.
			if( null != bookItem  )
			{
				if(null != bookItem.bookId)	//add book only when bookId valid
				{
					bookItems.add( bookItem );
				}
			}
		 }
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bookItems;
	}

	/**
	 * Reads the page-0 list file for the same default-filled arguments and returns the highest
	 * page index. It returns 0 when the cache cannot be opened, the file is missing or no total
	 * tag appears.
	 */
	public static int loadMaxPageId( String catIds,Integer status,Integer order )
	{
		if(null == status)
		{
			status = BookListConfig.dftBookStatus;
		}
		
		if(null == order)
		{
			order = BookListConfig.dftBookOrder;
		}
		if(null == catIds)
		{
			catIds = BookListConfig.dftCatIds;
		}
		String bookListFile = UrlBuilder.getOnlineBookListFileName( catIds,status, order, 0);//for pageId is 0

		int maxPageId = 0;

		String dirName = UrlBuilder.getOltDirPath();
		BlockCache cache = new BlockCache();
		if( !cache.open( dirName, true, System.currentTimeMillis() - 604800000L ) )
		{
			log.error("fail to open:"+dirName);
			return maxPageId;
		}

		byte[] data = cache.get3( bookListFile );

		if(null != data)
		{
			maxPageId = parseMaxPageId( data, null  );
		}
		else
		{
			log.debug( bookListFile + " no online book list for catIds:" + catIds );
		}

		return maxPageId;
	}
	
	private static int parseMaxPageId(byte[] data, String bookListType  )
	{
		int maxPageId = 0;
		XmlPullParserFactory pullFactory;
		XmlPullParser xp =null;
		String attrib = "";

		try
		{
			ByteArrayInputStream tmpInputStream = new ByteArrayInputStream( data );

			pullFactory = XmlPullParserFactory.newInstance();
			pullFactory.setNamespaceAware( true );
			xp = pullFactory.newPullParser();
			xp.setInput( tmpInputStream, "UTF-8" );

			int eventType = xp.getEventType();
			boolean tagDetected = false;

			while ( eventType != XmlPullParser.END_DOCUMENT ) 
			{
				if ( eventType == XmlPullParser.START_TAG ) 
				{
					attrib = xp.getName();
					tagDetected = true;
				}
				else if( XmlPullParser.TEXT ==  eventType )
				{
					if( null != attrib && null != xp.getText() )
					{
						if(!tagDetected)
						{
							eventType = xp.next();
							continue;
						}
						else if( attrib.equalsIgnoreCase( "total" ) 	)
						{
							int totalBookNum = Integer.parseInt( xp.getText() );
							int onePageSize = UrlBuilder.defaultPageSize;
							// Ceiling division minus one gives the last zero-based page. With a
							// page size of 20, total 45 gives (45+19)/20-1 = 2, total 40 gives 1,
							// and total 0 gives -1.
							maxPageId = (totalBookNum + onePageSize - 1) / onePageSize - 1;
							log.trace("maxPageId:"+maxPageId);
							// The method returns at the first total tag, so nothing after it is
							// parsed.
							return maxPageId;
						}
					}
				}
				else if ( eventType == XmlPullParser.END_TAG ) 
				{
					tagDetected = false;
				}
				eventType = xp.next();
			}	//while
		 }
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return maxPageId;
	}
	
	/**
	 * Updates the value in memory, raises the changed flag and commits both synchronously, so the
	 * next getInstance in a new process reads them back. It needs context from getInstance.
	 */
	public static void setDftCatIds(String catIds)
	{
		dftCatIds = catIds;

		catIdsChanged = true;
		
		SharedPreferences prefs = context.getSharedPreferences( "ol_booklist_config",
				Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "com.braranor.read.dft_catids", dftCatIds );
		editor.putBoolean( "com.braranor.read.catids_changed", true );
		editor.commit();

	}

	public static CharSequence[]  getBookStatusNames()
	{
		// Returns the shared array itself, so a caller writing into it changes the names every
		// later lookup sees.
		return bookStatusNames;
	}
	
	public static  CharSequence[] getBookOrderNames()
	{
		return bookOrderNames;
	}
	
	/**
	 * Builds one book's chapter list from the cached property file in its chapter-index directory.
	 * When the cache cannot be opened or the file is absent, the result comes back with chapters
	 * null and srcUrlPrefix unset; after a parse, chapters is a list, possibly empty.
	 */
	public static ChapterListResult loadChapterList( String bookId )
	{
		long createTm = System.currentTimeMillis();
		final ChapterListResult chapterListResult = new ChapterListResult();
		// Keys chapters by index so a repeated index is detected. The first chapter with an index
		// is kept and later duplicates are dropped.
		final TreeMap chapterIndexes = new TreeMap();

		final String propFile = UrlBuilder.getPropertyFileName();
		String dirName =  UrlBuilder.getAllChapterIndexPath( bookId );

		BlockCache cache = new BlockCache();
		// Unlike the other loaders, this passes 0 as the third argument instead of a time seven
		// days ago.
		if( !cache.open( dirName, true, 0 ) )
		{
			log.error("fail to open:"+dirName);
			return chapterListResult;
		}

		byte[] data = cache.get3( propFile );

		if(null == data)
		{
			log.debug(  propFile + " no data for book chapter:" + bookId +",fileName:"+propFile );

			return chapterListResult;
		}

		final ArrayList chapters = new ArrayList();
		BookChapterItem chapter = null;
		XmlPullParserFactory pullFactory;
		XmlPullParser xp =null;
		String attrib = "";

		try
		{
			ByteArrayInputStream tmpInputStream = new ByteArrayInputStream( data );

			pullFactory = XmlPullParserFactory.newInstance();
			pullFactory.setNamespaceAware( true );
			xp = pullFactory.newPullParser();
			xp.setInput( tmpInputStream, "UTF-8" );

			int eventType = xp.getEventType();
			boolean tagDetected = false;

			while ( eventType != XmlPullParser.END_DOCUMENT ) 
			{
				if ( eventType == XmlPullParser.START_TAG ) 
				{
					attrib = xp.getName();
					tagDetected = true;
				}
				else if( XmlPullParser.TEXT ==  eventType )
				{
					if( null != attrib && null != xp.getText() )
					{
						if(!tagDetected)
						{
							eventType = xp.next();
							continue;
						}
						
						// Uses the same tag and text scheme as loadCategories. srcUrlPre sets the
						// result's prefix, and the chapter tag's text starts each record.
						if( attrib.equalsIgnoreCase( "srcUrlPre"  ) )
						{
							chapterListResult.srcUrlPrefix = xp.getText().trim();
							log.trace( "curArrtrib: " + attrib + ", text: " + xp.getText() );
						}
						else if( attrib.equalsIgnoreCase( "chapter"  ) )	//chapter start tag
						{
							if( null != chapter  )
							{
								// A chapter is kept only with a non-zero index not seen before, so
								// indexes 3, 0, 3 keep just the first chapter 3.
								if(0 != chapter.chapterIndex && !chapterIndexes.containsKey( chapter.chapterIndex ))	//chapIdx must not 0
								{
									chapters.add( chapter );
									chapterIndexes.put( chapter.chapterIndex, chapter );
								}	
							}
							
							chapter = new BookChapterItem();
							// Each chapter carries the requested bookId, because the XML supplies
							// none.
							chapter.bookId = bookId;
						}
						else if( attrib.equalsIgnoreCase( "id" ) )
						{
							chapter.chapterIndex  =  Integer.parseInt(  xp.getText().trim() );
						}
						else if( attrib .equalsIgnoreCase( "title" ) )
						{
							chapter.chapterName =  xp.getText().trim();
						}
						else if( attrib.equalsIgnoreCase( "url" ) )
						{
							chapter.sourceUri = xp.getText().trim();
						}
						else if( attrib.equalsIgnoreCase( "type" ) )
						{
							chapter.fileType =  Integer.parseInt(  xp.getText().trim() );
						}
						else if( attrib.equalsIgnoreCase( "file" ) )
						{
							chapter.fileName =  xp.getText().trim();
						}
						else if( attrib.equalsIgnoreCase( "err" ) )
						{
							;
						}
						else
						{
							log.debug( "unkown arrtrib: " + attrib + ", text: " + xp.getText() );
						}
					}
				}
				else if ( eventType == XmlPullParser.END_TAG ) 
				{
					tagDetected = false;
				}
				eventType = xp.next();
			}	//while
			
			if( null != chapter  )
			{
				// The last chapter has no following chapter text event, so the same index and
				// duplicate rule is applied to it here.
				if(0 != chapter.chapterIndex && !chapterIndexes.containsKey( chapter.chapterIndex ))	//chapIdx must not 0
				{
					chapters.add( chapter );
					chapterIndexes.put( chapter.chapterIndex, chapter );
				}	
			}
		 }
		catch (Exception e)
		{
			e.printStackTrace();
		}

		log.trace( "end of parseChapterListData, size:" + chapters.size() + ",take "
						+ (System.currentTimeMillis() - createTm) + " ms" );
		chapterListResult.chapters = chapters;

		return chapterListResult;

	}

	public static String getDftCatIds()
	{
		return dftCatIds;
	}

	/**
	 * Lowers the changed flag in memory and commits false, so the flag stays down across restarts
	 * until setDftCatIds raises it again.
	 */
	public static void clearCatIdsChanged()
	{
		catIdsChanged = false;
		
		SharedPreferences prefs = context.getSharedPreferences( "ol_booklist_config",
				Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "com.braranor.read.catids_changed", false );
		editor.commit();
	}
	
	public static Boolean getCatIdsChanged()
	{
		return catIdsChanged;
	}

	/**
	 * Fresh only when the property file has a positive timestamp less than one hour old. Written
	 * 30 minutes ago gives false; written 61 minutes ago, or no timestamp, gives true; a cache
	 * that cannot be opened also counts as stale.
	 */
	public static Boolean isChapterListStale( String bookId)
	{	
		
		String propFile = UrlBuilder.getPropertyFileName();
		String dirName =  UrlBuilder.getAllChapterIndexPath( bookId );
		

		BlockCache cache = new BlockCache();
		if( !cache.open( dirName, true, System.currentTimeMillis() - 604800000L ) )
		{
			log.error("fail to open:"+dirName);
			return true;
		}
		
		final long tm = cache.getTimestamp( propFile );

		if( tm > 0 ) 
		{
			if( tm + 3600000L >
			System.currentTimeMillis() )
			{
				return false;
			}
		}
		
		return true;
	}
	
	public static Integer getDftBookStatus() 
	{
		return dftBookStatus;
	}

	public static Integer getDftBookOrder() 
	{
		return dftBookOrder;
	}

	/**
	 * Saved as a decimal string because getInstance reads it back with Integer.parseInt. The
	 * commit is synchronous.
	 */
	public static  void setDftBookStatus(int status)
	{
		dftBookStatus = status;
		
		log.debug( "setDftBookStatus,"+status );
		
		SharedPreferences prefs = context.getSharedPreferences( "ol_booklist_config",
				Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "com.braranor.read.dft_bookstatus", dftBookStatus.toString() );
		editor.commit();
	}
	
	/**
	 * A null list counts as several ids, as does any comma. So null and "3,7" give true, while "3"
	 * gives false.
	 */
	public static   boolean isMultiCatIds(String catIds)
	{
		if(null == catIds)
		{
			return true;
		}
		
		if(catIds.contains( "," ))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Applies the one-hour rule to the page-0 list file for the default-filled arguments. A
	 * timestamp of 0 or less, or one an hour old or older, means the list should be updated.
	 */
	public static  boolean shouldUpdateBookList( String catIds,Integer status,Integer order )
	{
		if(null == status)
		{
			status = BookListConfig.dftBookStatus;
		}
		
		if(null == order)
		{
			order = BookListConfig.dftBookOrder;
		}
		if(null == catIds)
		{
			catIds = BookListConfig.dftCatIds;
		}
		String bookListFile = UrlBuilder.getOnlineBookListFileName( catIds,status, order, 0 );

		String dirName = UrlBuilder.getOltDirPath();
		BlockCache cache = new BlockCache();
		cache.open( dirName, true, System.currentTimeMillis() - 604800000L );
		
		long updateTm = cache.getTimestamp( bookListFile );

		if( updateTm > 0 ) 
		{
			if( updateTm + 3600000L >
			System.currentTimeMillis() )
			{
				log.trace("not need to update book list for catIds" + catIds + ",updateTm:"+updateTm + ",now:"+System.currentTimeMillis());
				return false;
			}
		}

		log.trace("should update book list for catIds" + catIds + ",updateTm:"+updateTm + ",now:"+System.currentTimeMillis());
		return true;
	}

	/**
	 * Saved as a decimal string to match the Integer.parseInt in getInstance, so order 7 is stored
	 * as "7" and read back as 7.
	 */
	public static  void setDftBookOrder(int order)
	{
		dftBookOrder = order;
		
		log.debug( "setDftBookOrder,"+order );
		SharedPreferences prefs = context.getSharedPreferences( "ol_booklist_config",
				Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "com.braranor.read.dft_bookorder", dftBookOrder.toString() );
		editor.commit();
	}

}
