/*
 * Shows a list of records read from a cached XML file, and asks the background service to refresh
 * that data. loadConsumeList parses the cached bytes into consumeList and posts message 3 or 8 to
 * the handler, and refreshList gives the list to the adapter and shows either the list or the
 * empty text. onCreate loads the list, builds the adapter and refreshes once. onServiceConnected
 * stores the task id from helper.getUserConsume, and onServiceCallback posts 6 or 7 only for
 * callbacks carrying that id.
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
import com.braranor.read.R;
import com.braranor.read.ConsumeFinishListener;
import com.braranor.read.ConsumeListAdapter;
import com.braranor.read.ConsumeLoadRunnable;
import com.braranor.read.ConsumeMessageHandler;
import com.braranor.read.FileCache;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.StringRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyConsumeActivity extends BasicActivity {

    /**
     * Task id from helper.getUserConsume. It starts at -1, so callbacks that arrive before the
     * request don't match.
     */
    private int taskId = -1;

    private Context appContext;

    private AbsListView listView = null;

    private TextView emptyView = null;

    /**
     * Parsed StringRecord entries. It stays null until a cache read succeeds and parsing starts.
     */
    private List consumeList = null;

    private LayoutAnimationController listAnimation;
 
    private ConsumeListAdapter consumeAdapter;

    private static final Logger logger = LoggerFactory.getLogger();

    private Handler handler = new ConsumeMessageHandler(this);

    public static void startConsumeLoad(MyConsumeActivity activity) {
        // Each call starts a new thread running ConsumeLoadRunnable. Nothing here waits for it or
        // checks for one already running.
        Thread thread = new Thread(new ConsumeLoadRunnable(activity));
        thread.start();
    }

    public static Context getAppContext(MyConsumeActivity activity) {
        return activity.appContext;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static ConsumeListAdapter getConsumeAdapter(MyConsumeActivity activity) {
        return activity.consumeAdapter;
    }

    /**
     * Changes view visibility, so it must run on the UI thread. The adapter gets the current list
     * reference even when it is null.
     */
    private void refreshList(){
        consumeAdapter.setRecords(consumeList);

        // With records, the list is shown and the empty text is hidden. Otherwise the empty text,
        // which starts as the loading message, is made visible.
        if (consumeList != null && consumeList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    public static void refreshConsumeList(MyConsumeActivity activity){
        activity.refreshList();
    }

    private void loadConsumeList() {
        logger.debug("readLocalFile");
        try {
            String fileName = FunUrlBuilder.getConsumeListFileName();
            String filePath = FunUrlBuilder.getOlpDirectory();

            FileCache cache = new FileCache();

            // cached data older than seven days is not accepted
            if (!cache.open(filePath, true, System.currentTimeMillis() - 604800000L)) {
                logger.warnIfEnabled("fail to open:" + filePath);
                // If the cache can't be opened or the file is absent, no message is posted and
                // consumeList keeps its old value.
                return;
            }

            byte[] fileData = cache.get2(fileName);

            if (fileData == null) {
                logger.infoIfEnabled(fileName + " no data for inviate code");
                return;
            }

            // A new list on each read means a reload replaces the earlier records instead of
            // adding to them.
            consumeList = new ArrayList();

            try {
                ByteArrayInputStream in = new ByteArrayInputStream(fileData);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(in, "UTF-8");
                int eventType = parser.getEventType();
                String elementName = "";

                boolean isElement = false;
                StringRecord bookItem = null;

                // elementName holds the last start-tag name, and isElement stays true only until
                // the next end tag. For example, <deal><bookId>9</bookId><price>3</price></deal>
                // yields a record with label "9" and detail "3", which is added at the next <deal>
                // or after the loop.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        elementName = parser.getName();
                        isElement = true;
                        if (elementName != null && elementName.equalsIgnoreCase("deal")) {
                            // Unlike the mp list, there is no action filter here. Any record with
                            // a non-empty label is kept.
                            if (bookItem != null && bookItem.label != null
                                    && bookItem.label.length() > 0) {
                                consumeList.add(bookItem);
                            }

                            bookItem = new StringRecord();
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (elementName == null || parser.getText() == null) {
                            eventType = parser.next();
                            continue;
                        }

                        // Text after an end tag, such as whitespace between elements, is skipped
                        // so it does not overwrite the last field.
                        if(!isElement){
                            eventType = parser.next();
                            continue;
                        }
                        // A <deal> start tag begins a new record, and so does the text right
                        // after it. The previous record is kept only if its bookId, stored in
                        // label, is non-empty.
                        if (elementName.equalsIgnoreCase("deal")) {
                            if (bookItem != null && bookItem.label != null
                                    && bookItem.label.length() > 0) {
                                consumeList.add(bookItem);
                            }

                            bookItem = new StringRecord();
                        } else if (elementName.equalsIgnoreCase("bookId")) {
                            // bookItem is null if a field tag comes before the first <deal>. The
                            // NullPointerException is caught below, which stops parsing and keeps
                            // the records gathered so far.
                            bookItem.label = parser.getText().trim();
                        } else if (elementName.equalsIgnoreCase("bookName")) {
                            bookItem.value = parser.getText().trim();
                        } else if (elementName.equalsIgnoreCase("time")) {
                            bookItem.group = parser.getText().trim();
                        } else if (elementName.equalsIgnoreCase("price")) {
                            bookItem.detail = parser.getText().trim();
                        } else {
                            logger.infoIfEnabled("unkown arrtrib: " + elementName + ", text: " + parser.getText());
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                         isElement = false;
                    }
                    eventType = parser.next();
                }

                // After the loop, the last record is committed, because no later <deal> will
                // trigger it.
                if (bookItem != null && bookItem.label != null
                        && bookItem.label.length() > 0) {
                    consumeList.add(bookItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A parse exception has already been caught at this point, so the partial list still
            // gets its count and message: 8 when it is empty, 3 otherwise.
            logger.infoIfEnabled("consume list count:" + consumeList.size());
            if (consumeList == null) {
                handler.sendEmptyMessage(8);
            } else if (consumeList.size() <= 0) {
                handler.sendEmptyMessage(8);
            } else {
                handler.sendEmptyMessage(3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    public static void reloadConsumeList(MyConsumeActivity activity) {
        activity.loadConsumeList();
    }

    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        if (App.debugMode)
            logger.infoIfEnabled("onServiceConnected");
             // Only the log call depends on debugMode. The request and the taskId assignment
             // always run.
             taskId = helper.getUserConsume();
    }

    @Override
    protected final void onServiceCallback(Bundle param) {
        super.onServiceCallback(param);

        if (App.debugMode)
            logger.debug("onServiceCallback");

        if (param == null)
            return;

        String action = param.getString("__action");
        int errCode = param.getInt("errcode", 0);

        if (App.debugMode)
            logger.debug("action: " + action + ", errCode: " + errCode + ", param: " + param);

        // A callback without "taskid" reads as -1111 and never matches a stored id, so it is only
        // logged.
        int tId = param.getInt("taskid", -1111);

        // For the current task, a non-zero errcode posts 7, and zero or missing posts 6.
        if (tId == taskId) {
            if (errCode != 0) {
                handler.sendEmptyMessage(7);
            } else {
                handler.sendEmptyMessage(6);
            }
        } else {
            logger.warnIfEnabled("taskId:" + tId + "," + taskId);
        }
    }

    @Override
    protected final void setupActivity(Bundle savedInstanceState, boolean remoteServiceIsConnect) {
        super.setupActivity(savedInstanceState, remoteServiceIsConnect);
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        setContentView(R.layout.consume_activity);
        appContext = this;

        // top text view
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.consume_title);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new ConsumeFinishListener(this));

        // empty view
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText(R.string.consume_loading);

        // consume list
        listView = (AbsListView) findViewById(R.id.consume_list);

        // Rows fade in over 50 ms while sliding down one row height over 100 ms. With a delay of
        // 0.5 on the 100 ms set, each row starts 50 ms after the previous one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        listAnimation = new LayoutAnimationController(set, 0.5f);
        listView.setLayoutAnimation(listAnimation);

        // load consume list
        loadConsumeList();

        // consume adapter
        consumeAdapter = new ConsumeListAdapter(this, appContext, consumeList);
        ((AdapterView)listView).setAdapter(consumeAdapter);
        // Unlike the other lists, the view state is set here right away. An empty or null first
        // load therefore shows the empty text immediately.
        refreshList();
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
        if (App.debugMode) {
            logger.debug("onResume");
        }
    }
}
