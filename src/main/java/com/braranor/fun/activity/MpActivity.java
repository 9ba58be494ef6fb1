/*
 * Shows a list of entries read from a cached XML file in a local directory, and asks the
 * background service to refresh that data. loadMpList parses the cached bytes into mpList and
 * posts message 3 or 8 to the handler, and refreshView then gives mpList to the adapter and shows
 * the list or the help text. onCreate loads the list once, before building the adapter.
 * onServiceConnected stores the task id returned by helper.getMp, and onServiceCallback posts 6 or
 * 7 only for callbacks carrying that id. Static methods that take the activity as an argument
 * expose its fields and start loads from outside the class.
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
import com.braranor.read.AccountDialogs;
import com.braranor.read.BookSummary;
import com.braranor.read.FileCache;
import com.braranor.read.FinishClickListener;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.InviteClickListener;
import com.braranor.read.ItemListAdapter;
import com.braranor.read.ListItemClickListener;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.MpMessageHandler;
import com.braranor.read.RefreshRunnable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MpActivity extends BasicActivity {

    /**
     * Task id returned by helper.getMp. It starts at -1, so callbacks that arrive before the
     * request are not matched.
     */
    private int taskId = -1;

    private Context appContext;

    private AbsListView listView = null;

    private TextView emptyView = null;

    /**
     * Entries for the adapter: BookSummary objects whose size field holds the parsed action value.
     * It stays null until a load reaches the parsing step.
     */
    private List mpList = null;

    private LayoutAnimationController listAnimation;
 
    private ItemListAdapter mpAdapter;

    private static final Logger logger = LoggerFactory.getLogger();

    private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

    private Handler handler = new MpMessageHandler(this);

    private void loadMpList() {
        logger.debug("readLocalFile");
        try {
            String fileName = FunUrlBuilder.getMpListFileName();
            String filePath = FunUrlBuilder.getOlpDirectory();

            FileCache cache = new FileCache();

            // cached data older than seven days is not accepted
            if (!cache.open(filePath, true, System.currentTimeMillis() - 604800000L)) {
                logger.warnIfEnabled("fail to open:" + filePath);
                // When the cache cannot be opened or the file is missing, the method returns
                // without posting any message, and mpList keeps its previous value (null on the
                // first load).
                return;
            }

            byte[] fileData = cache.get2(fileName);

            if (fileData == null) {
                logger.infoIfEnabled(fileName + " no data for inviate code");
                return;
            }

            // A fresh list is made on each successful read, so a reload replaces the earlier
            // entries instead of adding to them.
            mpList = new ArrayList();

            // For general users a fixed entry built from string resources is added first, before
            // parsing. It skips the action filter, so the list is never empty for these users, and
            // message 3 is posted even when the file yields no entries.
            if(AccountDialogs.isGeneralUserType(this.getContentResolver())){
                BookSummary free = new BookSummary();
                free.size = 99999;
                free.title = this.getText(R.string.free_newbie_title).toString();
                free.author = this.getText(R.string.free_newbie_desc).toString();
                mpList.add(free);
            }

            try {
                ByteArrayInputStream in = new ByteArrayInputStream(fileData);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(in, "UTF-8");
                int eventType = parser.getEventType();
                String elementName = "";

                boolean isElement = false;
                BookSummary bookItem = null;

                // This is a small state machine. elementName keeps the last start-tag name, and
                // isElement is true only until the next end tag. For example,
                // <mp><id>7</id><action>0</action></mp> builds an entry with bookId "7" and size
                // 0, and it is added when the next <mp> starts or after the loop ends.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        elementName = parser.getName();
                        isElement = true;
                        if ("mp".equalsIgnoreCase(elementName)) {
                            // Only entries with a non-empty id and an action of 0 are kept. An
                            // entry whose action is 1 is dropped when the next <mp> starts.
                            if (bookItem != null && bookItem.bookId != null
                                    && bookItem.bookId.length() > 0 && bookItem.size == 0) {
                                mpList.add(bookItem);
                            }
                            bookItem = new BookSummary();
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        if (elementName == null || parser.getText() == null) {
                            eventType = parser.next();
                            continue;
                        }

                        // Text after an end tag, such as whitespace between tags, is ignored.
                        // Without this check it would be read as another value of the last
                        // element.
                        if(!isElement){
                            eventType = parser.next();
                            continue;
                        }
                        // An <mp> start tag, and any text right after it, begins a new entry. The previous
                        // entry is kept only if it has a non-empty id and an action of 0.
                        if (elementName.equalsIgnoreCase("mp")) {
                            if (bookItem != null && bookItem.bookId != null
                                    && bookItem.bookId.length() > 0 && bookItem.size == 0) {
                                mpList.add(bookItem);
                            }

                            bookItem = new BookSummary();
                        } else if (elementName.equalsIgnoreCase("id")) {
                            // bookItem is still null if an id, money, action or desc tag comes
                            // before the first <mp>. The resulting NullPointerException is caught
                            // below, which ends parsing and keeps the entries added so far.
                            bookItem.bookId = parser.getText().trim();
                        } else if (elementName.equalsIgnoreCase("money")) {
                            bookItem.title = parser.getText().trim();
                        } else if (elementName.equalsIgnoreCase("action")) {
                            // If the action text is not a number, parseInt throws. The inner catch
                            // then stops parsing, and the current entry is not added.
                            bookItem.size = Integer.parseInt(parser.getText().trim());
                        } else if (elementName.equalsIgnoreCase("desc")) {
                            bookItem.author = parser.getText().trim();
                        } else if (elementName.equalsIgnoreCase("appUrl")) {
                            String url = parser.getText().trim();
                        } else {
                            logger.infoIfEnabled("unkown arrtrib: " + elementName + ", text: " + parser.getText());
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                         isElement = false;
                    }
                    eventType = parser.next();
                }

                // After the loop, the last entry is committed, because no later <mp> tag will
                // trigger it.
                if (bookItem != null && bookItem.bookId != null && bookItem.bookId.length() > 0
                        && bookItem.size == 0) {
                    mpList.add(bookItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any parse exception has already been caught, so the count and the message are still
            // posted. Message 8 is sent for an empty list and 3 otherwise.
            logger.infoIfEnabled("mp list count:" + mpList.size());
            if (mpList == null) {
                handler.sendEmptyMessage(8);
            } else if (mpList.size() <= 0) {
                handler.sendEmptyMessage(8);
            } else {
                handler.sendEmptyMessage(3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    public static void startMpLoad(MpActivity activity) {
        // Each call starts a new thread running RefreshRunnable. Nothing here tracks or joins it.
        Thread thread = new Thread(new RefreshRunnable(activity));
        thread.start();
    }

    public static ItemListAdapter getMpAdapter(MpActivity activity) {
        return activity.mpAdapter;
    }
    
    /**
     * Call on the UI thread, because it changes view visibility. The adapter gets the current
     * mpList, which may be null.
     */
    public static void refreshView(MpActivity activity) {
        activity.mpAdapter.setItems(activity.mpList);

        if (activity.mpList != null && activity.mpList.size() > 0) {
            activity.emptyView.setVisibility(View.INVISIBLE);
            activity.listView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.INVISIBLE);
        }
    }
    
    public static void reloadMpList(MpActivity activity) {
        activity.loadMpList();
    }


    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        if (App.debugMode)
            logger.infoIfEnabled("onServiceConnected");
             // Only the log call depends on debugMode. The getMp request and the taskId assignment
             // always run.
             taskId = helper.getMp();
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

        // A missing "taskid" reads as -1111, which never matches -1 or an id that was stored, so
        // such a callback is only logged.
        int tId = param.getInt("taskid", -1111);

        // A non-zero errcode posts 7, and a zero or missing errcode posts 6.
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

        setContentView(R.layout.mp_activity);
        appContext = this;

        // top text view
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.mp_title);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new FinishClickListener(this));

        // left extra text
        TextView extraLeftText = (TextView) findViewById(R.id.left_extra_text);
        extraLeftText.setText(R.string.mp_back);
        // The left header text is wired to InviteClickListener, while the back button uses
        // FinishClickListener.
        extraLeftText.setOnClickListener(new InviteClickListener(this));

        // empty view
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText(R.string.mp_help);

        // mp list
        listView = (AbsListView) findViewById(R.id.mp_list);

        // Rows fade in over 50 ms and slide down from one row height above over 100 ms. The set's
        // duration is therefore 100 ms, and a delay of 0.5 starts each row 50 ms after the one
        // before it.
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

        // load mp list
        loadMpList();

        // mp adapter
        mpAdapter = new ItemListAdapter(this, appContext, mpList);
        ((AdapterView)listView).setAdapter(mpAdapter);
        // The adapter was built from the mpList left by the first load, which can be null if the
        // cache was missing or old.
        listView.setOnItemClickListener(itemClickListener);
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

    public static Context getAppContext(MpActivity activity) {
        return activity.appContext;
    }

    public static AbsListView getListView(MpActivity activity) {
        return activity.listView;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static List getMpList(MpActivity activity) {
        return activity.mpList;
    }
}
