/*
 * Shows a list of hot search keywords beneath a search box. readLocalFile fetches the list through
 * FunListManager and posts 3 to the handler when it has entries or 8 when it is empty. updateView
 * then gives the list to the adapter and toggles between the list and the empty view. On service
 * connection the activity requests the keyword list, and the matching callback posts 6 on success
 * or 7 on error to the same handler. The constructor creates the item-click listener and handler
 * before any views exist, and static methods that take the instance expose its fields and methods
 * outside the class.
 */
package com.braranor.fun.activity;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.FunListManager;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.SearchCloseClickListener;
import com.braranor.read.SearchHandler;
import com.braranor.read.SearchItemClickListener;
import com.braranor.read.SearchLoadTask;
import com.braranor.read.SearchResultAdapter;
import com.braranor.read.SearchSubmitClickListener;

import java.util.List;

public class SearchActivity extends BasicActivity {
    private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Holds the id from getSearchKeyList, starting at -1 before any request is made.
	 */
	private int taskId = -1;
	private EditText searchBox;
	private AbsListView listView = null;
	private TextView emptyView = null;
    private LayoutAnimationController animController;
	private Context context;
	private SearchResultAdapter adapter;
	/**
	 * Holds whatever loadHotKeywords last returned, kept even when null. The adapter receives this
	 * same field in onCreate.
	 */
	private List keywords = null;
    private LinearLayout container;
    private ImageButton clearButton;
    private android.widget.AdapterView.OnItemClickListener itemClickListener;
    private Handler handler;
    
    public SearchActivity() {
        super();
        this.keywords = null;
        this.itemClickListener = new SearchItemClickListener(this);
        this.handler = new SearchHandler(this);
    }

    public static EditText getSearchBox(SearchActivity activity) {
    	return activity.searchBox;
    }

    /**
     * Each call starts a new thread running a SearchLoadTask.
     */
    public static void startLoad(SearchActivity activity, boolean isForce) {
    	Thread thread = new Thread(new SearchLoadTask(activity, true));
    	thread.start();
    }

    /**
     * A null list returns before logging or messaging, so the handler is told nothing and the
     * views keep their current state. An empty list posts 8 and a non-empty one posts 3.
     * Exceptions from the manager are caught and printed.
     */
    private void readLocalFile(boolean isForce) {
        logger.debug("readLocalFile");

        try {
			keywords = FunListManager.loadHotKeywords(isForce);
            if(keywords == null)
                return;
            logger.infoIfEnabled("key list count:" + keywords.size());
            if(keywords == null)
                handler.sendEmptyMessage(8);
            else
            if(keywords.size() <= 0)
                handler.sendEmptyMessage(8);
            else
                handler.sendEmptyMessage(3);
		} catch (Exception e) {
            e.printStackTrace();
		}
    }

	public static Context getContext(SearchActivity activity) {
		return activity.context;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static void loadKeywords(SearchActivity activity, boolean isForce) {
		activity.readLocalFile(isForce);
	}

	public static AbsListView getListView(SearchActivity activity) {
		return activity.listView;
	}

	public static List getKeywords(SearchActivity activity) {
		return activity.keywords;
	}

    private void updateView() {
        adapter.setItems(keywords);
        // Null and empty are treated alike. The empty view's text is not changed here, so it keeps
        // the loading text set in onCreate.
        if(keywords == null|| keywords.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
        else {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public static SearchResultAdapter getAdapter(SearchActivity activity) {
    	return activity.adapter;
    }

    public static void refreshView(SearchActivity activity) {
    	activity.updateView();
	}

    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        if(App.debugMode)
            logger.infoIfEnabled("onServiceConnected");
        // Each service connection asks for the hot keyword list, and callbacks carrying any other id
        // are logged and ignored.
        taskId = helper.getSearchKeyList();
    }

    @Override
    protected final void onServiceCallback(Bundle bundle) {
        super.onServiceCallback(bundle);
        if(App.debugMode)
            logger.debug("onServiceCallback");
        if(bundle != null) {
            String action = bundle.getString("__action");
            int errCode = bundle.getInt("errcode", 0);
            if(App.debugMode)
                logger.debug("action: " + action + ", errCode: " + errCode + ", param: " + bundle);
            // A missing taskid reads as -1111, which differs from the initial -1, so such replies
            // go to the warning branch.
            int backTaskId = bundle.getInt("taskid", -1111);
            if(backTaskId == taskId) {
                if(errCode != 0){
                    handler.sendEmptyMessage(7);
                }
                else{
                    handler.sendEmptyMessage(6);
                }
            }
            else
                logger.warnIfEnabled("taskId:" + backTaskId + "," + taskId);
        }
    }

    @Override
    protected final void setupActivity(Bundle param, boolean isSetupNavigator) {
        super.setupActivity(param, isSetupNavigator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_layout);
        context = this;
        TextView titleView =(TextView)findViewById(R.id.navigator_text);
        titleView.setText("热点");
        
        // add close listener
        ImageButton btnClose = (ImageButton) findViewById(R.id.close_btn);
        btnClose.setOnClickListener(new SearchCloseClickListener(this));

        // Set empty view
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("\u6b63\u5728\u52a0\u8f7d\u641c\u7d22\u70ed\u8bcd...");
        listView = (AbsListView)findViewById(R.id.simple_list);
        
        // animation
        final AnimationSet animationset = new AnimationSet(true);
        Animation animation;
        animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(50L);
        animationset.addAnimation(animation);
        animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1F, 1, 0.0F);
        animation.setDuration(100L);
        animationset.addAnimation(animation);
        animController = new LayoutAnimationController(animationset, 0.5F);
        this.listView.setLayoutAnimation(animController);

        container = (LinearLayout) findViewById(R.id.search_edit_toolbar);
        container.setVisibility(View.VISIBLE);
        findViewById(R.id.search_edit_container);
        searchBox = (EditText) findViewById(R.id.edit_query);
        searchBox.setFocusable(true);
        clearButton = (ImageButton) findViewById(R.id.search_clear_btn);
        clearButton.setOnClickListener(new SearchSubmitClickListener(this));
        // This first read is not forced and runs synchronously, so keywords is set, or left null,
        // before the adapter is built with it and updateView runs.
        readLocalFile(false);

        adapter = new SearchResultAdapter(this, context, keywords);
        ((AdapterView)listView).setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(App.debugMode)
            logger.debug("onResume");
    }
}
