/*
 * Shows a list of entries read from a locally cached XML file, each one parsed into a
 * CountedEntry, plus an extra upgrade entry for permitted user types. onCreate fills mpList
 * synchronously through readLocalFile before building MpAdapter from it. readLocalFile posts
 * message 8 to mHander when the list is empty and message 3 otherwise. Once the service connects,
 * the id returned by m_SH.getMp is stored, and onServiceCallback turns the matching result into
 * message 6 or 7. refleshViewData pushes mpList into the adapter and shows either the empty text
 * or the list.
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

import com.braranor.read.CountedEntry;
import com.braranor.read.BlockCache;
import com.braranor.read.LoginDialogs;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.MpAdapter;
import com.braranor.read.MpCloseClickListener;
import com.braranor.read.MpInviteClickListener;
import com.braranor.read.MpItemClickListener;
import com.braranor.read.MpLoadRunnable;
import com.braranor.read.MpMessageHandler2;
import com.braranor.read.R;
import com.braranor.read.UrlBuilder;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MpActivity extends BasicActivity {

    public static final Logger2 log = LoggerFactory2.getLogger();
    /**
     * Stays -1 until onServiceConnected stores the task id. Callbacks carrying any other id are
     * logged and ignored.
     */
    private int refreshMpListTaskId = -1;
    public MpAdapter mpAdapter;
    public Context mContext;
    private LayoutAnimationController controller;
    public AbsListView listView = null;
    private TextView empty = null;
    /**
     * Null until readLocalFile finds cached data. From then on, each successful read replaces it
     * with a new list.
     */
    public List mpList = null;

    AdapterView.OnItemClickListener itemListener = new MpItemClickListener(this);
    Handler mHander =new MpMessageHandler2(this);
    
    /**
     * 在后台线程加载数据。
     */
    public final void loadData(){
        // Runs MpLoadRunnable on a new thread and returns at once.
        Thread t = new Thread(new MpLoadRunnable(this));
        t.start();
    }

    /**
     * 从本地缓存文件读取MP列表。
     * 缓存有效期7天
     */
    public final void readLocalFile() {
        // open receives a cutoff of now minus 604800000 ms, which is 7×24×3600×1000. get3 returns
        // null when the entry is missing or older than that. In that case, or when open fails,
        // mpList is left as it was and no message is sent. Any exception is caught and printed.
        log.trace("readLocalFile");
        try {
            String localFileName = UrlBuilder.getMpListFileName();
            String folder = UrlBuilder.getOlpPath();
            BlockCache fc = new BlockCache();
            if (false == fc.open(folder, true, System.currentTimeMillis() - 604800000L)) {
                log.error("fail to open:" + folder);
            } else {
                byte[] text = fc.get3(localFileName);
                if (text == null) {
                    // data too old or not exist
                    log.debug(localFileName + " no data for inviate code");
                    
                } else {
                    // A fresh list replaces the previous one, so repeated reads never add
                    // duplicate entries.
                    mpList = new ArrayList();
                    /**
                     * 用户类型允许时，添加升级项。
                     */
                    if (LoginDialogs.isUserTypeAllowed(getContentResolver())) {
                        // Added before parsing, so it is always first and skips the id and action
                        // filter that parsed entries must pass.
                        CountedEntry entry = new CountedEntry();
                        entry.count = 99999;
                        entry.label = this.getText(R.string.upgrade_yuan).toString();
                        entry.extra = this.getText(R.string.upgrade_memo).toString();
                        mpList.add(entry);
                    }
                    
                    /**
                     * parse XML
                     */
                    try {
                        ByteArrayInputStream is = new ByteArrayInputStream(text);
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(is, "UTF-8");
                        
                        // tagName keeps the last start tag's name even after its end tag. inAttrib
                        // is true only between a start tag and the next end or start tag, so
                        // whitespace between closing and opening tags is skipped by the check
                        // below.
                        int eventType=xpp.getEventType();
                        boolean inAttrib = false;
                        String tagName = "";
                        CountedEntry entry = null;
                        while (eventType!=XmlPullParser.END_DOCUMENT){
                            if(eventType==XmlPullParser.START_TAG){
                                inAttrib = true;
                                tagName = xpp.getName();
                                // For
                                // "<mp><id>7</id><money>5</money><action>0</action><desc>x</desc></mp>"
                                // the entry gets key "7", label "5", count 0 and extra "x", and
                                // the next <mp> or the end of the document keeps it. With
                                // <action>1</action> it would be dropped.
                                if (tagName.equalsIgnoreCase("mp")) {
                                    if (entry != null && entry.key != null &&
                                            entry.key.length() > 0 && entry.count == 0)
                                        mpList.add(entry);
                                    entry = new CountedEntry();
                                }
                            } else if(eventType==XmlPullParser.END_TAG){
                                inAttrib = false;
                            } else if(eventType==XmlPullParser.TEXT){
                                if (tagName == null || xpp.getText() == null) {
                                    eventType = xpp.next();
                                    continue;
                                }
                                    
                                if (!inAttrib) {
                                    eventType = xpp.next();
                                    continue; 
                                }
                                
                                // An <mp> start tag, and text right after it, closes the previous
                                // entry and opens a new one. The previous entry is kept only with a
                                // non-empty id and an action of 0.
                                if (tagName.equalsIgnoreCase("mp")) {
                                    if (entry != null) {
                                        if (entry.key != null &&
                                                entry.key.length() > 0 && entry.count == 0)
                                            mpList.add(entry);
                                    }
                                    entry = new CountedEntry();
                                } else if (tagName.equalsIgnoreCase("id")) {
                                    entry.key = xpp.getText().trim();
                                } else if (tagName.equalsIgnoreCase("money")) {
                                    entry.label = xpp.getText().trim();
                                } else if (tagName.equalsIgnoreCase("action")) {
                                    // A non-numeric action throws NumberFormatException, which the
                                    // catch below handles. Parsing then stops, keeping only the
                                    // entries already added.
                                    entry.count = Integer.parseInt(xpp.getText().trim());
                                } else if (tagName.equalsIgnoreCase("desc")) {
                                    entry.extra = xpp.getText().trim();
                                } else if (tagName.equalsIgnoreCase("appUrl")) {
                                    // The text is read but not stored in the entry.
                                    xpp.getText().trim();
                                } else {
                                    log.debug("unkown arrtrib: " + tagName + ", text: " + xpp.getText());
                                }
                            }
                            eventType=xpp.next();
                        }
                        // The last entry has no following <mp> tag to close it, so it is checked
                        // and added here.
                        if (entry != null) {
                            if (entry.key != null &&
                                    entry.key.length() > 0 && entry.count == 0)
                                mpList.add(entry);
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    log.debug("mp list count:" + mpList.size());
                    // Message 8 for an empty list, message 3 otherwise. The upgrade entry alone is
                    // enough to make the list non-empty.
                    if (mpList == null) {
                        mHander.sendEmptyMessage(8);
                    } else if (mpList.size() <= 0) {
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
     * 刷新mp列表
     */
    public final void refleshViewData() {
        // A null list counts as empty: the empty text is shown and the list hidden.
        mpAdapter.updateData(mpList);
        if (mpList != null && mpList.size() > 0) {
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
        setContentView(R.layout.mp);
        mContext = this;
        
        TextView title = (TextView)findViewById(R.id.title_center);
        title.setText(R.string.help_payway_jierucao);
        
        ImageButton bthClose = (ImageButton)findViewById(R.id.title_logo);
        bthClose.setOnClickListener(new MpCloseClickListener(this));

        TextView link = (TextView)findViewById(R.id.mp_help);
        link.setText(R.string.mp_help);
        link.setOnClickListener(new MpInviteClickListener(this));
        empty = (TextView)findViewById(R.id.mp_list_empty);
        empty.setText(R.string.txt_loading_data);
        listView = (AbsListView) findViewById(R.id.mp_list);

        // Each row fades in over 50 ms while sliding down from one row height above its place over
        // 100 ms.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);         
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation); 
        // The delay is a fraction of the 100 ms animation, so each row starts 50 ms after the
        // previous one.
        controller = new LayoutAnimationController(set, 0.5f); 
        listView.setLayoutAnimation(controller); 

        // Must run before the adapter is built, because mpList is passed to the MpAdapter
        // constructor.
        readLocalFile();
        mpAdapter = new MpAdapter(this, mContext, mpList);
        ((AdapterView) listView).setAdapter((Adapter) mpAdapter);
        listView.setOnItemClickListener(itemListener);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isadd) {
        super.onCreate(savedInstanceState, isadd);

    }   
    /**
     * Only the result for the stored refresh task is acted on. A missing errcode reads as 0 and
     * sends message 6, any nonzero value sends 7, and a missing taskid reads as -1111.
     */
    @Override   
    public void onServiceCallback(Bundle data)
    {
        super.onServiceCallback(data);
        if(data != null)
        {
            data.getString("__action");
            int errCode = data.getInt("errcode", 0);
            int taskId = data.getInt("taskid",-1111);
            if (taskId == refreshMpListTaskId) {
                if (errCode != 0) {
                    mHander.sendEmptyMessage(7);
                } else {
                    mHander.sendEmptyMessage(6);
                }
            } else {
                log.error("taskId:" + taskId + "," + refreshMpListTaskId);
            }
        }
    }
    /**
     * Requests the list once the service is up and keeps the returned id so that onServiceCallback
     * can recognise the result.
     */
    @Override    
    public void onServiceConnected() {
        super.onServiceConnected();
        refreshMpListTaskId = m_SH.getMp();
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
