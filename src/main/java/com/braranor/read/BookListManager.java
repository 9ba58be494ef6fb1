/*
 * Drives one ListView that shows one of several lists, chosen by setViewType. Types 0 and 103 show
 * books from BookItemMng, type 1 shows pages of books from BookListConfig, and types 2 and 3 show
 * pages of users from UserListManager. setViewType stores the type and search values, wires the
 * click listeners and empty-view text, and posts message 3 to mHander. refreshListView then loads
 * or appends data for the current type and picks or updates the adapter. The listener and callback
 * objects built in the field initialisers keep a reference to this manager and use its
 * package-private fields and methods.
 */
package com.braranor.read;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.service.DlService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BookListManager {
	/**
	 * Static logger that the helper classes in this package also write to through
	 * BookListManager.log.
	 */
	final static Logger2 log = LoggerFactory2.getLogger();

	Context mContext;
	Handler NavigaHandler;
	ListView listView = null;
	private TextView empty = null;
	/**
	 * Set by setViewType; while it is still -1, refreshListView takes its unknown-type branch and
	 * clears bookItemList.
	 */
	int listViewType = -1;

	/**
	 * Retry records for cover and icon downloads. Covers are keyed by URL and user icons by the
	 * file name from UrlBuilder. The map is created on first use and nothing in this class removes
	 * entries.
	 */
	private Map onlineDlLogoMap;
	//for search
	private Integer lbtSelected = null;
	/**
	 * lbtSelected, rbtSelected and midParameter go to the page loaders; rbtSelected is also handed
	 * to the cached adapters.
	 */
	private Integer rbtSelected = null;
	private String midParameter = null;
	/**
	 * Last page loaded for types 1 to 3. refreshListView compares it with the requested page to
	 * choose between a reload and an append; destroy resets it to 0.
	 */
	private Integer pageIndex = 0;

	/**
	 * Books for types 0, 1 and 103, read by row position in commandDialog and
	 * ItemLongClickListener.
	 */
	ArrayList bookItemList;
	/**
	 * Users for types 2 and 3.
	 */
	private ArrayList userItemList;

	/**
	 * Set once showConfirmDialog has shown its dialog; while it is set, DownloadMessageHandler
	 * does not open another confirmation.
	 */
	boolean bShowConfirm = false;
	/**
	 * Set by deleteBook, reported by getBookDeleteFlag and cleared only by resetBookDeleteFlag.
	 */
	private boolean bookDeleteFlag = false;
	/**
	 * Static, so every instance shares it. setViewType, downloadBook and the download-listener
	 * setup set it to false; nothing in this class sets it to true.
	 */
	public static boolean isDestroy = true;

	//cell adapter
	BookRankAdapter onlineBookAdapter = null;

	/**
	 * The online-book and user adapters are cached so that later refreshes and page appends update
	 * the same adapter. destroy drops them, so the next refresh builds new ones.
	 */
	UserListAdapter3 userAdapter = null;
	DownloadActionHandler downloadCallback = new DownloadActionHandler(this);
	BookCallback2 downloadLogoCallback = new CoverCallbackListener(this);

	//listener
	AdapterView.OnItemClickListener localBookListener = new ReadBookItemClickListener(this);
	/**
	 * Row click listeners chosen by setViewType: localBookListener for type 0, findBookListener
	 * for 1, findFriendListener for 2 and 3, deleteBookListener for 103.
	 */
	AdapterView.OnItemClickListener findBookListener = new BookDetailItemClickListener(this);
	AdapterView.OnItemClickListener deleteBookListener = new BookListItemClickListener(this);
	AdapterView.OnItemClickListener findFriendListener = new UserListItemClickListener(this);

	/**
	 * Receives message 3 from setViewType, the download callbacks and delete confirmation, and
	 * message 38 from UpdateAllRunnable; it is also passed to DlService downloads.
	 */
	public Handler mHander = new ListRefreshHandler(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	/**
	 * Registered on DlService by downloadBook, by setViewType for type 0, and by
	 * UpdateAllRunnable.
	 */
	public DownloadCallback Booklistener = new DownloadCallback(this);
	/**
	 * Passed with each cover request from checkOnlineBookCover.
	 */
	private IBkServiceCallback onlineBookLogoDlCb = new BookLogoDlCallback(this);
	/**
	 * Passed with each icon request from checkUserIcon.
	 */
	private IBkServiceCallback userIconDlCb = new UserIconDlCallback(this);
	/**
	 * Its messages are handled by DownloadMessageHandler, which turns download results into
	 * toasts, refreshes and the success confirmation.
	 */
	public Handler mDownloadHander = new DownloadMessageHandler(this);

	/**
	 * Only stores the views and the navigation handler; no list type is active and no data is
	 * loaded until setViewType runs.
	 */
	public BookListManager(Context paramContext, ListView paramListView, TextView paramTextView, Handler paramHandler) {
		this.mContext = paramContext;
		this.listView = paramListView;
		this.empty = paramTextView;
		this.NavigaHandler = paramHandler;
	}

	// check to download online book cover, with limited retries
	final void checkOnlineBookCover(String bookId, String url) {
		// Does nothing when the download service is not running or the URL is null, and keeps no
		// retry record in that case.
		if( DlService.getInstance() != null && url != null ) {
			if(onlineDlLogoMap == null) onlineDlLogoMap = new HashMap();
			//check retry
			RetryRecord r = (RetryRecord)onlineDlLogoMap.get(url);
			if( r == null ) {
				r = new RetryRecord(this);
			}
			long now = System.currentTimeMillis();
			// A request starts only while tryCount is at most 3 and at least 10000 ms have passed
			// since lastTime. For example, a record at tryCount 3 whose lastTime is 4 s old is
			// skipped; 10 s later it passes and rises to 4, and after that the key is never
			// requested again.
			if( r.tryCount <= 3 && (r.lastTime + 10000 <= now) ) {
				r.tryCount ++;
				r.lastTime = System.currentTimeMillis();
				// The record is stored only when a request is actually made, so skipped checks
				// leave the map unchanged.
				onlineDlLogoMap.put(url, r);
				DlService.getInstance().downloadCoverIfMissing(bookId, url, onlineBookLogoDlCb);
			}
			else {
				log.debug("Not to download the same online cover:" + url + " too much time, tryCount:" + r.tryCount + ",lastTime:" + r.lastTime + ",nowTime:" + now);
			}
		}
	}

	/**
	 * Uses the same retry rule as checkOnlineBookCover, keyed by the icon file name rather than
	 * the URL; the request goes to downloadChapters with userIconDlCb.
	 */
	final void checkUserIcon(String userId, String url) {
		if( DlService.getInstance() != null ) {
			if(onlineDlLogoMap == null) onlineDlLogoMap = new HashMap();
			String mykey = UrlBuilder.getUserIconFileName(userId, url);
			//check retry
			RetryRecord r = (RetryRecord)onlineDlLogoMap.get(mykey);
			if( r == null ) {
				r = new RetryRecord(this);
			}
			long now = System.currentTimeMillis();
			if( r.tryCount <= 3 && (r.lastTime + 10000 <= now) ) {
				r.tryCount ++;
				r.lastTime = System.currentTimeMillis();
				onlineDlLogoMap.put(mykey, r);
				DlService.getInstance().downloadChapters(userId, url, userIconDlCb);
			}
			else {
				log.debug("Not to download the same online icon:" + mykey + " too much time, tryCount:" + r.tryCount + ",lastTime:" + r.lastTime + ",nowTime:" + now);
			}
		}
	}

	/**
	 * Builds a menu of download actions for the book at a list position. The entries depend on
	 * bookStatus as stored in BookItemMng, not on the copy held in the list.
	 */
	private void commandDialog(int paramInt) {

		Dialog addBookmarkDlg = new Dialog(mContext, R.style.customDialog);
		addBookmarkDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addBookmarkDlg.setContentView(R.layout.menu_navi);
		addBookmarkDlg.setCancelable(true);
		addBookmarkDlg.setCanceledOnTouchOutside(true);
		ListView lv = (ListView) addBookmarkDlg.findViewById(android.R.id.list);
		// This bounds check runs after the dialog is built, so an invalid position leaves the
		// dialog unshown.
		if( paramInt < 0 || paramInt >= this.bookItemList.size() ) {
			log.fatal("position invalid");
			return;
		}

		Book bItem = (Book)this.bookItemList.get(paramInt);
		if( bItem == null || bItem.bookId == null || bItem.bookId.length() <= 0 ) {
			log.fatal("bItem bItem.bookId is null");
			return;
		}
		Book vdb = BookItemMng.getInstance(this.mContext).getBookItem(bItem.bookId);
		if (vdb == null) {
			log.fatal("bookItem is null");
			return;
		}
		log.trace( "commandDialog pos:" + paramInt + "," + vdb.bookName);
		//setUp click listener
		lv.setOnItemClickListener(new DownloadOptionClickListener(this,addBookmarkDlg,vdb,bItem,paramInt));

		String[] arrayOfString = null;
		// Status 0 gives one entry and statuses 1 and 2 give two. Status 3 and any other value
		// leave the array null, so no dialog appears.
		switch ( vdb.bookStatus ) {
		case 0:
			log.trace("item is downloaded,show cancel menu");
			arrayOfString = new String[] {this.mContext.getString(R.string.book_dl_cancel)};
			break;
		case 1:
			arrayOfString = new String[] { this.mContext.getString(R.string.book_dl_resume), this.mContext.getString(R.string.book_dl_delete) };
			break;
		case 2:
			arrayOfString = new String[] { this.mContext.getString(R.string.book_dl_cancel), this.mContext.getString(R.string.book_dl_delete) };
			break;
		case 3:
			break;
		default:
			log.trace("item status:" + vdb.bookStatus + ";donothing");
			break;
		}
		
		if (vdb.bookStatus >= 3) arrayOfString = null;
		
		// The dialog is shown only when there are entries; otherwise it is dropped without being
		// shown.
		if (arrayOfString != null) {
			lv.setAdapter(new ArrayAdapter(this.mContext, R.layout.active_menu_item, arrayOfString));
			addBookmarkDlg.show();
		}

	}

	/**
	 * Removes the store record and the book's zip directory and raises the delete flag. It does
	 * not touch bookItemList or the adapter, so the caller must post a refresh, as
	 * DeleteConfirmClickListener does. paramInt is only logged.
	 */
	final void deleteBook(int paramInt, Book mBook) {
		log.trace("delete book:" + mBook.bookName + " at pos:" + paramInt + ",size:" + this.bookItemList.size());
		BookItemMng.getInstance(this.mContext).deleteBookItem(mBook.bookId);
		// remove all files
		BookDataStore.deleteDirectory(UrlBuilder.getZipBookFilePath(mBook.bookId));
		this.bookDeleteFlag = true;
	}

	/**
	 * Registers Booklistener before starting the synchronous cover download so that download
	 * events reach this manager. Without a service it only logs.
	 */
	final void downloadBook(String paramString) {
		if (DlService.getInstance() != null) {
			log.trace("downloadBook " + paramString);
			isDestroy = false;
			DlService.getInstance().setListener(this.Booklistener);
			DlService.getInstance().downloadCoverSync(paramString);
		} else {
			log.trace("downloadBook " + paramString + ",but DownloadService instance is null");
		}
	}

	final void processRedownloadBook(final String paramString1, String paramString2, final boolean proceedRedl) {
		// The message falls back to the network-error text when paramString2 is null or shorter
		// than two characters; a one-letter reason, for example, shows the generic text.
		String show_content = (paramString2 != null && paramString2.length() >= 2) ? paramString2 : mContext.getString(R.string.book_redl_msg_networkerr);
		String show_title = proceedRedl ? mContext.getString(R.string.book_redl_title2) : mContext.getString(R.string.book_redl_title1);
		// The OK button hands the book id and proceedRedl to MarkBookStatusListener.
		new AlertDialog.Builder(this.mContext).setTitle(show_title).setMessage(show_content)
		.setPositiveButton(R.string.ok,  new MarkBookStatusListener(this,paramString1,proceedRedl) )
		.setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this)).show();
	}


	/**
	 * Returns without showing anything when the id is empty, the book is not found or its name is
	 * empty. The message is built by replacing "{0}" in the format string with the book name.
	 */
	final void showConfirmDialog(String bookId) {
		if (bookId == null || bookId.length() <= 0)
			return;

		String tip = null;
		String msg = null;
		Book book = BookItemMng.getInstance(mContext).getBookItem(bookId);
		if (book != null) {
			tip = book.bookName;
		}
		if (tip == null || tip.length() <= 0)
			return;
		msg = mContext.getString(R.string.dl_succ_msg_format).replace("{0}", tip);
		new AlertDialog.Builder(this.mContext)
		.setTitle(R.string.dl_succ)
		.setMessage(msg)
		.setPositiveButton(R.string.ok, new OpenReaderClickListener(this, bookId))
		.setNegativeButton(R.string.cancel, new ConfirmDismissListener(this))
		.show();
		// Set after show(); nothing in this class clears it, so later success messages skip the
		// dialog.
		bShowConfirm = true;
	}


	/**
	 * Drops data, adapters and search state so the next setViewType starts from page 0 with new
	 * adapters. The ListView keeps its current adapter, and isDestroy is not changed.
	 */
	public final void destroy() {
		if(this.bookItemList != null)
			this.bookItemList = null;
		if(this.userItemList != null)
			this.userItemList = null;
		this.pageIndex = 0;
		this.lbtSelected = null;
		this.rbtSelected = null;
		this.midParameter = null;
		this.onlineBookAdapter = null;
		this.userAdapter = null;
	}

	/**
	 * With no completed books it only shows a toast. Otherwise it shows a toast with the count and
	 * hands the list to UpdateAllRunnable on a new thread, so its sleeps do not block the caller.
	 */
	public final void downloadAllSerialUpdateBook() {
		ArrayList updateAllBookList = BookItemMng.getInstance(mContext).getCompletedBooks();
		if (updateAllBookList.size() <= 0) {
			Toast.makeText(mContext,	R.string.book_update_all_msg_none, Toast.LENGTH_LONG).show();
		}
		else {
			// The text is two resource strings around the count; 3 books, for example, gives the
			// first string, then "3", then the second string.
			String msg = this.mContext.getString(R.string.book_update_all_msg_found)
			+ updateAllBookList.size() + this.mContext.getString(R.string.book_update_all_msg_found2);
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			Thread t = new Thread(new UpdateAllRunnable(this,updateAllBookList));
			t.start();
		}
	}

	public final boolean getBookDeleteFlag() {
		return this.bookDeleteFlag;
	}


	public final int getViewType() {
		return this.listViewType;
	}

	/**
	 * For types 1 to 3, a pageId that differs from pageIndex is a scroll load: the page becomes
	 * the whole list when the list is empty, or is appended to the cached adapter with an early
	 * return. A null or equal pageId reloads page 0 only while pageIndex is 0. Types 0 and 103
	 * always reload from BookItemMng.
	 */
	public final void refreshListView(Integer pageId) {
		log.debug("refreshListView,listViewType:" + listViewType + ",pageId:" + pageId);

		switch (this.listViewType) {
		case 1:
			// Example: pageIndex 0, pageId 1 and 20 books loaded. pageIndex becomes 1, page 1 is
			// appended and the adapter notified, and the method returns before the visibility
			// step.
			if( pageId != null && pageId.intValue() != this.pageIndex.intValue()) {
				//scroll refresh
				log.debug("pageIndex:" + this.pageIndex + ",pageId:" + pageId);
				this.pageIndex = pageId;
				if(this.bookItemList == null || this.bookItemList.size() == 0) {
					log.fatal("pageIndex:" + this.pageIndex + ",but list is null!");
					BookListConfig.getInstance(this.mContext);
					this.bookItemList = BookListConfig.loadBookList(midParameter, lbtSelected, rbtSelected, this.pageIndex.intValue());
					
				}
				else {
					//add more data to list
					BookListConfig.getInstance(this.mContext);
					ArrayList pageDataList = BookListConfig.loadBookList(midParameter, lbtSelected, rbtSelected, this.pageIndex.intValue());
					if(pageDataList != null && pageDataList.size() > 0) {
						if(this.onlineBookAdapter == null) {
							log.fatal("onlineBookAdapter is null");
							return;
						}
						for(Iterator it = pageDataList.iterator(); it.hasNext(); ) {
							Book b = (Book)it.next();
							BookItemMng.getInstance(this.mContext).addOnlineBookItem(b);
							this.onlineBookAdapter.addBook(b);
						}
						this.onlineBookAdapter.notifyDataSetChanged();
						return;
					}
					else log.fatal("add null list for page:" + this.pageIndex);
				}
			}
			else {
				// A refresh with no new page reloads only at page 0, so later pages already
				// appended are not dropped.
				if( this.pageIndex.intValue() == 0 ) {
					log.debug("pageIndex is 0, get the first page");
					BookListConfig.getInstance(this.mContext);
					this.bookItemList = BookListConfig.loadBookList(midParameter, lbtSelected, rbtSelected, 0);
				}
				else {
					log.debug("pageIndex is " + this.pageIndex + ", not update any one");
				}
			}
			
			//store in store
			if(this.bookItemList != null && this.bookItemList.size() > 0) {
				for(Iterator it = this.bookItemList.iterator(); it.hasNext(); ) {
					Book b = (Book)it.next();
					BookItemMng.getInstance(this.mContext).addOnlineBookItem(b);
				}
			}
			break;
		// Types 2 and 3 differ only in their loader, getTopUsers or getActivityUsers, and do not
		// register users with BookItemMng.
		case 2:
			if( pageId != null && pageId.intValue() != this.pageIndex.intValue()) {
				//scroll refresh
				log.debug("pageIndex:" + this.pageIndex + ",pageId:" + pageId);
				this.pageIndex = pageId;
				if(this.userItemList == null || this.userItemList.size() == 0) {
					log.fatal("pageIndex:" + this.pageIndex + ",but list is null!");
					UserListManager.getInstance(this.mContext);
					this.userItemList = UserListManager.getTopUsers(rbtSelected, this.pageIndex.intValue());
					
				}
				else {
					//add more data to list
					UserListManager.getInstance(this.mContext);
					ArrayList pageDataList = UserListManager.getTopUsers(rbtSelected, this.pageIndex.intValue());
					if(pageDataList != null && pageDataList.size() > 0) {
						if(this.userAdapter == null) {
							log.fatal("userAdapter is null");
							return;
						}
						for(Iterator it = pageDataList.iterator(); it.hasNext(); ) {
							UserItem b = (UserItem)it.next();
							this.userAdapter.addUser(b);
						}
						this.userAdapter.notifyDataSetChanged();
						return;
					}
					else log.fatal("add null list for page:" + this.pageIndex);
				}
			}
			else {
				if( this.pageIndex.intValue() == 0 ) {
					log.debug("pageIndex is 0, get the first page");
					UserListManager.getInstance(this.mContext);
					this.userItemList = UserListManager.getTopUsers(rbtSelected, 0);
				}
				else {
					log.debug("pageIndex is " + this.pageIndex + ", not update any one");
				}
			}
			break;
		case 3:
			if( pageId != null && pageId.intValue() != this.pageIndex.intValue()) {
				//scroll refresh
				log.debug("pageIndex:" + this.pageIndex + ",pageId:" + pageId);
				this.pageIndex = pageId;
				if(this.userItemList == null || this.userItemList.size() == 0) {
					log.fatal("pageIndex:" + this.pageIndex + ",but list is null!");
					UserListManager.getInstance(this.mContext);
					this.userItemList = UserListManager.getActivityUsers(rbtSelected, this.pageIndex.intValue());
					
				}
				else {
					//add more data to list
					UserListManager.getInstance(this.mContext);
					ArrayList pageDataList = UserListManager.getActivityUsers(rbtSelected, this.pageIndex.intValue());
					if(pageDataList != null && pageDataList.size() > 0) {
						if(this.userAdapter == null) {
							log.fatal("userAdapter is null");
							return;
						}
						for(Iterator it = pageDataList.iterator(); it.hasNext(); ) {
							UserItem b = (UserItem)it.next();
							this.userAdapter.addUser(b);
						}
						this.userAdapter.notifyDataSetChanged();
						return;
					}
					else log.fatal("add null list for page:" + this.pageIndex);
				}
			}
			else {
				if( this.pageIndex.intValue() == 0 ) {
					log.debug("pageIndex is 0, get the first page");
					UserListManager.getInstance(this.mContext);
					this.userItemList = UserListManager.getActivityUsers(rbtSelected, 0);
				}
				else {
					log.debug("pageIndex is " + this.pageIndex + ", not update any one");
				}
			}
			break;
		// Types 0 and 103 load the same items and differ only in adapter and listeners.
		case 0:
			this.bookItemList = BookItemMng.getInstance(this.mContext).getLocalBookItems();
			break;
		case 103:
			this.bookItemList = BookItemMng.getInstance(this.mContext).getLocalBookItems();
			break;
		default:
			// An unknown type clears bookItemList, so the empty view appears unless userItemList
			// still holds entries.
			log.error("unkown listViewType:" + this.listViewType);
			this.bookItemList = null;
		}

		// The empty view is shown only when both lists are null or empty; setViewType clears
		// neither list.
		if( (this.bookItemList == null || this.bookItemList.size() <= 0) && (this.userItemList == null || this.userItemList.size() <= 0) ) {
			this.empty.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.INVISIBLE);
		}
		else {
			this.empty.setVisibility(View.INVISIBLE);
			this.listView.setVisibility(View.VISIBLE);
			ListAdapter adapter = this.listView.getAdapter();
			// Types 0 and 103 reuse the list's adapter when it is of the right class and otherwise
			// install a new one. Types 1 to 3 reuse the cached field adapter.
			switch(this.listViewType) {
			case 0:
				if( adapter != null && adapter instanceof BookStatusAdapter ) {
					((BookStatusAdapter) adapter).setBooks(this.bookItemList);							
				}
				else
					this.listView.setAdapter(new BookStatusAdapter(this.mContext, this.bookItemList,this.downloadCallback));
				break;
			case 1:
				if( this.onlineBookAdapter == null ) {
					log.debug("setAdapter with OnlineBookCellAdapter");
					this.onlineBookAdapter = new BookRankAdapter(this.mContext,this.bookItemList, this.downloadLogoCallback,rbtSelected);
					this.listView.setAdapter(this.onlineBookAdapter);
				}
				else {
					log.trace("onlineBookAdapter is not null, update data with size:" + this.bookItemList.size());
					this.onlineBookAdapter.setBooks(this.bookItemList);
				}
				break;
			case 2:
			case 3:
				if( this.userAdapter == null ) {
					log.debug("setAdapter with userAdapter");
					this.userAdapter = new UserListAdapter3(this.mContext,this.userItemList, this.downloadLogoCallback,rbtSelected);
					this.listView.setAdapter(this.userAdapter);
				}
				else {
					log.trace("userAdapter is not null, update data with size:" + this.userItemList.size());
					this.userAdapter.setUsers(this.userItemList);
				}
				break;
			case 103:
				if( adapter != null && adapter instanceof BookListAdapter2 ) {
					((BookListAdapter2) adapter).setBooks(this.bookItemList);
				}
				else
					this.listView.setAdapter(new BookListAdapter2(this.mContext, this.bookItemList));
				break;

			}

		}

	}

	public final void resetBookDeleteFlag() {
		this.bookDeleteFlag = false;
	}

	/**
	 * Must run before refreshListView, since a refresh with the type still -1 takes the
	 * unknown-type branch. It stores the type and search values, wires the listeners, then posts
	 * message 3 to mHander.
	 */
	public final void setViewType(int viewType,Integer larea, Integer rarea, String extData) {

		this.listViewType = viewType;
		this.lbtSelected = larea;
		this.rbtSelected = rarea;
		this.midParameter = extData;
		isDestroy = false;//not to destroy current instance

		switch (this.listViewType) {
		case 0:
			// For type 0, Booklistener is registered only when some book is still downloading.
			if( BookItemMng.getInstance(this.mContext).hasDownloadingBook() ) {
				if (DlService.getInstance() != null) {
					log.trace("some book is downloading, set download book listener");
					isDestroy = false;
					DlService.getInstance().setListener(this.Booklistener);
				}
				else {
					log.fatal("some book is downloading, but DownloadService instance is null");
				}
			}

			this.empty.setText(R.string.mybook_empty);
			this.listView.setOnItemClickListener(this.localBookListener);
			this.listView.setOnItemLongClickListener(this.itemLongClickListener);
			break;
		case 1:
			this.empty.setText(R.string.nets_load_show_nets);
			this.listView.setOnItemClickListener(this.findBookListener);
			this.listView.setOnItemLongClickListener(this.itemLongClickListener);
			break;
		// Types 2 and 3 change only the click listener, so a long-click listener set for an
		// earlier type stays attached.
		case 2:
		case 3:
			this.empty.setText(R.string.nets_load_show_nets);
			this.listView.setOnItemClickListener(this.findFriendListener);
			break;
		case 103:
			this.empty.setText(R.string.delete_toast_msg);
			this.listView.setOnItemClickListener(this.deleteBookListener);
			// Delete mode removes the long-click menu.
			this.listView.setOnItemLongClickListener(null);
			break;
		}

		// The empty view stays hidden until refreshListView decides which view to show.
		this.empty.setVisibility(View.INVISIBLE);
		this.mHander.sendEmptyMessage(3);
	}
	
	/**
	 * Only the reference changes. Listeners reach the new view on the next setViewType, and the
	 * cached adapters for types 1 to 3 are attached only when refreshListView creates them anew.
	 */
	public final void updateListView(ListView lv) {
		this.listView = lv;
		
	}
}
