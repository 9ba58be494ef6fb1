/*
 * Shows the ratings or recommendations of one book in a list, using the book id, name and type
 * from the launching intent. The list is filled first from a local block cache and then refreshed
 * from the service. onCreate reads the cache into brList, which also decides shouldRefresh;
 * checkBookRatingUpdate asks m_SH for a new list only once the service is connected and a refresh
 * is due, and onServiceConnected repeats that check. Service results and a successful post from
 * MyRatingActivity arrive as messages posted to mHander. checkUserIcon throttles repeated icon
 * downloads through onlineDlLogoMap, which onDestroy empties.
 */
package com.braranor.read.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.read.R;
import com.braranor.read.common.IBkServiceCallback;
import com.braranor.read.RatingFinishClickListener;
import com.braranor.read.RatingSubmitClickListener3;
import com.braranor.read.UserIconDownloadCallback;
import com.braranor.read.RatingDownloadCallback;
import com.braranor.read.RatingItemClickListener2;
import com.braranor.read.RatingHandler3;
import com.braranor.read.ReadRatingFileRunnable;
import com.braranor.read.RetryState2;
import com.braranor.read.BookRatingActionHandler;
import com.braranor.read.UserListAdapter2;
import com.braranor.read.BookCallback2;
import com.braranor.read.BlockCache;
import com.braranor.read.UserListManager;
import com.braranor.read.UrlBuilder;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.service.DlService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookRatingActivity extends BasicActivity {

    public static final Logger2 log = LoggerFactory2.getLogger();

    /**
     * Values of mType: the two rating types share one empty-list text and button label, and the
     * two recommendation types share the others, as refleshUserData and setRightBtn show.
     */
    public static final int TYPE_RATING = 1;
    public static final int TYPE_RATING_FRIEND = 2;
    public static final int TYPE_REC = 3;
    public static final int TYPE_REC_FRIEND = 4;

    public Context mContext;
    private String mBookId;
    private String mBookName;
    /**
     * Defaults to TYPE_RATING when the intent carries no "rating_type" extra.
     */
    public int mType = 1;
    /**
     * Item count passed in the "rating_num" extra; readBookRatingFile forces a refresh when it
     * exceeds the size of the cached list.
     */
    private int currentNum = 0;

    public AbsListView listView = null;
    private TextView itemEmpty = null;
    private TextView rightBtn = null;

    public UserListAdapter2 brAdapter;
    /**
     * Stays null until a cache entry is parsed, which refleshUserData treats like an empty list.
     */
    public List brList = null;

    /**
     * 3,600,000 ms; a cached list whose timestamp is this old or older is refreshed.
     */
    private static final long maxTimeForList = 60*60*1000; //1 hour
    /**
     * Set by readBookRatingFile and cleared by checkBookRatingUpdate when it issues a request.
     */
    private Boolean shouldRefresh = false;
    /**
     * Set only in onServiceConnected; until then checkBookRatingUpdate sends nothing, even when
     * forced.
     */
    private Boolean serviceIsConnect = false;

    /**
     * What codes are posted to mHander: results of the list request, a redraw after the cache
     * load, and a forced update after a new rating is posted.
     */
    private static final int MSG_OK = 0;
    private static final int MSG_FAIL = 1;
    private static final int MSG_REFRESH_RATING_LIST = 2;
    private static final int MSG_FORCE_UPDATE_RATING_LIST = 3;
    /**
     * Sent by postRating and matched in onActivityResult.
     */
    public static final int REQ_CODE_POST_RATING = 8;

    /**
     * Built at field initialization with this activity, so they exist before onCreate runs.
     */
    public IBkServiceCallback userIconDlCb = new UserIconDownloadCallback(this);
    BookCallback2 downloadLogoCallback = new RatingDownloadCallback(this);
    BookRatingActionHandler rrCallback = new BookRatingActionHandler(this);

    AdapterView.OnItemClickListener ratingListener = new RatingItemClickListener2(this);
    public Handler mHander = new RatingHandler3(this);

    /**
     * Maps an icon file name to its RetryState2; created on the first checkUserIcon call and
     * emptied in onDestroy.
     */
    private Map onlineDlLogoMap;

    /**
     * Starts an icon download unless the same icon has already been tried more than three times or
     * was last tried less than 10 s ago. A record is stored in the map only once a download
     * starts, so skipped calls change nothing. Nothing happens when DlService has no instance.
     */
    public final void checkUserIcon(String userId, String logoUrl, IBkServiceCallback callback) {
        if (DlService.getInstance() != null) {
            if (onlineDlLogoMap == null) {
                onlineDlLogoMap = new HashMap();
            }
            String iconName = UrlBuilder.getUserIconFileName(userId, logoUrl);
            RetryState2 rs = (RetryState2) onlineDlLogoMap.get(iconName);
            if (rs == null) {
                rs = new RetryState2(this, null);
            }
            long nowTime = System.currentTimeMillis();
            // Example: a record with tryCount 3 and lastTime 12 s ago passes and becomes tryCount
            // 4, after which every later call for that icon is skipped until clear runs.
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
     * Requests a new list from m_SH when the service is connected and either force is set or the
     * cache marked the list as stale, and shows the loading text meanwhile.
     */
    public final void checkBookRatingUpdate(boolean force) {
        log.trace("checkBookRatingUpdate:" + force);
        if (serviceIsConnect && (force || shouldRefresh)) {
            // Clearing the flag before the request keeps a second unforced call from sending a
            // duplicate request.
            shouldRefresh = false;
            itemEmpty.setVisibility(View.VISIBLE);
            itemEmpty.setText(R.string.load_common);
            m_SH.getBookRatingList(mBookId, mType);
        }
    }

    /**
     * Starts a new thread running ReadRatingFileRunnable with this activity, off the UI thread.
     */
    public final void loadBookRatingData() {
        Thread t = new Thread(new ReadRatingFileRunnable(this));
        t.start();
    }

    /**
     * Opens MyRatingActivity for this book; isRec is passed through as the "isRec" extra, and the
     * result comes back to onActivityResult.
     */
    public final void postRating(boolean isRec) {
        Intent intent = new Intent();
        intent.setClass(mContext, MyRatingActivity.class);
        intent.putExtra("book_id",mBookId);
        intent.putExtra("isRec",isRec);
        startActivityForResult(intent, REQ_CODE_POST_RATING);
    }

    /**
     * Loads the cached list for mBookId and mType into brList and sets shouldRefresh. Any
     * exception is printed and sets shouldRefresh.
     */
    public final void readBookRatingFile() {
        try {
            String fname = UrlBuilder.getRatingListFileName(mBookId, mType);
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
                    shouldRefresh = true;
                } else {
                    brList = UserListManager.parseRatings(bs, null);
                    long lastModified = fc.getTimestamp(fname);
                    // Example: an entry saved 30 min ago gives 1,800,000 + 3,600,000 ms past its
                    // save time, still ahead of now, so it counts as fresh; a timestamp of zero or
                    // less always counts as stale.
                    if (lastModified <= 0 || (lastModified + maxTimeForList) <= System.currentTimeMillis()) {
                        shouldRefresh = true;
                    } else {
                        // reset if we believe data are recent enough
                        shouldRefresh = false;
                    }

                    // Example: currentNum 12 with 10 cached items forces a refresh even if the
                    // entry is fresh.
                    if (currentNum > brList.size()){
                        shouldRefresh = true;
                    }
                    log.debug("user fan list count:" + brList.size());
                    // Posted only after brList is assigned, so the handler sees the new list.
                    mHander.sendEmptyMessage(MSG_REFRESH_RATING_LIST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // brList may already hold the parsed list if the failure came afterwards.
            shouldRefresh = true;
        }
    }

    /**
     * Shows the type-specific empty text and hides the list when brList is null or empty;
     * otherwise shows the list.
     */
    public final void refleshUserData() {
        if (brList == null || brList.size() <=0) {
            itemEmpty.setVisibility(View.VISIBLE);
            if (mType == TYPE_RATING || mType == TYPE_RATING_FRIEND) {
                itemEmpty.setText(R.string.label_no_rating);
            } else {
                itemEmpty.setText(R.string.label_no_recomment);
            }

            listView.setVisibility(View.INVISIBLE);
        } else {
            itemEmpty.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void setRightBtn() {
        rightBtn.setVisibility(View.VISIBLE);
        // An unknown mType leaves the button visible with its layout text.
        switch (mType) {
            case TYPE_RATING:
            case TYPE_RATING_FRIEND:
                rightBtn.setText(R.string.label_post_rating);
                break;
            case TYPE_REC:
            case TYPE_REC_FRIEND:
                rightBtn.setText(R.string.label_post_recomment);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.debug("requestCode: " + requestCode + ", resultCode: " + resultCode
                + ", data: " + data);
        // Only results for postRating with data are handled; a missing "postResult" reads as -1
        // and is ignored, and only 1 forces an update.
        if (requestCode == REQ_CODE_POST_RATING && data != null) {
            int result = data.getIntExtra("postResult", -1);
            log.debug("result:"+result);
            if (1 == result) {
                mHander.sendEmptyMessage(MSG_FORCE_UPDATE_RATING_LIST);
            }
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
        mBookId = intent.getStringExtra("book_id");
        mBookName =  intent.getStringExtra("book_name");
        // The current mType is the fallback, so a missing extra keeps TYPE_RATING.
        mType = intent.getIntExtra("rating_type",mType);
        currentNum = intent.getIntExtra("rating_num",0);
        if (mBookId == null || mBookId.length() <=0 || mBookName == null) {
            log.fatal("mUserId or mUserName  is null");
            this.finish();
        }

        // The application context is what the adapter receives and what postRating builds its
        // intent with.
        mContext = this.getApplicationContext();
        setContentView(R.layout.acty_book_rating);

        TextView tip = (TextView) findViewById(R.id.main_toptip_text);
        tip.setText(mBookName);
        ImageButton left = (ImageButton) findViewById(R.id.main_toptip_back);
        left.setOnClickListener(new RatingFinishClickListener(this));

        listView = (AbsListView) findViewById(R.id.gird_userList_GridView);
        itemEmpty = (TextView)findViewById(R.id.gird_userList_TextViewEmpty);

        rightBtn = (TextView) findViewById(R.id.edit);
        rightBtn.setVisibility(View.INVISIBLE);
        rightBtn.setOnClickListener(new RatingSubmitClickListener3(this));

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
        this.readBookRatingFile();
        this.checkBookRatingUpdate(false);
        // init adapter
        if (brAdapter == null) {
            // Created after the cache read so that it starts with any cached brList.
            brAdapter = new UserListAdapter2(mContext, brList, downloadLogoCallback, rrCallback);
        }
        ((AdapterView) listView).setAdapter(brAdapter);
        listView.setOnItemClickListener(ratingListener);

        this.setRightBtn();
    }



    @Override
    protected void onDestroy() {
        BookRatingActivity.log.verbose("onDestroy");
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
            if (action.equalsIgnoreCase("ol_book_rating_list")) {
                if (err != 0) {
                    mHander.sendEmptyMessage(MSG_FAIL);
                } else {
                    mHander.sendEmptyMessage(MSG_OK);
                }
            } else if (action.equalsIgnoreCase("ol_rsp_rating_status")) {
                if (err != 0) {
                    mHander.sendEmptyMessage(MSG_FAIL);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.label_post_rating_success, Toast.LENGTH_LONG);
                    toast.show();
                    mHander.sendEmptyMessage(MSG_FORCE_UPDATE_RATING_LIST);
                }
            } else {
                log.notice("taskId:" + taskid + "," + action);
            }
        }
    }

    @Override
    public void onServiceConnected() {
        // The flag is set before the check so that the pending refresh can now be sent.
        this.serviceIsConnect = true;
        super.onServiceConnected();
        this.checkBookRatingUpdate(false);
    }

    private LayoutAnimationController controller;


}
