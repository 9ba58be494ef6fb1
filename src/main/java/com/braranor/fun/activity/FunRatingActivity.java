/*
 * Lists the ratings for one item, chosen by the "fun_id" and "user_id" intent extras, and offers a
 * button to write a rating. onCreate first shows whatever list the file cache holds and sets
 * needRefresh when that list is missing, stale or shorter than the "rating_num" extra. Once the
 * service connects, checkRatingUpdate asks for a fresh list only when needRefresh is set or a
 * refresh is forced. Replies reach onServiceCallback, which posts numbered messages to a
 * RatingHandler. ratingStatus selects the cache file and the empty-list text, and it becomes 1
 * after a successful post from MyRatingActivity.
 */
package com.braranor.fun.activity;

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

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.BookListHelper;
import com.braranor.read.FileCache;
import com.braranor.read.FunRatingHelper;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.RatingBackClickListener;
import com.braranor.read.RatingHandler;
import com.braranor.read.RatingItemClickListener;
import com.braranor.read.RatingListLoader;
import com.braranor.read.RatingSubmitClickListener;
import com.braranor.read.UserListAdapter;

import java.util.List;

public class FunRatingActivity extends BasicActivity{
    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * Passed to the cache file name and the service request, so changing it switches to a
     * different list.
     */
    private int ratingStatus = 0;
    private String funId;
    private String userId;
    /**
     * The rating count expected by the caller; a cached list with fewer entries is treated as out
     * of date.
     */
    private int ratingNum = 0;

    private LayoutAnimationController animationController;
    private Context context;
    
    private AbsListView listView = null;
    private TextView emptyView = null;
    private TextView submitButton = null;

    private List ratingList = null;

    /**
     * Read and cleared by checkRatingUpdate; set by loadRatingList whenever the cache cannot be
     * trusted.
     */
    private Boolean needRefresh = false;
    /**
     * Stays false until onServiceConnected, and while it is false checkRatingUpdate sends nothing.
     */
    private Boolean connected = false;

    private FunRatingHelper ratingAdapterListener = new FunRatingHelper(this);
    private UserListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new RatingItemClickListener(this);

    private Handler handler = new RatingHandler(this);


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if (intent == null) {
            logger.errorIfEnabled("intent is null");
            finish();
        }
        funId = intent.getStringExtra("fun_id");
        userId = intent.getStringExtra("user_id");
        ratingNum = intent.getIntExtra("rating_num", 0);
        // Both ids are required, since the cache file, the service request and the
        // MyRatingActivity intent all use them.
        if (funId == null || funId.length() <= 0 || userId == null || userId.length() <= 0) {
            logger.errorIfEnabled("mUserId or mFunId  is null");
            finish();
            return;
        }
        
        context = this;
        setContentView(R.layout.fun_rating_activity);
        TextView tv = (TextView) findViewById(R.id.tvTitle2);
        tv.setText("评论详情");
        ImageButton ib = (ImageButton) findViewById(R.id.btnBack);
        ib.setOnClickListener(new RatingBackClickListener(this));
        listView = (AbsListView) findViewById(R.id.listView2);
        emptyView = (TextView) findViewById(R.id.tvEmptyHint);
        submitButton = (TextView) findViewById(R.id.rightButton2);
        // The button stays hidden until the adapter is attached further down in onCreate.
        submitButton.setVisibility(View.INVISIBLE);
        submitButton.setOnClickListener(new RatingSubmitClickListener(this));
        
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
        
        // Loading the cache first sets needRefresh before checkRatingUpdate reads it; this call
        // usually does nothing because the service is not yet connected, and onServiceConnected
        // repeats it.
        loadRatingList();
        checkRatingUpdate(false);
        
        // ratingList may still be null here when the cache was unusable.
        if (adapter == null) {
            adapter = new UserListAdapter(context, ratingList, this.ratingAdapterListener);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(R.string.title_book_rating);
    }

    @Override
    protected final void onServiceConnected() { 
        // connected is set before the super call and before checkRatingUpdate, which would
        // otherwise skip the request.
        connected = true;
        super.onServiceConnected();

        if (App.debugMode) {
            logger.infoIfEnabled("onServiceConnected");
        }

        checkRatingUpdate(false);
    }
    
    @Override
    protected final void onServiceCallback(final Bundle param) {       
        // "ol_book_rating_list" posts 0 on success and "ol_rsp_rating_status" posts 2; an error on
        // either posts 1. A missing "errcode" reads as 0, so it counts as success.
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
            
            if (action.equalsIgnoreCase("ol_book_rating_list")) {
                if (errCode != 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else if (action.equalsIgnoreCase("ol_rsp_rating_status")) {
                if (errCode != 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                logger.warnIfEnabled("taskId:" + taskId + "," + action);
            }
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.infoIfEnabled("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        
        switch (requestCode) {
        
            // Request code 8 is the one startMyRating uses. Only a "postResult" of 1 counts; a
            // missing extra reads as -1 and changes nothing.
            case 8:
                if (data != null) {
                    int intExtra = data.getIntExtra("postResult", -1);
                    logger.infoIfEnabled("result:" + intExtra);
                    if (1 == intExtra) {
                        ratingStatus = 1;
                        handler.sendEmptyMessage(3);
                    }
                }
                break;
        
        }
    }
    
    @Override
    protected void onDestroy() {
        logger.verbose("onDestroy");
        super.onDestroy();
    }

    /**
     * Does nothing until the service is connected. needRefresh is cleared before the request so
     * that a second call without force does not request again. The loading text is shown in the
     * empty view while the request runs.
     */
    private void checkRatingUpdate(boolean force) {
        logger.debug("checkBookRatingUpdate:" + force);

        if (connected) {
            if (force || this.needRefresh) {
                this.needRefresh = false;
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.loading_message);
                
                helper.getBookRatingList(funId, ratingStatus, force);
            }
        }
    }
    
    /**
     * Reads the cached rating list for the current ratingStatus. A file older than 3600000 ms (one
     * hour), or one with no known time, sets needRefresh. A list shorter than ratingNum sets it
     * too: a fresh file with 8 ratings when ratingNum is 10 is still refreshed. Message 2 is
     * posted after any successful parse, including an empty one.
     */
    private void loadRatingList() {
        try {
            String userFanListFile = FunUrlBuilder.getRatingListFileName(funId, ratingStatus);
            String olDir = FunUrlBuilder.getOltDirectory();
            
            FileCache fc = new FileCache();
            // parse list and show it
            // check time
            if (!fc.open(olDir, true, System.currentTimeMillis() - 604800000L)) {
                logger.warnIfEnabled("fail to open:" + olDir);
                needRefresh = true;
                return;                
            }

            byte[] buff = fc.get2(userFanListFile);
            if (buff == null) {
                logger.infoIfEnabled(userFanListFile + " no data for user list");
                needRefresh = true;
                return;
            }
            
            ratingList = BookListHelper.parseRatings(buff, null);
            long time = fc.getTime(userFanListFile);
            if (time <= 0 || (time + 3600000L) <= System.currentTimeMillis()) {
                // reload it
                needRefresh = true;
            } else {
                needRefresh = false;
            }

            if (ratingNum > ratingList.size()) {
                needRefresh = true;
            }
            logger.infoIfEnabled("user fan list count:" + ratingList.size());

            handler.sendEmptyMessage(2);         
        } catch (Exception e) {
            // A parse or cache exception leaves ratingList as it was and asks for a refresh
            // instead.
            e.printStackTrace();
            needRefresh = true;
        }
    }

    /**
     * Shows either the list or a hint text. ratingStatus 1 or 2 selects the "like" empty text and
     * any other value the "fan" text.
     */
    public static void updateEmptyView(FunRatingActivity activity) {
        if (activity.ratingList == null || activity.ratingList.size() <= 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            if (activity.ratingStatus == 1 || activity.ratingStatus == 2) {
                activity.emptyView.setText(R.string.text_in_user_fan_list_like_empty);
            } else {
                activity.emptyView.setText(R.string.text_in_user_fan_list_fan_empty);
            }
            activity.listView.setVisibility(View.INVISIBLE);
        } else {
            activity.emptyView.setVisibility(View.INVISIBLE);
            activity.listView.setVisibility(View.VISIBLE);
        }
    }
    
    public static void forceRatingUpdate(FunRatingActivity activity, boolean needFlushUserInfo) {
        // Still has no effect before the service connects, because checkRatingUpdate checks
        // connected first.
        activity.checkRatingUpdate(true);
    }

    public static Logger getLogger() {
        return logger;
    }

    public static List getRatingList(FunRatingActivity activity) {
        return activity.ratingList;
    }

    public static UserListAdapter getAdapter(FunRatingActivity activity) {
        return activity.adapter;
    }

    public static void startRatingLoader(FunRatingActivity activity) {
        new Thread(new RatingListLoader(activity)).start();        
    }

    public static void reloadRatingList(FunRatingActivity activity) {
        activity.loadRatingList();
    }

    public static int getRatingStatus(FunRatingActivity activity) {
        return activity.ratingStatus;
    }


    public static void startMyRating(FunRatingActivity activity, boolean isRec) {
        Intent intent = new Intent();
        intent.setClass(activity.context, MyRatingActivity.class);
        intent.putExtra("fun_id", activity.funId);
        intent.putExtra("user_id", activity.userId);
        intent.putExtra("isRec", false);
        // The result comes back to onActivityResult under request code 8.
        activity.startActivityForResult(intent, 8);
    }

    public static AbsListView getListView(FunRatingActivity activity) {
        return activity.listView;
    }

}
