/*
 * Shows the details of one online book, chosen by the intent extras "bi" (id) and "bn" (name):
 * labels, a cover image, a list of related books and, at times, an interstitial ad. The book
 * record and the list are read first from a block cache on disk. A missing, unreadable or stale
 * entry sets shouldRefreshBookItem or shouldRefreshBveList, and onServiceConnected then asks m_SH
 * for fresh data. Service replies come back through onServiceCallback as message codes posted to
 * mHander. checkFullAdv uses a counter and a colon-separated setting in shared preferences to pick
 * which ad objects to create.
 */
package com.braranor.read.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adchina.android.ads.api.AdInterstitial;
import com.adchina.android.ads.api.AdInterstitialListener;
import com.baidu.mobads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMInterstitial;
import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdPoster;
import com.braranor.read.BookDetailCloseListener;
import com.braranor.read.BookLogoDownloadCallback2;
import com.braranor.read.BookDetailMessageHandler;
import com.braranor.read.BveFileReadTask;
import com.braranor.read.BookFileReadTask;
import com.braranor.read.BaiduInterstitialAdListener;
import com.braranor.read.MobiSageAdListener2;
import com.braranor.read.BookDetailInterstitialListener;
import com.braranor.read.BookRecClickListener;
import com.braranor.read.BookRatingClickListener;
import com.braranor.read.BookReadingCountClickListener;
import com.braranor.read.AuthorClickListener;
import com.braranor.read.CatalogueItemClickListener;
import com.braranor.read.ChapterListAdapter;
import com.braranor.read.BlockCache;
import com.braranor.read.DownloadCallback;
import com.braranor.read.R;
import com.braranor.read.UrlBuilder;
import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.BookLogoCache;
import com.braranor.read.BookListConfig;
import com.braranor.read.TimeUtil2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.service.DlService;
import com.braranor.read.common.IBkServiceCallback;

import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the listener for m_adChinaItst, so the interstitial callbacks near the end of the
 * class receive that object's load and display events.
 */
public class BookDetailActivity extends BasicActivity implements com.adchina.android.ads.api.AdInterstitialListener 
{
    public static final Logger2 	log = LoggerFactory2.getLogger();

    /**
     * Freshness limit for cached data: an entry saved at time t is refreshed once t + 3600000 ms
     * is at or before now.
     */
    private static final long 	maxTimeForOnlineBookList 	= 3600000l; // 1 hour
    
    /**
     * Message codes posted to mHander: the OK/FAIL pairs come from service replies in
     * onServiceCallback, and the REFRESH codes come from cache reads and downloadBook.
     */
    private static final int      MSG_BVE_OK                                        = 0;
    private static final int      MSG_BVE_FAIL                                      = 1;   
    private static final int      MSG_BOOK_OK                                      = 2;  
    private static final int      MSG_BOOK_FAIL                                     = 3;  
    private static final int MSG_REFRESH_BVE                    =  4;               
    private static final int MSG_REFRESH_BOOK_DETAIL =  5;
    private static final int MSG_REFRESH_BOOK_LOGO =  6;

    /**
     * Application context, set in onCreate and used to start activities and build the adapter.
     */
    public  Context      			mContext;
    private String                mBookId;
    private String                mBookName;
    private ImageView 		llBookLogo;
    private TextView 		tvBookCat;
    private TextView 		tvAuthor;
    private RatingBar 		rbStar;
    private TextView 		tvRec;
    private TextView 		tvRating;
    private TextView 		tvRctHot;
    private TextView 		tvTotalHot;
    private TextView 		tvDl;
    private TextView 		tvReading;
    private TextView 		tvBookDesc;
    public TextView 		bveNotice = null;
    public  AbsListView   listView = null;

    /**
     * Raw list of Book records parsed from the cached list file; it stays null until readBveFile
     * parses data, and the adapter is built over this reference.
     */
    public   List                 bveList = null;
    public 		ChapterListAdapter bveAdapter;
    private LayoutAnimationController controller;	

    public InterstitialAd m_baiduInterAd;
    public MobiSageAdPoster 	m_mobisagePoster;
    private AdInterstitial      m_adChinaItst;
    public IMInterstitial 	m_inMobiItst;
    
    /**
     * Passed to DlService.downloadBatch whenever the cover bitmap is not in BookLogoCache.
     */
    private IBkServiceCallback onlineBookLogoDlCb;
    AdapterView.OnItemClickListener bveListener;

    private IMobiSageAdViewListener mListener;
    /**
     * The listeners get this activity while it is being constructed; mHander has already been
     * built at that point because field initializers run before the constructor body.
     */
    public BookDetailActivity () {
    	mListener = new MobiSageAdListener2(this);
    	bveListener = new CatalogueItemClickListener(this);
    	onlineBookLogoDlCb = new BookLogoDownloadCallback2(BookDetailActivity.this);
    }

    @Override
    public void onServiceCallback(Bundle data)
    {
        super.onServiceCallback(data);

        if(data == null) {
        }
        else
        {
            String action  = data.getString("__action");
            int status     = data.getInt("errcode",0);
            int    taskid  = data.getInt("taskid",-1111);
            if(action.equalsIgnoreCase("ol_bve_list"))
            {
            	if(status != 0) {
            		mHander.sendEmptyMessage(MSG_BVE_FAIL);
            	} else {
            		mHander.sendEmptyMessage(MSG_BVE_OK);
            	}
            }
            else if(action.equalsIgnoreCase("ol_book_detail"))
            {
            	if(status != 0) {
            		mHander.sendEmptyMessage(MSG_BOOK_FAIL);
            	} else {
            		mHander.sendEmptyMessage(MSG_BOOK_OK);
            	}
            }
            else
            {
                log.notice("taskId:" + taskid + "," + action);
            }
        }
    }

    /**
     * Set by readBveFile and readBookFile and read in onServiceConnected and checkBveUpdate; both
     * start false.
     */
    private Boolean  shouldRefreshBveList  = false;
    private Boolean  shouldRefreshBookItem = false;

    
    @Override
    public void onServiceConnected() {
    	super.onServiceConnected();
    	
    	if(shouldRefreshBookItem) {
			m_SH.getBookDetail(mBookId);
		} else {
			checkBveUpdate(true);
		}
    	checkFullAdv();
    }

    /**
     * Runs only when "full_adv_cfg_adv_in_detail_page" is nonzero and TimeUtil2.isExpired accepts
     * it together with the stored "full_adv_time". Example: setting "sage_1_3:ac_2_3" and stored
     * count 4 give count 5; 5 % 3 = 2, so only the "ac" item matches and addAdChinaItstView runs.
     * Several items can match the same count.
     */
    private void checkFullAdv() {
		SharedPreferences sharedPreferences = getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
		String time = sharedPreferences.getString("full_adv_time", null);
		String fullAdvCfgStr;
		int cfg_adv_in_detail_page = sharedPreferences.getInt("full_adv_cfg_adv_in_detail_page", 0);
		if(cfg_adv_in_detail_page == 0) {
			log.info("intervalMin is 0, return");
			return;
		}
		
		log.info("intervalMin is " + cfg_adv_in_detail_page);
		
		try {
			boolean shouldRefreshOnline = TimeUtil2.isExpired(cfg_adv_in_detail_page, time);
			if (shouldRefreshOnline) {
				fullAdvCfgStr = sharedPreferences.getString("full_adv_cfg_str", null);
				// Settings shorter than five characters are rejected before any parsing.
				if(fullAdvCfgStr == null || fullAdvCfgStr.length() < 5) {
					log.notice("invalid fullAdvCfgStr:" + fullAdvCfgStr);
					return;
				}
				String[] items = fullAdvCfgStr.split(":");
				int count = items.length;
				// A setting made only of colons splits into an empty array, because split drops
				// trailing empty strings.
				if(count <= 0) {
					log.fatal("fail to parse full cfg string:" + fullAdvCfgStr);
					return;
				}
				int lastFullAdv = sharedPreferences.getInt("get_last_fulladv_cnt", 0);
				// The count is raised before matching, so the first ad check after a fresh install
				// tests count 1.
				Integer fullAdvCnt = ++lastFullAdv;
				log.debug("fullAdvCnt:" + fullAdvCnt);
				for(int i = 0; i < count; i ++) {
					String item = items[i];
					String[] cfg = item.split("_");
					log.debug("Item length:" + cfg.length + "," + item);
					// Each item must be exactly type_slot_mod. A non-numeric slot or mod, or a mod
					// of 0, throws; the outer catch then ends the whole method, and the time and
					// count are not saved.
					if(cfg.length != 3) {
						log.fatal("Invalid item:" + item);
						continue;
					}
					
					String adType = cfg[0];
					Integer slot = Integer.parseInt(cfg[1]);
					Integer mod = Integer.parseInt(cfg[2]);
					if(slot != fullAdvCnt % mod) {
						continue;
					}
					
					log.debug(slot + " == " + fullAdvCnt + "%" + mod);
					if (adType != null && adType.equals("sage")) {
						createAdSagePoster();
					} else if (adType != null && adType.equals("ac")) {
						addAdChinaItstView();
					} else if (adType != null && adType.equals("im")) {
						addInMobiItstView();
		        	} else if (adType != null && adType.equals("baidu")) {
		        		createBaiduIstView();
		        	}
					
				}
				
                // Saved only after the expiry check passed, even when no item matched. This
                // restarts the wait and keeps the count rising.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("full_adv_time", TimeUtil2.getCurrentDate());
                editor.putInt("get_last_fulladv_cnt", fullAdvCnt);
                editor.commit();
			}	
		} catch (Exception e) {
			log.fatal("ex: " + e);
		}
	}

	/**
	 * When the list is stale, it is requested from the service. Otherwise, and only when
	 * isLocalEmpty is true, the notice shows whether the cached list had any items.
	 */
	private void checkBveUpdate(Boolean isLocalEmpty) {
        if(shouldRefreshBveList) {
        	m_SH.getBveList(mBookId);
        } else {
        	if(isLocalEmpty) {
        		if(bveList != null && bveList.size() > 0) {
        			bveNotice.setText(R.string.book_detail_local_cl);
        		} else {
        			bveNotice.setText(R.string.book_detail_get_cl_failed);
        		}
        	}
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	log.debug("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
    	if(requestCode == REQUEST_CODE_AUTHOR && data != null) {
			mBookId = data.getStringExtra("bi");
			mBookName = data.getStringExtra("bn");
			if(mBookId == null || mBookId.length() <= 0 || mBookName == null){
				log.fatal("bookId or bookName is null");
			} else {
		        TextView tvBookName = (TextView) findViewById(R.id.text_title);
		        tvBookName.setText(mBookName);
		        
		        mBookItem = BookItemMng.getInstance(getApplicationContext()).getOnlineBookItem(mBookId);
		        if(mBookItem  == null){
		        	log.notice("bookItem is null, bookId:" + mBookId + ", get from network");
		        	readBookFile(true);
		        } else {
		        	log.trace("bookId:" + mBookId + ",bookName:" + mBookName);
			        initUiData();
		        }
			}
		}
    }
    
	/**
	 * Request code that onActivityResult matches to accept a new book id and name.
	 */
	public int REQUEST_CODE_AUTHOR = 800;
	
	public  Book         mBookItem;

    private void clear() 
    {
 
    }


	/**
	 * If the book is already in BookItemMng's local set, ChapterLocalActivity opens with the
	 * stored read chapter as a string and fromReader false. Otherwise ChapterOnlineActivity opens
	 * with only the id.
	 */
	public final void bookCatelogue(Book bookItem) {
		log.trace("onclick tvCat," + bookItem.catName + "," + bookItem.bookId);
		
		Book existBook = BookItemMng.getInstance(getApplicationContext()).getBookItem(bookItem.bookId);
		if(existBook != null) {
			Intent intent = new Intent();
	    	intent.putExtra("bi", bookItem.bookId);
	    	intent.putExtra("rdcha", "" + existBook.readChapter);
	    	intent.putExtra("fromReader", false);
	    	intent.setClass(mContext, ChapterLocalActivity.class);
			startActivity(intent);
		} else { //not exist local, go online
			Intent intent = new Intent();
	    	intent.putExtra("bi", bookItem.bookId);
	    	intent.setClass(mContext, ChapterOnlineActivity.class);
			startActivity(intent);
		}
	}

    @Override 
    public void onCreate(Bundle savedInstanceState) 
    {
		log.debug("onCreate");

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent == null) {
        	log.fatal("intent is null");
        	finish();
        	return;
        }
        
        mBookId = intent.getStringExtra("bi");
        mBookName = intent.getStringExtra("bn");
        if(mBookId == null || mBookId.length() <= 0 || mBookName == null){
        	log.fatal("bookId or bookName is null");
        	finish();
        	return;
        }
        
        mContext = getApplicationContext();
        
        setContentView(R.layout.actvt_book_detail);

        TextView tvBookName = (TextView) findViewById(R.id.text_title);
        tvBookName.setText(mBookName);
        
        ImageButton ibClose = (ImageButton) findViewById(R.id.bt_close_dialog);
        ibClose.setOnClickListener(new BookDetailCloseListener(this));
        
        llBookLogo = (ImageView) findViewById(R.id.iv_book_cover);
        tvBookCat = (TextView) findViewById(R.id.tv_book_cat);
        tvAuthor = (TextView) findViewById(R.id.tv_book_author);
        rbStar = (RatingBar) findViewById(R.id.rb_star);
        tvRec = (TextView) findViewById(R.id.tv_rec_with_num);
        tvRating = (TextView) findViewById(R.id.tv_rating_with_num);
        tvRctHot = (TextView) findViewById(R.id.tv_rel_hot);
        tvTotalHot = (TextView) findViewById(R.id.tv_total_hot);
        tvDl = (TextView) findViewById(R.id.tv_dl_count);
        tvReading = (TextView) findViewById(R.id.tv_reading_with_num);
        tvBookDesc = (TextView) findViewById(R.id.tv_book_desc);
        bveNotice = (TextView) findViewById(R.id.tv_chapter);
        listView = (AbsListView) findViewById(R.id.lv_chapter);
        
        // Each row fades in over 50 ms while sliding down from one own-height above over 100 ms.
        // With a delay of 0.5 of the set's 100 ms, each row starts 50 ms after the previous one;
        // the third row starts at 100 ms.
        AnimationSet set = new AnimationSet(true); 
        Animation alpha = new AlphaAnimation(0.0f, 1.0f); 
        alpha.setDuration(50);
        set.addAnimation(alpha); 
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f); 
        translate.setDuration(100); 
        set.addAnimation(translate); 

        controller = new LayoutAnimationController(set, 0.5f); 
        listView.setLayoutAnimation(controller); 

		// An in-memory record shows at once. Otherwise readBookFile(true) fills the UI from the
		// disk cache, or marks the detail for a service request.
		mBookItem = BookItemMng.getInstance(getApplicationContext()).getOnlineBookItem(mBookId);
        if(mBookItem  == null){
        	log.notice("bookItem is null, bookId:" + mBookId + ", get from network");
        	readBookFile(true);
        } else {
        	log.trace("bookId:" + mBookId + ",bookName:" + mBookName);
	        initUiData();
        }
    }
    
	/**
	 * Needs mBookItem non-null and every view bound. It fills the labels, cover, click listeners
	 * and list from the current record, and it can run again when the book changes.
	 */
	public final void initUiData() {
		tvBookCat.setText(mBookItem.catName);
		tvAuthor.setText(mBookItem.bookAuthor);

		tvRec.setText("" + mBookItem.recommendNum + getString(R.string.book_detail_recommend));
		tvRating.setText("" + mBookItem.ratingNum + getString(R.string.book_detail_rate));

		tvRctHot.setText(String.valueOf(mBookItem.recentHotCount));
		tvTotalHot.setText(String.valueOf(mBookItem.totalHotCount));

		tvDl.setText(mBookItem.downloadNum + getString(R.string.book_detail_download));
		tvReading.setText(mBookItem.readCount + getString(R.string.book_detail_reading));

		
		// The stored rating is divided by ten for the star bar, so a stored 40 shows four stars.
		rbStar.setRating(mBookItem.rating/10);
		tvBookDesc.setText(mBookItem.bookDesc);
		
		tvRec.setOnClickListener(new BookRecClickListener(BookDetailActivity.this));
		tvRating.setOnClickListener(new BookRatingClickListener(BookDetailActivity.this));
		tvReading.setOnClickListener(new BookReadingCountClickListener(BookDetailActivity.this));
		
		// getInstance is called with the application context before the static lookup, and its
		// result is not kept.
		BookLogoCache.getInstance(getApplicationContext());
		String coverUrl = mBookItem.bookCover;
		String bookName = mBookItem.bookName;
		Bitmap bitKey = BookLogoCache.loadLogoBitmap(coverUrl);
        // With no cached bitmap, the default cover is shown. A download starts only if the record
        // has a cover URL and DlService is running; refreshLogo repeats this lookup afterwards.
        if(bitKey == null){
        	if(mBookItem.bookCover != null) {
        		log.debug("no local cache for cover:" + mBookItem.bookCover + ",bookName:" + mBookItem.bookName);
        		if (null != DlService.getInstance()) {
        			DlService.getInstance().downloadBatch(mBookItem.bookId, mBookItem.bookCover, onlineBookLogoDlCb);
        		}
        	}
        	llBookLogo.setImageResource(R.drawable.book_cover);
        } else{
       	 	llBookLogo.setImageBitmap(bitKey);
        }

		tvAuthor.setOnClickListener(new AuthorClickListener(BookDetailActivity.this));
		
        // The list file must be parsed before the adapter is built, because the adapter receives
        // the bveList reference as it is then, which may be null.
        readBveFile();
        bveAdapter = new ChapterListAdapter(this, mContext, bveList);
        
        listView.setAdapter(bveAdapter);
        listView.setOnItemClickListener(bveListener); 

        refleshViewData();
	}
    

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context and not an
     * activity.
     */
    public final   void readBook(String bookId) {
    	Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, BookReaderActivity.class);
		intent.putExtra("bi", bookId);
		mContext.startActivity(intent);
    }
    
    
    /**
     * Does nothing, not even the toast, when DlService has no instance. Otherwise it clears the
     * service listener, queues the cover and book download, then posts MSG_REFRESH_BVE.
     */
    public final void downloadBook(String bookId, String coverUrl) {
    	if(DlService.getInstance() != null) {
			Toast.makeText(getApplicationContext(), R.string.toast_dl_success_prompt, Toast.LENGTH_LONG).show();
			DlService.getInstance().setListener((DownloadCallback) null);
	        DlService.getInstance().downloadCoverIfMissing(bookId, coverUrl, null);
	        DlService.getInstance().downloadCoverAsync(bookId, false);
	 		mHander.sendEmptyMessage(MSG_REFRESH_BVE);
		}
    }


	
    @Override
    protected void onDestroy()
    {
        // Ad objects are stopped or destroyed before super.onDestroy. m_baiduInterAd is not
        // released here.
        log.verbose("onDestroy");
        if(m_adChinaItst != null)
			m_adChinaItst.stop();
        
        if(m_inMobiItst != null)
    		m_inMobiItst.destroy();
    	
    	if(m_mobisagePoster != null)
    		m_mobisagePoster.destoryAdView();
        
        super.onDestroy();
    }

	/**
	 * Reads the detail file on a new thread. Views may be touched only from the thread that
	 * created them, so readBookFile(false) hands UI work to mHander through
	 * MSG_REFRESH_BOOK_DETAIL.
	 */
	public final void loadBookData() {     
		new Thread(new BookFileReadTask(this)).start();
    }

	/**
	 * Every failure path sets shouldRefreshBveList. A parsed list marks itself stale if its cache
	 * timestamp is missing (0 or less) or an hour old. An empty list posts MSG_BVE_FAIL; otherwise
	 * each Book is registered with BookItemMng before MSG_REFRESH_BVE. Exceptions are only
	 * printed, and bveList keeps its previous value.
	 */
	public final void readBveFile() 
    {
    	try {
            String fileFullName = UrlBuilder.getBveListFileName(mBookId);
            String dirName = UrlBuilder.getOltDirPath();
            BlockCache fileCache = new BlockCache();
            // cache entries older than 7 days are not used
            if(!fileCache.open(dirName, true, System.currentTimeMillis() - 604800000L)) {
    			log.notice("fail to open:" + dirName);	
    			shouldRefreshBveList = true;
    		} else {
    			byte[] resData = fileCache.get3(fileFullName);
    			if(resData == null) {
    				log.debug(fileFullName + " no data for bve list");
    				
    				shouldRefreshBveList = true;
    			} else {
    				bveList = BookListConfig.parseBookList(resData, null);
    	            //Check whether this list is too old
    	            long lastModified = fileCache.getTimestamp(fileFullName);
    	            if(lastModified <= 0 || (lastModified + BookDetailActivity.maxTimeForOnlineBookList <= System.currentTimeMillis())) {
    	                //need to update
    	                shouldRefreshBveList = true;
    	            } else {
    	                shouldRefreshBveList = false;
    	            }
    	            log.debug("bve list count:" + bveList.size());
    	            if(bveList.size() <= 0) {
    	            	mHander.sendEmptyMessage(MSG_BVE_FAIL);
    	            } else {
    	            	Iterator it = bveList.iterator();
    	            	while(it.hasNext()) {
    	            		Book currBook = (Book)it.next();
    	            		BookItemMng.getInstance(mContext).addOnlineBookItem(currBook);
    	            	}
    	            	mHander.sendEmptyMessage(MSG_REFRESH_BVE);
    	            }
    			}
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Runs the list-file read on a new thread, so readBveFile itself reaches views only through
	 * mHander.
	 */
	public final void loadBveData() {     	
        new Thread(new BveFileReadTask(this)).start();
    }
	
	/**
	 * INVISIBLE, unlike GONE, keeps the list's space in the layout when there are no items.
	 */
	public final void refleshViewData() {
		if(bveList != null && bveList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			setListViewHeightBasedOnChildren();
		} else {
			listView.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * The cache entry must parse to exactly one Book; otherwise the detail is marked for a service
     * request and the UI is left as is. With fromNetwork true the UI is filled directly; otherwise
     * a message is posted. The list is then read and checked, and fromNetwork is passed on as the
     * isLocalEmpty flag.
     */
    public final void readBookFile(Boolean fromNetwork) 
    {
    	try {
            String fileFullName = UrlBuilder.getBookDetailFileName(mBookId);
            String dirName = UrlBuilder.getOltDirPath();
            BlockCache fileCache = new BlockCache();
            // cache entries older than 7 days are not used
            if(!fileCache.open(dirName, true, System.currentTimeMillis() - 604800000L)) {
    			log.notice("fail to open:" + dirName);	
    			shouldRefreshBookItem = true;
    		} else {
    			byte[] resData = fileCache.get3(fileFullName);
    			if(resData == null) {
    				log.debug(fileFullName + " no data for inviate code");
    				shouldRefreshBookItem = true;
    			} else {
    				List tmpList = BookListConfig.parseBookList(resData, null);
    				if(tmpList.size() != 1) {
    					log.notice("illegal book size:" + tmpList.size());
    					shouldRefreshBookItem = true;
    				} else {
    					// The user data stored locally for this book is merged into the record
    					// before it is shown.
    					mBookItem = (Book) tmpList.get(0);
    					BookItemMng.getInstance(mContext).updateLocalBookUserData(mBookItem);
    					if(fromNetwork){
    						initUiData();
    					} else {
    						mHander.sendEmptyMessage(MSG_REFRESH_BOOK_DETAIL);
    					}
    	            	//Check whether the cached book detail is too old
    		            long lastModified = fileCache.getTimestamp(fileFullName);
    		            if(lastModified <= 0 || (lastModified + BookDetailActivity.maxTimeForOnlineBookList <= System.currentTimeMillis())) {
    		                //need to update
    		            	shouldRefreshBookItem = true;
    		            } else {
    		            	shouldRefreshBookItem = false;
    		            }
    		            readBveFile();
    		            checkBveUpdate(fromNetwork);
    				}
    			}
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Measures every row with unspecified size specs, because a 0 spec is UNSPECIFIED. The summed
     * height is set on the list so it shows all rows without scrolling inside its parent. Example:
     * three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124 px. It needs bveAdapter to be
     * set.
     */
    private void setListViewHeightBasedOnChildren() {  
    	        ListAdapter listAdapter = bveAdapter;  
    	        int totalHeight = 0;  
    	        for (int i = 0; i < listAdapter.getCount(); i++) {  
    	            View listItem = listAdapter.getView(i, null, listView);  
    	            listItem.measure(0, 0);  // 计算子项View的宽高
    	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
    	        }  
    	  
    	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
    	        // A divider sits between each pair of rows. Only a ListView has dividers.
    	        params.height = totalHeight + ((listView instanceof ListView
    	                ? ((ListView) listView).getDividerHeight() : 0) * (listAdapter.getCount() - 1));
    	        listView.setLayoutParams(params);  
    	}

	/**
	 * The interstitial callbacks only log, except onReceivedItstAd.
	 */
	@Override
	public void onClickItst() {
		log.info("onClickItst");
		
	}


	@Override
	public void onCloseItst() {
		log.info("onCloseItst");
	}


	@Override
	public void onDisplayItst() {
		log.info("onDisplayItst");
		
	}


	@Override
	public void onFailedToReceiveItstAd() {
		log.info("onFailedToReceiveItstAd");
		
	}


	@Override
	public void onReceivedItstAd() {
		// The ad is shown only once it has loaded, which is why start in addAdChinaItstView does
		// not show it.
		if(m_adChinaItst != null)
			m_adChinaItst.showItst();
		
		log.info("onReceivedItstAd");
		
	}

	 
	 
	 private final String ITST_ID = "YOUR_ADCHINA_ITST_ID";
	 /**
	  * Any previous instance is stopped before it is replaced, so only one of these interstitials
	  * is active at a time.
	  */
	 private void addAdChinaItstView() {
		 if(m_adChinaItst != null) {
			 m_adChinaItst.stop();
			 m_adChinaItst = null;
		 }
		 m_adChinaItst = new AdInterstitial(this, ITST_ID);
		 
		 m_adChinaItst.setAdInterstitialListener(this);
		 m_adChinaItst.start();
	 }
	 private final String INMOBI_ID = "YOUR_INMOBI_APP_ID";
	 private void addInMobiItstView() {
		 if(m_inMobiItst != null) {
			 m_inMobiItst.destroy();
			 m_inMobiItst = null;
		 }
		 // The SDK is initialized, and its logging turned off, before the interstitial object is
		 // created and loaded.
		 InMobi.initialize(this, INMOBI_ID);
		 InMobi.setLogLevel(InMobi.LOG_LEVEL.NONE);
		 m_inMobiItst = new IMInterstitial(this, INMOBI_ID);
		 m_inMobiItst.setIMInterstitialListener(new BookDetailInterstitialListener(this));
		 m_inMobiItst.loadInterstitial();
	 }
	 
	 private final String MOBISAGE_ID = "YOUR_MOBISAGE_ID";
	 /**
	  * Any previous poster view is destroyed before a new one is created with mListener. No load
	  * call is made here.
	  */
	 private void createAdSagePoster() {
		 if(m_mobisagePoster != null) {
			 m_mobisagePoster.destoryAdView();
			 m_mobisagePoster = null;
		 }
		 m_mobisagePoster = new MobiSageAdPoster(this, "YOUR_MOBISAGE_POSTER_ID");
		 m_mobisagePoster.setMobiSageAdViewListener(mListener);
	 }
	 
	 /**
	  * The old reference is simply dropped before a new ad is created, given its listener and
	  * loaded.
	  */
	 private void createBaiduIstView() {
		 if(m_baiduInterAd != null) {
			 m_baiduInterAd = null;
		 }
		 m_baiduInterAd = new InterstitialAd(this);

		// Set the interstitial ad listener
		m_baiduInterAd.setListener(new BaiduInterstitialAdListener(this));
		
		// Load an interstitial ad request
		m_baiduInterAd.loadAd();
	}
	
	// All Handlers       
	public Handler  mHander = new BookDetailMessageHandler(BookDetailActivity.this);
	
	/**
	 * Repeats initUiData's cover lookup, so it needs mBookItem and llBookLogo set. If the bitmap
	 * is still missing, another download is requested.
	 */
	public final void refreshLogo() {
		BookLogoCache.getInstance(getApplicationContext());
		String coverUrl = mBookItem.bookCover;
		String bookName = mBookItem.bookName;
		Bitmap bitKey = BookLogoCache.loadLogoBitmap(coverUrl);
        if(bitKey == null){
        	if(mBookItem.bookCover != null) {
        		log.debug("no local cache for cover:" + mBookItem.bookCover + ",bookName:" + mBookItem.bookName);
        		if (null != DlService.getInstance()) {
        			DlService.getInstance().downloadBatch(mBookItem.bookId, mBookItem.bookCover, onlineBookLogoDlCb);
        		}
        	}
        	llBookLogo.setImageResource(R.drawable.book_cover);
        } else{
       	 	llBookLogo.setImageBitmap(bitKey);
        }
	}

}
