/*
 * Shows one item, chosen by the "Fun_ID" intent extra, with a list of related items below it, and
 * may open a full-screen InMobi interstitial. onCreate looks the item up in BookItemManager; if it
 * is there, setupAdapter builds the list from the file cache, otherwise hasLocalData is set so
 * that onServiceConnected asks the service for the item's detail first. Service replies reach
 * onServiceCallback, which only posts numbered messages to the FunDetailHandler. bookList,
 * adapter, listView and the loadFailed and hasLocalData flags are the state carried between these
 * steps. The public static methods at the bottom take the activity as an argument and expose its
 * fields and private steps to other classes.
 */
package com.braranor.fun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.TextView;

import com.adchina.android.ads.api.AdInterstitialListener;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMInterstitial;
import com.mobisage.android.MobiSageAdPoster;
import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.BookDetailLoader;
import com.braranor.read.BookItem;
import com.braranor.read.BookItemManager;
import com.braranor.read.BookListAdapter;
import com.braranor.read.BookListLoader;
import com.braranor.read.DateUtils;
import com.braranor.read.DownloadLogoCallback;
import com.braranor.read.FileCache;
import com.braranor.read.FinishClickListener3;
import com.braranor.read.FunDetailHandler;
import com.braranor.read.FunItemClickListener;
import com.braranor.read.FunListManager;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.InMobiInterstitialListener2;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.MobiSageAdListener3;

import java.util.Iterator;
import java.util.List;

public class FunDetailActivity extends BasicActivity implements AdInterstitialListener {
   private static final Logger logger = LoggerFactory.getLogger();
    private LayoutAnimationController animationController;
    private Context context;

    private String funId;
    private IMInterstitial interstitial; // in mobi

     private int delayMs = 800;//default delay
    
    private AbsListView listView = null;
    private List bookList = null;
    private TextView emptyView = null;
    
    /**
     * Set true when the cached related list could not be opened, was empty of data, failed to
     * parse or is older than one hour; onServiceConnected then asks the service for a fresh list.
     */
    private Boolean loadFailed = false;
    /**
     * True when BookItemManager held no item for funId; onServiceConnected then requests the
     * item's detail before anything else.
     */
    private Boolean hasLocalData = false;
    
    private BookListAdapter adapter;
    private BookItem bookItem;    
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Receives the numbered messages posted by onServiceCallback, loadBookList and
     * loadFromNetwork.
     */
    public Handler handler;

    public FunDetailActivity() {
        // only the item click listener and the handler are kept
        new MobiSageAdListener3(this);
        itemClickListener = new FunItemClickListener(this);
        new DownloadLogoCallback(this);
        // The constructor runs before onCreate, so the handler already exists when loadBookList
        // posts to it during onCreate.
        handler = new FunDetailHandler(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.infoIfEnabled("onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            logger.errorIfEnabled("intent is null");
            finish();
            return;
        }
        
        funId = intent.getStringExtra("Fun_ID");
        // An empty id is treated like a missing one, because every cache path and service request
        // below is keyed on funId.
        if (funId == null || funId.length() <= 0) {
            logger.errorIfEnabled("funId is null");
            finish();
            return;
        }
        
        // The application context, not the activity, is what the adapter and BookItemManager
        // receive.
        context = getApplicationContext();
        setContentView(R.layout.fun_detail_activity);
        ImageButton ib = (ImageButton) findViewById(R.id.btnBack);
        ib.setOnClickListener(new FinishClickListener3(this));
        listView = (AbsListView) findViewById(R.id.id_my_fun_rating_lv);
        emptyView = (TextView) findViewById(R.id.emptyView);
        
        // Rows fade in over 50 ms while sliding down from one row height above; the 0.5 delay
        // offsets each row by half of the set's 100 ms, so each row starts 50 ms after the one
        // before it.
        AnimationSet set = new AnimationSet(true);   
        Animation animation = new AlphaAnimation(0.0f, 1.0f);   
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);       
        animationController = new LayoutAnimationController(set, 0.5f);
        listView.setLayoutAnimation(animationController);
        
        
        BookItemManager bim = BookItemManager.getInstance(getApplicationContext());
        // The list is built here only when BookItemManager already holds the item under this id.
        // Otherwise the item's detail is fetched once the service is connected (loadFromNetwork).
        bookItem = bim.getOnlineBook(funId);
        if (bookItem == null) {
            logger.warnIfEnabled("bookItem is null, bookId:" + funId + ", get from network");
            // No list is built on this path; the list view keeps no adapter until the detail has
            // arrived and the handler takes over.
            hasLocalData = Boolean.valueOf(true);
        } else {
            logger.debug("bookId:" + funId);
            setupAdapter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.infoIfEnabled("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        
        int delayMs = 0;
        switch (requestCode) {
       
            default:
                delayMs = this.delayMs;
                break;
        }
    } 
    
    @Override
    protected final void onServiceConnected() { 
        super.onServiceConnected();
        if (isFinishing()) {
            return;
        }

        if (App.debugMode) {
            logger.infoIfEnabled("onServiceConnected");
        }

        if (hasLocalData) {
            helper.getBookDetail(funId);
        } else if (loadFailed) {
            helper.getBveList(funId);
        } else {
            // A non-empty cached list means nothing newer is expected, so the text differs from
            // the no-data case.
            if (bookList != null && bookList.size() > 0) {
                emptyView.setText(R.string.ol_server_no_new_data);
            } else {
                emptyView.setText(R.string.ol_server_no_data_msg);
            }
        }
        
        // just trigger, no depend on the result
        triggerFullAdv();
    }
    
    @Override
    protected final void onServiceCallback(final Bundle param) {       
        super.onServiceCallback(param);
        
        if (App.debugMode) {
            logger.debug("onServiceCallback");
        }

        if (param != null) {
            String action = param.getString("__action");
            int errCode = param.getInt("errcode", 0);
            
            if (App.debugMode) {
                logger.debug("action: " + action + ", errCode: " + errCode +
                        ", param: " + param);
            }
            
            int taskId = param.getInt("taskid", -1111);
            
            if (action.equalsIgnoreCase("ol_bve_list")) {
                if (errCode != 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else if (action.equalsIgnoreCase("ol_book_detail")) {
                if (errCode != 0) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                logger.warnIfEnabled("taskId:" + taskId + "," + action);
            }
        }
    }

    
    @Override
    protected void onDestroy() {
        logger.verbose("onDestroy");
        
        // interstitial stays null unless triggerFullAdv reached a valid config item.
        if (interstitial != null) {
            interstitial.destroy();
        }
        
        super.onDestroy();
    }
    
    /**
     * Sizes the list to show every row at once: each row is inflated by the adapter and measured
     * with a zero spec, which is UNSPECIFIED, and the heights are summed. For example, three rows
     * of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. A null or empty list is hidden
     * instead.
     */
    private void updateListHeight() {
        if (bookList == null || bookList.size() <= 0) {
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) { 
                View listItem = adapter.getView(i, null, listView); 
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight(); 
            } 
            ViewGroup.LayoutParams params = listView.getLayoutParams(); 
            // A divider sits between each pair of rows. Only a ListView has dividers.
            params.height = totalHeight + ((listView instanceof ListView
                    ? ((ListView) listView).getDividerHeight() : 0) * (adapter.getCount() - 1));
            
            listView.setLayoutParams(params); 
        }
    }
    

    /**
     * Starts an interstitial load at most once per configured interval. An interval of 0 in the
     * preferences turns this off. When DateUtils.isExpired reports that intervalMin has passed
     * since the stored "full_adv_time", the config string is split on ':' into items. Each item
     * must split on '_' into exactly three parts, and the second and third must parse as integers.
     * Any exception, such as a non-numeric part, skips the rest, including the timestamp update,
     * so the next call tries again.
     */
    private void triggerFullAdv() {
        SharedPreferences sp = getSharedPreferences("serial_prefs", MODE_PRIVATE);
        String fulladv_time = sp.getString("full_adv_time", null);
        int intervalMin = sp.getInt("full_adv_cfg_adv_in_detail_page", 0);
        if (intervalMin == 0) {
            logger.info("intervalMin is 0, return");
            return;
        } else {
            logger.info("intervalMin is " + intervalMin);
        }
        try {
            if (DateUtils.isExpired(intervalMin, fulladv_time)) {
            
                String tempStr = sp.getString("full_adv_cfg_str", null);
                // Strings shorter than five characters are rejected before any parsing.
                if (tempStr == null || tempStr.length() < 5) {
                    logger.warnIfEnabled("invalid fullAdvCfgStr:" + tempStr);
                    return;
                }
                String[] items = tempStr.split(":");
                int count = items.length;
                if (count <= 0) {
                    logger.errorIfEnabled("fail to parse full cfg string:" + tempStr);
                    return;
                }
                // The counter is incremented and stored once per pass that reaches this point,
                // even if no item turns out to be valid.
                Integer fullAdvCnt = sp.getInt("get_last_fulladv_cnt", 0);
                fullAdvCnt++;
                logger.infoIfEnabled("fullAdvCnt:" + fullAdvCnt);
                for (int i = 0; i < items.length; ++i) {
                    String tempStr2 = items[i];
                    String[] subItem = tempStr2.split("_");
                    logger.infoIfEnabled("Item length:" + subItem.length + "," + tempStr2);
                    if (subItem.length != 3) {
                        logger.errorIfEnabled("Invalid item:" + tempStr2);
                    } else {
                        Integer pos = Integer.parseInt(subItem[1]);
                        Integer archor = Integer.parseInt(subItem[2]);
                        // destroy first
                        if (interstitial != null) {
                            interstitial.destroy();
                            interstitial = null;
                        }
                        InMobi.initialize(FunDetailActivity.this, "YOUR_INMOBI_APP_ID");
                        InMobi.setLogLevel(InMobi.LOG_LEVEL.NONE);
                        interstitial = new IMInterstitial(this, "YOUR_INMOBI_APP_ID");
                        interstitial.setIMInterstitialListener(new InMobiInterstitialListener2(
                                FunDetailActivity.this));
                        interstitial.loadInterstitial();
                    }
                }
                // The time and the counter are written only after the loop finishes, so an expired
                // interval with a rejected config string leaves the old timestamp in place.
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("full_adv_time", DateUtils.currentTimeString());
                edit.putInt("get_last_fulladv_cnt", fullAdvCnt);
                edit.commit();
            }
        } catch (Exception e) {
            logger.errorIfEnabled("ex: " + e);
        }
    }
    
    /**
     * loadBookList must run first, because the adapter is given bookList as it stands, which is
     * still null if the cache could not be read. updateListHeight then hides the list in that
     * case.
     */
    private void setupAdapter() {
        loadBookList();
        adapter = new BookListAdapter(this, context, bookList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        updateListHeight(); 
      }
    
    
    /**
     * Reads the related list from the file cache and registers each item with BookItemManager. The
     * open call is passed a timestamp 604800000 ms (seven days) back. A cache file written less
     * than 3600000 ms (one hour) ago counts as fresh: a file written 30 minutes ago leaves
     * loadFailed false, while one written two hours ago, or with an unknown time, sets it so the
     * service refetches on connect. A stale list is still parsed and shown.
     */
    private void loadBookList() {
        try {
            String bveListFile = FunUrlBuilder.getBveListFilePath(funId);
            String olDir = FunUrlBuilder.getOltDirectory();
            
            FileCache fc = new FileCache();
            // parse list and show it
            // check time
            if (!fc.open(olDir, true, System.currentTimeMillis() - 604800000L)) {
                logger.warnIfEnabled("fail to open:" + olDir);
                loadFailed = true;
                return;                
            }

            byte[] buff = fc.get2(bveListFile);
            if (buff == null) {
                logger.infoIfEnabled(bveListFile + " no data for bve list");
                loadFailed = true;
                return;                
            }
            
            bookList = FunListManager.parseFunList(buff, null);
            long time = fc.getTime(bveListFile);
            if (time <= 0 || (time + 3600000L) <= System.currentTimeMillis()) {
                // reload it
                loadFailed = true;
            } else {
                loadFailed = false;
            }

            logger.infoIfEnabled("bve list count:" + bookList.size());
            
            // An empty list posts message 1 and registers nothing; a non-empty one posts message 4
            // after every item has been added.
            if (bookList.size() <= 0) {
                // notify handler no data
                handler.sendEmptyMessage(1);
                return;
            }
            for (Iterator iterator = bookList.iterator(); iterator.hasNext();) {
               BookItem  book= (BookItem) iterator.next();
                BookItemManager.getInstance(context).addOnlineBook(book);

            }

            handler.sendEmptyMessage(4);         
        } catch (Exception e) {
            e.printStackTrace();
            loadFailed = true;
        }
    }

    private static void logNotImplemented() {
        logger.errorIfEnabled("FIX ME");
    }


    // ad china's stuff
    @Override
    public void onFailedToReceiveItstAd() {
        logger.info("onFailedToReceiveItstAd"); 
    }

    @Override
    public void onReceivedItstAd() {
        logger.info("onReceivedItstAd");
    }

    @Override
    public void onDisplayItst() {
        logger.info("onDisplayItst"); 
    }

    @Override
    public void onCloseItst() {
        logger.info("onCloseItst"); 
    }

    @Override
    public void onClickItst() {
        logger.info("onClickItst"); 
    }

    public static MobiSageAdPoster getAdPoster(FunDetailActivity activity) {
        return null;
    }

    public static void onCategoryClick(FunDetailActivity activity, BookItem item) {
        logger.debug("onclick tvCat," + item.category + "," + (String) null);
    }

    /**
     * Reads the item's detail that the service cached, registers it, builds the list and asks for
     * the related items.
     */
    public static void loadFromNetwork(FunDetailActivity activity, Boolean force) {
        // Nothing is posted when the cache directory cannot be opened.
        FileCache fc = new FileCache();
        if (!fc.open(FunUrlBuilder.getOltDirectory(), true, System.currentTimeMillis() - 604800000L)) {
            return;
        }
        List items = FunListManager.parseFunList(fc.get2(FunUrlBuilder.getBookDetailPath(activity.funId)), null);
        // Exactly one item is expected in the detail file; any other count posts message 3.
        if (items.size() != 1) {
            logger.warnIfEnabled("illegal item size:" + items.size());
            activity.handler.sendEmptyMessage(3);
            return;
        }
        activity.bookItem = (BookItem) items.get(0);
        BookItemManager.getInstance(activity.context).addOnlineBook(activity.bookItem);
        // Message 5 is posted before the list request, so the handler has the item before any
        // "ol_bve_list" reply can arrive.
        activity.handler.sendEmptyMessage(5);
        activity.helper.getBveList(activity.funId);
    }

    public static IMInterstitial getInterstitial(FunDetailActivity activity) {
        return activity.interstitial;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static AbsListView getListView(FunDetailActivity activity) {
        return activity.listView;
    }

    public static List getBookList(FunDetailActivity activity) {
        return activity.bookList;
    }

    public static Context getAppContext(FunDetailActivity activity) {
        return activity.context;
    }

    public static TextView getEmptyView(FunDetailActivity activity) {
        return activity.emptyView;
    }

    public static void startBookListLoader(FunDetailActivity activity) {
        // Each call starts a separate thread running a BookListLoader with this activity.
        new Thread(new BookListLoader(activity)).start();
    }

    public static void startBookDetailLoader(FunDetailActivity activity) {
        // Each call starts a separate thread running a BookDetailLoader with this activity.
        new Thread(new BookDetailLoader(activity)).start();
    }

    public static BookListAdapter getAdapter(FunDetailActivity activity) {
        return activity.adapter;
    }

    public static void refreshListHeight(FunDetailActivity activity) {
        activity.updateListHeight();
    }

    public static void initAdapter(FunDetailActivity activity) {
        activity.setupAdapter();
    }

    public static void reloadBookList(FunDetailActivity activity) {
        activity.loadBookList();
    }

}
