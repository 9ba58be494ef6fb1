/*
 * Shows, for one book, a tabbed list of users (rating, recommendation, read and buy tabs), filled
 * first from a local block cache and then refreshed from the service. onCreate takes the book id,
 * name, cover and starting tab from the intent, reads the cache for the current tab into userList
 * and asks m_SH for a new list when the cache is stale and the service is connected. Tab clicks go
 * through switchTabView, which repeats the cache read, adapter update and refresh check for the
 * new tab. The right button changes with the tab and, on the read tab, with the book's shelf
 * status; downloadBook and readBook act on it. Service results arrive as messages posted to
 * mHander, and checkUserIcon throttles repeated icon downloads through onlineDlLogoMap.
 */
package com.braranor.read.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.read.R;
import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.UserBackClickListener;
import com.braranor.read.UserMessageHandler;
import com.braranor.read.UserDataLoader;
import com.braranor.read.UserRightBtnClickListener;
import com.braranor.read.UserRatingTabClickListener;
import com.braranor.read.UserRecTabClickListener;
import com.braranor.read.UserBuyTabClickListener;
import com.braranor.read.UserReadTabClickListener;
import com.braranor.read.UserServiceCallback;
import com.braranor.read.UserLogoDownloadCallback;
import com.braranor.read.UserItemClickListener2;
import com.braranor.read.UserLogoRetryRecord;
import com.braranor.read.UserListAdapter3;
import com.braranor.read.BookCallback2;
import com.braranor.read.BlockCache;
import com.braranor.read.DownloadCallback;
import com.braranor.read.UserListManager;
import com.braranor.read.UrlBuilder;
import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.service.DlService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookUserActivity extends BasicActivity {

    public static final Logger2 log = LoggerFactory2.getLogger();

    /**
     * Tab indexes kept in currentTab and passed to UrlBuilder and m_SH when reading or requesting
     * a list.
     */
    public static final int TAB_RATING = 0;
    public static final int TAB_REC = 1;
    public static final int TAB_READ = 2;
    public static final int TAB_BUY = 3;

    public Context mContext;
    public String mBookId;
    private String mBookName;
    /**
     * Defaults to TAB_READ when the intent carries no "rs" extra.
     */
    public int currentTab = TAB_READ;

    /**
     * Taken from the "bc" extra in onCreate.
     */
    public String mCoverName;
    private LinearLayout llTabRating;
    private LinearLayout llTabRec;
    private LinearLayout llTabRead;
    private LinearLayout llTabBuy;

    private TextView tvTabRating;
    private TextView tvTabRec;
    private TextView tvTabRead;
    private TextView tvTabBuy;

    public AbsListView listView = null;
    private TextView itemEmpty = null;
    private TextView rightBtn = null;

    public UserListAdapter3 userAdapter;
    /**
     * Replaced on every cache read; set to null when the current tab has no cache entry.
     */
    public List userList = null;

    /**
     * 3,600,000 ms; a cached list whose timestamp is this old or older is refreshed.
     */
    private static final long maxTimeForList = 60*60*1000*1; //1 hour
    /**
     * Set by readUserFile, cleared by switchTabView and by checkUserUpdate when it sends a
     * request.
     */
    private Boolean shouldRefresh = false;
    /**
     * Set only in onServiceConnected; until then checkUserUpdate sends nothing.
     */
    private Boolean serviceIsConnect = false;

    /**
     * What codes are posted to mHander: results of the list request, a redraw after a cache load,
     * and a right-button update after a download starts.
     */
    private static final int MSG_OK = 0;
    private static final int MSG_FAIL = 1;
    private static final int MSG_REFRESH_USER_LIST = 2;
    private static final int MSG_REFRESH_RIGHT_BTN = 3;

    public IBkServiceCallback userIconDlCb = new UserServiceCallback(this);
    BookCallback2 downloadLogoCallback = new UserLogoDownloadCallback(this);
    AdapterView.OnItemClickListener bookListener = new UserItemClickListener2(this);
    public Handler mHander = new UserMessageHandler(this);

    /**
     * Maps an icon file name to its UserLogoRetryRecord; created on the first checkUserIcon call
     * and emptied in onDestroy.
     */
    private Map onlineDlLogoMap;

    /**
     * Starts an icon download unless the same icon has been tried more than three times or was
     * last tried less than 10 s ago. A record is stored only when a download starts, and nothing
     * happens when DlService has no instance.
     */
    public final void checkUserIcon(String userId, String logoUrl, IBkServiceCallback callback) {
        if (DlService.getInstance() != null) {
            if (onlineDlLogoMap == null) {
                onlineDlLogoMap = new HashMap();
            }
            String iconName = UrlBuilder.getUserIconFileName(userId, logoUrl);
            UserLogoRetryRecord rs = (UserLogoRetryRecord) onlineDlLogoMap.get(iconName);
            if (rs == null) {
                rs = new UserLogoRetryRecord(this, null);
            }
            long nowTime = System.currentTimeMillis();
            // Example: tryCount 2 with lastTime 4 s ago is skipped by the 10 s gap; the same
            // record 11 s later passes and becomes tryCount 3.
            if (rs.tryCount > 3 || rs.lastTime + 10000> nowTime) {
                log.debug("Not to download the same online icon:" + iconName + " too much time, tryCount:" + rs.tryCount + ",lastTime:" + rs.lastTime + ",nowTime:" + nowTime);
            } else {
                rs.tryCount++;
                rs.lastTime = System.currentTimeMillis();
                onlineDlLogoMap.put(iconName, rs);
                DlService.getInstance().downloadChapters(userId, logoUrl, callback);
            }
        }
    }

    private void clear() {
        if (onlineDlLogoMap != null) {
            onlineDlLogoMap.clear();
        }
    }

    /**
     * Requests the current tab's list only when the service is connected and the last cache read
     * marked it stale; unlike the rating screen there is no forced path.
     */
    private void checkUserUpdate() {
        if (serviceIsConnect && shouldRefresh) {
            // Cleared before the request so a repeated call does not send it twice.
            shouldRefresh = false;
            itemEmpty.setVisibility(View.VISIBLE);
            itemEmpty.setText(R.string.load_common);
            m_SH.getBookUserList(mBookId, currentTab);
        }
    }

    /**
     * Starts a new thread running UserDataLoader with this activity, off the UI thread.
     */
    public final void loadUserData() {
        Thread t = new Thread(new UserDataLoader(this));
        t.start();
    }

    /**
     * Does nothing when DlService has no instance; otherwise shows a toast, drops the service
     * listener, starts the two cover downloads and posts a message so the right button is redrawn.
     */
    public final void downloadBook(String mBookID, String mBookName) {
        if (DlService.getInstance() != null) {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.add_book_bookshelf_count_tip, Toast.LENGTH_LONG);
            toast.show();
            DlService.getInstance().setListener((DownloadCallback) null);
            DlService.getInstance().downloadCoverIfMissing(mBookID,mBookName,null);
            DlService.getInstance().downloadCoverAsync(mBookID, false);

            mHander.sendEmptyMessage(MSG_REFRESH_RIGHT_BTN);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context, not from this activity.
     */
    public final void readBook(String bookId) {
        Intent intent=new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, BookReaderActivity.class);
        intent.putExtra("bi", bookId);
        mContext.startActivity(intent);
    }

    /**
     * Loads the cached list for mBookId and currentTab into userList and sets shouldRefresh. Any
     * exception is printed and sets shouldRefresh.
     */
    public final void readUserFile() {
        try {
            String fname = UrlBuilder.getUserListFileName(mBookId, currentTab);
            String folder = UrlBuilder.getOltDirPath();
            BlockCache fc = new BlockCache();
            // The third argument is a cutoff seven days before now (604,800,000 ms, which still
            // fits in an int).
            if (!fc.open(folder, true, System.currentTimeMillis() - 7*24*3600*1000)) {
                log.notice("fail to open:" + folder);
                shouldRefresh = true;
            } else {
                byte[] bs = fc.get3(fname);
                if (bs == null) {
                    log.debug(fname + " no data for user list");
                    // Nulling the list keeps a previous tab's users from staying on screen for a
                    // tab with no cache entry.
                    userList = null;
                    shouldRefresh = true;
                } else {
                    userList = UserListManager.parseUsers(bs, null);
                    long lastModified = fc.getTimestamp(fname);
                    // Example: an entry saved 2 h ago gives 7,200,000 ms elapsed, past the
                    // 3,600,000 ms limit, so it is refreshed; a timestamp of zero or less always
                    // counts as stale.
                    if (lastModified <= 0 || (lastModified + maxTimeForList) <= System.currentTimeMillis()) {
                        shouldRefresh = true;
                    } else {
                        // reset if we believe data are recent enough
                        shouldRefresh = false;
                    }

                    log.debug("user fan list count:" + userList.size());
                    // Posted only after userList is assigned, so the handler sees the new list.
                    mHander.sendEmptyMessage(MSG_REFRESH_USER_LIST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // userList may already hold the parsed list if the failure came afterwards.
            shouldRefresh = true;
        }
    }

    /**
     * Shows the no-reader text and hides the list when userList is null or empty; the same text is
     * used on every tab.
     */
    public final void refleshUserData() {
        if (userList == null || userList.size() <=0) {
            itemEmpty.setVisibility(View.VISIBLE);
            itemEmpty.setText(R.string.label_no_reader);

            listView.setVisibility(View.INVISIBLE);
        } else {
            itemEmpty.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the four tab labels and layouts, styles the current tab and attaches the click
     * listeners. It must run before setBtnTextColor, which uses these fields, so tab clicks only
     * work after it.
     */
    private void initSelectedTab() {
        tvTabRating = (TextView) findViewById(R.id.tv_tab_rating);
        tvTabRec = (TextView) findViewById(R.id.tv_tab_rec);
        tvTabBuy = (TextView) findViewById(R.id.tv_tab_buy);
        tvTabRead = (TextView) findViewById(R.id.tv_tab_read);

        llTabRating = (LinearLayout) findViewById(R.id.ll_tab_rating);
        llTabRec = (LinearLayout) findViewById(R.id.ll_tab_rec);
        llTabBuy = (LinearLayout) findViewById(R.id.ll_tab_buy);
        llTabRead = (LinearLayout) findViewById(R.id.ll_tab_read);

        setBtnTextColor(currentTab);

        llTabRating.setOnClickListener(new UserRatingTabClickListener(this));
        llTabRec.setOnClickListener(new UserRecTabClickListener(this));
        llTabBuy.setOnClickListener(new UserBuyTabClickListener(this));
        llTabRead.setOnClickListener(new UserReadTabClickListener(this));
    }

    /**
     * Each known tab value gives one label a white text and its own shadow and one layout the
     * selected background, and gives the other three the plain colours and no background; other
     * values change nothing.
     */
    private void setBtnTextColor(int currentNetStatus) {
        switch (currentNetStatus) {
            case TAB_RATING:
                tvTabRating.setTextColor(Color.WHITE);
                tvTabRec.setTextColor(0xff3d5165);
                tvTabBuy.setTextColor(0xff3d5165);
                tvTabRead.setTextColor(0xff3d5165);

                tvTabRating.setShadowLayer(1, 1, 1, 0xff455f72);
                tvTabRec.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabBuy.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabRead.setShadowLayer(1, 1, 1, 0xffffffff);

                llTabRating.setBackgroundResource(R.drawable.book_tab_1);
                llTabRec.setBackgroundDrawable(null);
                llTabBuy.setBackgroundDrawable(null);
                llTabRead.setBackgroundDrawable(null);
                break;
            case TAB_REC:
                tvTabRec.setTextColor(Color.WHITE);
                tvTabRating.setTextColor(0xff3d5165);
                tvTabBuy.setTextColor(0xff3d5165);
                tvTabRead.setTextColor(0xff3d5165);

                tvTabRec.setShadowLayer(1, 1, 1, 0xff455f72);
                tvTabRating.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabBuy.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabRead.setShadowLayer(1, 1, 1, 0xffffffff);
                llTabRec.setBackgroundResource(R.drawable.book_tab_1);
                llTabRating.setBackgroundDrawable(null);
                llTabBuy.setBackgroundDrawable(null);
                llTabRead.setBackgroundDrawable(null);
                break;
            case TAB_READ:
                tvTabBuy.setTextColor(Color.WHITE);
                tvTabRating.setTextColor(0xff3d5165);
                tvTabRec.setTextColor(0xff3d5165);
                tvTabRead.setTextColor(0xff3d5165);

                tvTabBuy.setShadowLayer(1, 1, 1, 0xff455f72);
                tvTabRating.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabRec.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabRead.setShadowLayer(1, 1, 1, 0xffffffff);
                llTabBuy.setBackgroundResource(R.drawable.book_tab_1);
                llTabRating.setBackgroundDrawable(null);
                llTabRec.setBackgroundDrawable(null);
                llTabRead.setBackgroundDrawable(null);
                break;
            case TAB_BUY:
                tvTabRead.setTextColor(Color.WHITE);
                tvTabRating.setTextColor(0xff3d5165);
                tvTabBuy.setTextColor(0xff3d5165);
                tvTabRec.setTextColor(0xff3d5165);

                tvTabRead.setShadowLayer(1, 1, 1, 0xff455f72);
                tvTabRating.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabBuy.setShadowLayer(1, 1, 1, 0xffffffff);
                tvTabRec.setShadowLayer(1, 1, 1, 0xffffffff);
                llTabRead.setBackgroundResource(R.drawable.book_tab_1);
                llTabRating.setBackgroundDrawable(null);
                llTabBuy.setBackgroundDrawable(null);
                llTabRec.setBackgroundDrawable(null);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing shouldRefresh first means only the new tab's cache read decides whether to request.
     */
    public final void switchTabView(int id) {
        shouldRefresh = false;

        currentTab = id;
        setBtnTextColor(currentTab);

        // The cache is read on the calling thread, and its result is handed to the adapter before
        // the refresh check so stale data shows while the request runs.
        this.readUserFile();
        userAdapter.setUsers(userList);
        checkUserUpdate();

        this.setRightBtn();
    }

    /**
     * Sets the button label for the current tab and hides it on the buy tab; an unknown tab leaves
     * it visible with its old text.
     */
    public final void setRightBtn() {

        rightBtn.setVisibility(View.VISIBLE);
        switch (currentTab) {
            case TAB_RATING:
                rightBtn.setText(R.string.label_post_rating);
                break;
            case TAB_REC:
                rightBtn.setText(R.string.label_post_recomment);
                break;
            case TAB_READ:
                // The book's status comes from BookItemMng, so this label stays current only if it
                // is redrawn after a download, as downloadBook's message requests.
                Book book = BookItemMng.getInstance(mContext).getBookItem(mBookId);

                // A book missing from the shelf is treated like status 5; status 4 shows it as
                // downloaded (a click reads it), and any other status as still downloading.
                if (book == null || book.bookStatus == 5) {
                    rightBtn.setText(R.string.label_addto_shelf);
                } else if (book.bookStatus == 4) {
                    rightBtn.setText(R.string.label_downloaded);
                } else {
                    rightBtn.setText(R.string.downloading_text);
                }
                break;
            case TAB_BUY:
                rightBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent == null) {
            log.fatal("intent is null");
            this.finish();
        }
        mBookId = intent.getStringExtra("bi");
        mBookName =  intent.getStringExtra("bn");
        mCoverName = intent.getStringExtra("bc");
        // The current tab is the fallback, so a missing extra keeps TAB_READ.
        currentTab = intent.getIntExtra("rs", currentTab);
        if (mBookId == null || mBookId.length() <=0 || mBookName == null) {
            log.fatal("mUserId or mUserName  is null");
            this.finish();
        }

        // The application context is handed to the adapter and used by readBook and setRightBtn.
        mContext = this.getApplicationContext();
        setContentView(R.layout.acty_book_user);

        TextView tip = (TextView) findViewById(R.id.main_toptip_text);
        tip.setText(mBookName);
        ImageButton left = (ImageButton) findViewById(R.id.main_toptip_back);
        left.setOnClickListener(new UserBackClickListener(this));

        listView = (AbsListView) findViewById(R.id.gird_userList_GridView);
        itemEmpty = (TextView)findViewById(R.id.gird_userList_TextViewEmpty);

        rightBtn = (TextView) findViewById(R.id.edit);
        rightBtn.setVisibility(View.INVISIBLE);
        rightBtn.setOnClickListener(new UserRightBtnClickListener(this));

        //set list item animation with alpha & translate
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        // Each item slides down from one of its own heights above its place while fading in.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f
                ,TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                ,TranslateAnimation.RELATIVE_TO_SELF, -1.0f
                ,TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // gen animation controller and connect to list view
        controller = new LayoutAnimationController(set,0.5f);
        listView.setLayoutAnimation(controller);

        // The cache must be read before the update check, because it sets shouldRefresh; if the
        // service is not connected yet, onServiceConnected repeats the check.
        this.readUserFile();
        this.checkUserUpdate();
        // init adapter
        if (userAdapter == null) {
            // Created after the cache read so that it starts with any cached userList;
            // switchTabView later swaps lists through setUsers.
            userAdapter = new UserListAdapter3(mContext, userList, downloadLogoCallback, 0);
        }
        ((AdapterView) listView).setAdapter(userAdapter);
        listView.setOnItemClickListener(bookListener);
        // The tab views are set up here, so switchTabView cannot run before this point.
        this.initSelectedTab();
        setRightBtn();
    }

    @Override
    protected void onDestroy() {
        BookUserActivity.log.verbose("onDestroy");
        this.clear();
        super.onDestroy();
    }

    @Override
    public void onServiceCallback(Bundle bundle) {
        super.onServiceCallback(bundle);
        if (bundle != null) {
            String action = bundle.getString("__action");
            int err = bundle.getInt("errcode", 0);
            int taskid = bundle.getInt("taskid", -1111);
            if (action.equalsIgnoreCase("ol_book_user_list")) {
                if (err != 0) {
                    mHander.sendEmptyMessage(MSG_FAIL);
                } else {
                    mHander.sendEmptyMessage(MSG_OK);
                }
            }  else {
                log.notice("taskId:" + taskid + "," + action);
            }
        }
    }

    @Override
    public void onServiceConnected() {
        // The flag is set before the check so that a refresh marked by the cache read in onCreate
        // can now be sent.
        this.serviceIsConnect = true;
        super.onServiceConnected();
        this.checkUserUpdate();
    }

    private LayoutAnimationController controller;


}
