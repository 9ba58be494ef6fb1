/*
 * Shows the user's income records and a total in a list, both read from a cached XML file.
 * loadIncomes reads the cached bytes and parses them with an XML pull parser into the incomes and
 * money fields. It then posts 3 to the handler when records exist or 8 when none do, and
 * updateView copies those fields into the adapter and views. On service connection the activity
 * requests the user's income, and the matching callback posts 6 on success or 7 on error. Static
 * methods that take the instance reach its private fields and methods from outside, and the
 * handler, listeners and refresh task are each built with a reference to it.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.ConsumeHistoryClickListener;
import com.braranor.read.FileCache;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.MyMoneyAdapter;
import com.braranor.read.MyMoneyCloseListener;
import com.braranor.read.MyMoneyHandler;
import com.braranor.read.MyMoneyRefreshTask;
import com.braranor.read.TextTriple;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyMoneyActivity extends BasicActivity {
    private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Holds the id returned by the income request in onServiceConnected. It starts at -1, which
	 * never equals the -1111 default a callback gets when it lacks a taskid.
	 */
	private int taskId = -1;
	private AbsListView listView = null;
	private TextView emptyView = null;
	private TextView summaryView = null;
    private LayoutAnimationController animController;
	private Context context;
	private MyMoneyAdapter adapter;
	/**
	 * Parsed records as TextTriple objects. It stays null until a cached file yields bytes, and it
	 * is handed to the adapter as is.
	 */
	private List incomes = null;
	/**
	 * Trimmed text of the money element, or null until one is parsed; if several appear, the last
	 * one wins.
	 */
	private String money = null;
	/**
	 * Created in the constructor, so it exists before onCreate runs. Both loadIncomes and
	 * onServiceCallback post their result codes to it.
	 */
	private Handler handler;
	
    public MyMoneyActivity() {
        super();
        this.incomes = null;
        this.money = null;
        this.handler = new MyMoneyHandler(this);
    }

    public static Context getContext(MyMoneyActivity activity) {
    	return activity.context;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Each call starts a new thread running a MyMoneyRefreshTask, and calls are not serialized.
     */
    public static void startLoad(MyMoneyActivity activity) {
    	Thread thread = new Thread(new MyMoneyRefreshTask(activity));
    	thread.start();
    }

    public static MyMoneyAdapter getAdapter(MyMoneyActivity activity) {
    	return activity.adapter;
    }

    /**
     * If the cache can't be opened or the file has no bytes, this only logs: incomes keeps its
     * previous value and no handler message is sent. Every exception is caught and printed, so
     * callers never see a failure.
     */
    private void loadIncomes() {
		try {
		    String fileName = FunUrlBuilder.getIncomeListFileName();
		    String oldTime = FunUrlBuilder.getOlpDirectory();
		    FileCache cache = new FileCache();
	        // The third argument is the current time minus 604,800,000 ms, which is seven days
	        // earlier.
	        if(!cache.open(oldTime, true, System.currentTimeMillis() - 604800000L)) {
	            logger.warnIfEnabled("fail to open:" + oldTime);
	        } else {
	            byte abyte0[] = cache.get2(fileName);
	            if(abyte0 == null) {
	                logger.infoIfEnabled(fileName + " no data for inviate code");
	            } else {
                    // A fresh list replaces any earlier result, so a reload never appends to old
                    // records.
                    incomes = new ArrayList();
    		        try {
    					InputStream is = new ByteArrayInputStream(abyte0);
    					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    					factory.setNamespaceAware(true);
    					XmlPullParser parser = factory.newPullParser();
    					parser.setInput(is, "UTF-8");
    
    					// b is the record being filled and s is the most recently opened element's
    					// name. s is not reset at end tags, so flag decides whether text still
    					// belongs to it.
    					TextTriple b = null;
    					java.lang.String s = "";
    					// true while inside a start tag whose text has not been closed yet
    					boolean flag = false;
    					int eventType = parser.getEventType();
    					while (eventType != XmlPullParser.END_DOCUMENT) {
    						if (eventType == XmlPullParser.START_TAG) {
    							s = parser.getName();
    							flag = true;
    							// A new income element also opens a record, so one without text of
    							// its own still gets one.
    							if ("income".equalsIgnoreCase(s)) {
    								// A record is kept only if its id gave it a non-empty name.
    								// For example, an income holding only a time element is
    								// dropped when the next income opens.
    								if ( b != null && b.name != null && b.name.length() > 0)
    									incomes.add(b);
    								b = new TextTriple();
    							}
    						} else if (eventType == XmlPullParser.TEXT) {
    							if (s == null || parser.getText() == null) {
    								eventType = parser.next();
    								continue;
    							} 
    							if (!flag) {
    								eventType = parser.next();
    								continue;
    							} 
    							// Text is routed by its enclosing element: money sets the total,
    							// id goes to name, time to url and desc to description. For
    							// example, <income><id>7</id><time>t1</time></income> yields a
    							// record with name 7 and url t1.
    							if (s.equalsIgnoreCase("money")) {
                                    money = parser.getText().trim();
    							} else if (s.equalsIgnoreCase("income")) {
    								// Text directly inside an income tag, such as whitespace
    								// before its first child, pushes and replaces the current
    								// record. Since that record was just created with an empty
    								// name, nothing is added.
    								if ( b != null && b.name != null && b.name.length() > 0)
    									incomes.add(b);
    								b = new TextTriple();
    							} else if (s.equalsIgnoreCase("id"))
    								b.name = parser.getText().trim();
    							else if (s.equalsIgnoreCase("count")) {
    								parser.getText().trim();
    							} else if (s.equalsIgnoreCase("time")) {
    								b.url = parser.getText().trim();
    							} else if (s.equalsIgnoreCase("desc")) {
    								b.description = parser.getText().trim();
    							} else {
    								logger.infoIfEnabled("unkown arrtrib: " + s + ", text: " + parser.getText());
    							}
    						} else if (eventType == XmlPullParser.END_TAG) {
    							// Clearing flag here makes the whitespace between sibling elements
    							// be skipped instead of being credited to the last opened element.
    							flag = false;
    						}
    						eventType = parser.next();
    					}
    					// The last record has no following income start tag to push it, so it is
    					// added once the document ends. If parsing threw, this step is skipped and
    					// only the records already pushed remain.
    					if ( b != null && b.name != null && b.name.length() > 0)
    						incomes.add(b);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				// This runs even after a parse exception, so a partly parsed file still posts
    				// 3 if at least one record was kept, and 8 otherwise.
    				logger.infoIfEnabled("income list count:" + incomes.size());
    		        if(incomes == null)
    		            handler.sendEmptyMessage(8);
    		        else
    		        if(incomes.size() <= 0)
    		            handler.sendEmptyMessage(8);
    		        else
    		            handler.sendEmptyMessage(3);
	            }
	        }
		} catch (Exception e) {
            e.printStackTrace();
		}
    }

	
    /**
     * Reads the fields only, so it must run after loadIncomes has filled them and after onCreate
     * has created the adapter and views.
     */
    public static void updateView(MyMoneyActivity activity) {
        activity.adapter.setItems(activity.incomes);
    	activity.summaryView.setText(
    			activity.getText(R.string.total_income_count_pre).toString()
    			+ activity.money + activity.getText(R.string.total_income_count_post).toString());
        
        if(activity.incomes != null&& activity.incomes.size() > 0) {
            activity.emptyView.setVisibility(View.INVISIBLE);
            activity.listView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            // An empty result replaces the loading text set in onCreate with the no-income
            // message.
            activity.emptyView.setText(R.string.no_income);
            activity.listView.setVisibility(View.INVISIBLE);
        }
    }

    public static void reload(MyMoneyActivity activity) {
    	activity.loadIncomes();
	}
		
    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        if(App.debugMode)
            logger.infoIfEnabled("onServiceConnected");
        // The returned id is saved so that onServiceCallback can match the reply. A callback
        // arriving before this line still compares against -1.
        taskId = helper.getUserIncome();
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
            // Only the reply to this activity's own request counts; replies with any other task id
            // are dropped without logging.
            if(bundle.getInt("taskid", -1111) == taskId) {
                if(errCode != 0)
                    handler.sendEmptyMessage(7);
                else{
                	handler.sendEmptyMessage(6);
                }
            }
        }
    }

    @Override
    protected final void setupActivity(Bundle param, boolean isSetupNavigator) {
        super.setupActivity(param, isSetupNavigator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_layout);
        context = this;
        
        TextView titleView = (TextView)findViewById(R.id.navigator_text);
        titleView.setText(R.string.menu_money);
        // add close listener
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new MyMoneyCloseListener(this));
        
        TextView detailView = (TextView) findViewById(R.id.my_money_detail);
        detailView.setOnClickListener(new ConsumeHistoryClickListener(this));

        summaryView = (TextView) findViewById(R.id.total_income);
        
        // Set empty view
        emptyView  = (TextView) findViewById(R.id.empty_view);
        emptyView.setText(R.string.contact_loading);
        
        listView = (AbsListView) findViewById(R.id.delete_tag);
        
        // animation
        AnimationSet animationset = new AnimationSet(true);
        Animation animation;
        animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(50L);
        animationset.addAnimation(animation);
        animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1F, 1, 0.0F);
        animation.setDuration(100L);
        animationset.addAnimation(animation);
        animController = new LayoutAnimationController(animationset, 0.5F);
        listView.setLayoutAnimation(animController);
        
        // Loading runs synchronously before the adapter exists, so the adapter starts with
        // whatever incomes holds, which is null if no cached data was found.
        loadIncomes();
        adapter = new MyMoneyAdapter(this, context, incomes);
        
        ((AdapterView)listView).setAdapter(adapter);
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
