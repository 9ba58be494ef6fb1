/*
 * Shows the user's purchase records read from a locally cached XML file. Each <deal> element
 * becomes a BookSource. onCreate fills consumeList synchronously through readLocalFile, builds
 * MyConsumeAdapter from it and calls refleshViewData at once, so cached records or the loading
 * text appear right away. readLocalFile posts message 8 to mHander when nothing was parsed and
 * message 3 otherwise. After the service connects, the id returned by m_SH.getUserConsume is
 * stored, and onServiceCallback turns the matching result into message 6 or 7.
 */
package com.braranor.read.activity;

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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.read.BookSource;
import com.braranor.read.BlockCache;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.MyConsumeAdapter;
import com.braranor.read.MyConsumeCloseClickListener;
import com.braranor.read.MyConsumeHandler;
import com.braranor.read.MyConsumeLoadRunnable;
import com.braranor.read.R;
import com.braranor.read.UrlBuilder;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyConsumeActivity extends BasicActivity {

    public static final Logger2 log = LoggerFactory2.getLogger();
    /**
     * Stays -1 until onServiceConnected runs. Callbacks with a different task id are only logged.
     */
    private int refreshConsumeListTaskId = -1;
    public MyConsumeAdapter conAdapter;
    public Context mContext;
    private LayoutAnimationController controller;
    private AbsListView listView = null;
    private TextView empty = null;
    /**
     * Null until cached data is found. refleshViewData treats null as empty.
     */
    private List consumeList = null;

    Handler mHander = new MyConsumeHandler(this);

    /**
     * 在后台线程加载数据。
     */
    public final void loadData() {
        // Runs MyConsumeLoadRunnable on a new thread and returns at once.
        Thread t = new Thread(new MyConsumeLoadRunnable(this));
        t.start();
    }

    /**
     * 从本地缓存文件读取消费列表。 缓存有效期7天
     */
    public final void readLocalFile() {
        // The cutoff passed to open is now minus 604800000 ms (7 days). When get3 returns null for
        // a missing or expired entry, or open fails, consumeList is left unchanged and no message
        // is sent.
        log.trace("readLocalFile");
        try {
            String localFileName = UrlBuilder.getUserConsumeListFileName();
            String folder = UrlBuilder.getOlpPath();
            BlockCache fc = new BlockCache();
            if (false == fc.open(folder, true, System.currentTimeMillis()
                    - 604800000L)) {
                log.error("fail to open:" + folder);
            } else {
                byte[] text = fc.get3(localFileName);
                if (text == null) {
                    log.debug(localFileName + " no data for inviate code");

                } else {
                    // Unlike the MP screen, no fixed entry is added, so the list is empty unless
                    // the XML holds records.
                    consumeList = new ArrayList();
                    /**
                     * parse XML
                     */
                    try {
                        ByteArrayInputStream is = new ByteArrayInputStream(
                                text);
                        XmlPullParserFactory factory = XmlPullParserFactory
                                .newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(is, "UTF-8");

                        // tagName persists past its end tag, while inAttrib drops to false at each
                        // end tag, so whitespace between elements is skipped.
                        int eventType = xpp.getEventType();
                        boolean inAttrib = false;
                        String tagName = "";
                        BookSource entry = null;
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                inAttrib = true;
                                tagName = xpp.getName();
                                // For
                                // "<deal><bookId>b1</bookId><bookName>N</bookName><time>t</time><price>2</price></deal>"
                                // the record gets sourceId "b1", sourceName "N", sourceUrl "t" and
                                // sourceDesc "2". It is kept because bookId is non-empty.
                                if (tagName.equalsIgnoreCase("deal")) {
                                    if (entry != null && entry.sourceId != null
                                            && entry.sourceId.length() > 0)
                                        consumeList.add(entry);
                                    entry = new BookSource();
                                }
                            } else if (eventType == XmlPullParser.END_TAG) {
                                inAttrib = false;
                            } else if (eventType == XmlPullParser.TEXT) {
                                if (tagName == null || xpp.getText() == null) {
                                    eventType = xpp.next();
                                    continue;
                                }

                                if (!inAttrib) {
                                    eventType = xpp.next();
                                    continue;
                                }

                                // A <deal> start tag, and text right after it, closes the previous
                                // record and opens a new one. The previous record is kept only when its
                                // bookId is non-empty, and no other field is checked.
                                if (tagName.equalsIgnoreCase("deal")) {
                                    if (entry != null) {
                                        if (entry.sourceId != null
                                                && entry.sourceId.length() > 0)
                                            consumeList.add(entry);
                                    }
                                    entry = new BookSource();
                                } else if (tagName.equalsIgnoreCase("bookId")) {
                                    entry.sourceId = xpp.getText().trim();
                                } else if (tagName.equalsIgnoreCase("bookName")) {
                                    entry.sourceName = xpp.getText().trim();
                                } else if (tagName.equalsIgnoreCase("time")) {
                                    // The time text is stored in sourceUrl and the price text
                                    // below in sourceDesc, so anything reading these records must
                                    // use those fields.
                                    entry.sourceUrl = xpp.getText().trim();
                                } else if (tagName.equalsIgnoreCase("price")) {
                                    entry.sourceDesc = xpp.getText().trim();
                                } else {
                                    log.debug("unkown arrtrib: " + tagName
                                            + ", text: " + xpp.getText());
                                }
                            }
                            eventType = xpp.next();
                        }
                        // The last record has no following <deal> tag to close it, so it is
                        // checked and added here.
                        if (entry != null) {
                            if (entry.sourceId != null
                                    && entry.sourceId.length() > 0)
                                consumeList.add(entry);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    log.debug("consume list count:" + consumeList.size());
                    // Message 8 when no record was kept, message 3 otherwise.
                    if (consumeList == null) {
                        mHander.sendEmptyMessage(8);
                    } else if (consumeList.size() <= 0) {
                        mHander.sendEmptyMessage(8);
                    } else {
                        mHander.sendEmptyMessage(3);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新消费列表
     */
    public final void refleshViewData() {
        // Shows the empty text in place of the list when consumeList is null or empty.
        conAdapter.updateData(consumeList);
        if (consumeList != null && consumeList.size() > 0) {
            empty.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

        } else {
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consume);
        mContext = this;

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.my_consume_title);

        ImageButton bthClose = (ImageButton) findViewById(R.id.title_logo);
        bthClose.setOnClickListener(new MyConsumeCloseClickListener(this));

        empty = (TextView) findViewById(R.id.mp_list_empty);
        empty.setText(R.string.consume_loading_data);
        listView = (AbsListView) findViewById(R.id.consume_list);

        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        // The 0.5 delay is half the 100 ms animation, so each row starts 50 ms after the previous
        // one.
        controller = new LayoutAnimationController(set, 0.5f);
        listView.setLayoutAnimation(controller);

        // Must run before the adapter is built, because consumeList is passed to its constructor.
        // refleshViewData then sets the initial visibility from the cached data.
        readLocalFile();
        conAdapter = new MyConsumeAdapter(this, mContext, consumeList);
        ((AdapterView) listView).setAdapter((Adapter) conAdapter);
        refleshViewData();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isadd) {
        super.onCreate(savedInstanceState, isadd);

    }

    /**
     * A missing errcode reads as 0 and sends message 6, a nonzero one sends 7. Only the stored
     * refresh task id is matched, and a missing taskid reads as -1111.
     */
    @Override
    public void onServiceCallback(Bundle data) {
        super.onServiceCallback(data);
        if (data != null) {
            data.getString("__action");
            int errCode = data.getInt("errcode", 0);
            int taskId = data.getInt("taskid", -1111);
            if (taskId == refreshConsumeListTaskId) {
                if (errCode != 0) {
                    mHander.sendEmptyMessage(7);
                } else {
                    mHander.sendEmptyMessage(6);
                }
            } else {
                log.error("taskId:" + taskId + "," + refreshConsumeListTaskId);
            }
        }
    }

    /**
     * Requests the consume list as soon as the service is connected and keeps the returned id for
     * matching in onServiceCallback.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        refreshConsumeListTaskId = m_SH.getUserConsume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when leaving the activity. 离开此Activity调用
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
