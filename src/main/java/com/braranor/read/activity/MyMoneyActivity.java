/*
 * Shows the user's income by parsing a cached XML income list into StringTriple entries and a
 * money total, then binding them to a list adapter whose rows animate in. Once the service
 * connects, it requests the income list and keeps the returned task id. The service callback for
 * that id posts a success or error message to MyMoneyHandler2. refleshViewData pushes the parsed
 * list and total into the views and switches between the list and the empty notice. It relies on
 * onCreate having found the views and built the adapter first.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.read.BlockCache;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.MyIncomeAdapter;
import com.braranor.read.MyMoneyCloseClickListener;
import com.braranor.read.MyMoneyHandler2;
import com.braranor.read.MyMoneyHistoryClickListener;
import com.braranor.read.MyMoneyLoadRunnable;
import com.braranor.read.R;
import com.braranor.read.StringTriple;
import com.braranor.read.UrlBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyMoneyActivity extends BasicActivity {

    public static final Logger2 log = LoggerFactory2.getLogger();

    /**
     * Task id returned by getUserIncome; onServiceCallback reacts only to callbacks carrying this
     * id. A callback with no "taskid" reads as -1111, so it does not match the initial -1.
     */
    private int refreshMoneyListTaskId = -1;
    private AbsListView listView = null;
    private TextView empty = null;
    private TextView tvCurrentMoney = null;

    /**
     * Parsed income entries, one StringTriple per income element with id in first, time in second
     * and desc in third; stays null when the cache can't be opened or holds no list file.
     */
    private List incomeList = null;
    /**
     * Text of the last money element seen while parsing; refleshViewData shows it.
     */
    private String money = null;

    public MyIncomeAdapter incomeAdapter = null;

    public Context mContext = null;

    private LayoutAnimationController controller;

    Handler mHander = new MyMoneyHandler2(this);

	protected void onCreate(Bundle savedInstanceState, boolean localActivityManager) {
		super.onCreate(savedInstanceState, localActivityManager);
	}

	protected void onResume() {
		super.onResume();
	}

	public void onServiceConnected() {
		super.onServiceConnected();
		// The request can only start once the service is bound, and the id it returns is what
		// onServiceCallback matches against.
		refreshMoneyListTaskId = m_SH.getUserIncome();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onServiceCallback(Bundle bd) {
		super.onServiceCallback(bd);
		if (bd != null){
			bd.getString("__action");
			final int errCode = bd.getInt("errcode", 0);
			final int taskId = bd.getInt("taskid", -1111);
			// Callbacks for other tasks are ignored; a non-zero errcode sends message 7 to the
			// handler, and success sends message 6.
			if (taskId == refreshMoneyListTaskId){
				if (errCode != 0){
					mHander.sendEmptyMessage(7);
				}else{
					mHander.sendEmptyMessage(6);
				}
			}
		}
	}

	public final void loadData() {

    	new Thread(new MyMoneyLoadRunnable(this)).start();

    }

	/**
	 * Reads the income list file from the block cache at the OLP path and parses it with a pull
	 * parser. The cache is opened with the current time minus 604800000 ms (seven days). A parsed
	 * list with entries sends message 3, and one with none sends message 8. If the cache can't be
	 * opened or has no such file, nothing is sent and incomeList stays as it was. Exceptions are
	 * printed, not thrown.
	 */
	public final void readLocalFile(){
		try {
			final String listfilename = UrlBuilder.getUserIncomeListFileName();
			final String filepath = UrlBuilder.getOlpPath();
			BlockCache fileCache = new BlockCache();
			boolean openRet = fileCache.open(filepath, true, System.currentTimeMillis() - 604800000L);
			if (!openRet){
				log.notice("fail to open:" + filepath);
			}else{
				byte[] buffer = fileCache.get3(listfilename);
				if (buffer == null){
					log.debug(listfilename + " no data for inviate code");
				}else{
					incomeList = new ArrayList();
					StringTriple tmpStringTriple = null;

					try {
						InputStream is = new ByteArrayInputStream(buffer);

						String attrib = "";
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser xmlPullParser = factory.newPullParser();
						xmlPullParser.setInput(is, "UTF-8");

						int eventType = xmlPullParser.getEventType();

						// True from a start tag until the next end tag, so whitespace text that
						// follows a closing tag is skipped.
						boolean parsing = false;
						while(eventType != XmlPullParser.END_DOCUMENT){
							if (eventType == XmlPullParser.START_TAG) {
								parsing = true;
								// attrib keeps the name of the latest start tag, and each later
								// TEXT event is attributed to it.
								attrib = xmlPullParser.getName();
								if ("income".equalsIgnoreCase(attrib)){
									// an income start tag starts a new entry; the previous one is kept if it has an id
									if ((tmpStringTriple != null) && (tmpStringTriple.first != null) && (tmpStringTriple.first.length() > 0)){
										incomeList.add(tmpStringTriple);
									}
									tmpStringTriple = new StringTriple();
								}
							}else if (eventType == XmlPullParser.TEXT){
								if ((attrib == null) || (xmlPullParser.getText() == null)) {
									eventType = xmlPullParser.next();
									continue;
								}else if (parsing == false){
									eventType = xmlPullParser.next();
									continue;
								}

								if (attrib.equalsIgnoreCase("money")){
									money = xmlPullParser.getText().trim();
								}else if (attrib.equalsIgnoreCase("income")){
									// an income tag starts a new entry; the previous one is kept if it has an id
									if (tmpStringTriple != null){
										if (tmpStringTriple.first != null){
											if (tmpStringTriple.first.length() > 0){
												incomeList.add(tmpStringTriple);
											}
										}
									}
									// Example: in <income>\n<id>7</id></income> the newline after
									// <income> is text under attrib income, so the branch above
									// replaces the empty entry just made by the start tag; that
									// entry is dropped because its first is still null.
									tmpStringTriple = new StringTriple();
								}else if (attrib.equalsIgnoreCase("id")){
									// id, time and desc are written into the entry created by the
									// last income tag. They must come after one, or
									// tmpStringTriple is still null.
									tmpStringTriple.first = xmlPullParser.getText().trim();
								}else if (attrib.equalsIgnoreCase("count")){
									// The count text is read and discarded.
									xmlPullParser.getText().trim();
								}else if (attrib.equalsIgnoreCase("time")){
									tmpStringTriple.second = xmlPullParser.getText().trim();
								}else if (attrib.equalsIgnoreCase("desc")){
									tmpStringTriple.third = xmlPullParser.getText().trim();
								}else{
									log.debug("unkown arrtrib: " + attrib + ", text: " + xmlPullParser.getText());
								}
							}else if (eventType == XmlPullParser.END_TAG){
								parsing = false;
							}
							eventType = xmlPullParser.next();
						}

						// The last entry has no following income tag to flush it, so it is added
						// here if it has a non-empty id.
						if (tmpStringTriple != null){
							if (tmpStringTriple.first != null){
								if (tmpStringTriple.first.length() > 0){
									incomeList.add(tmpStringTriple);
								}
							}
						}
					} catch (Exception e) {
						// A parse error keeps the entries added before it, and the message choice
						// below still runs on them.
						e.printStackTrace();
					}

					log.debug("income list count:" + incomeList.size());
					// Zero entries send message 8; any entries send message 3.
					if (incomeList == null){
						mHander.sendEmptyMessage(8);
					}else if (incomeList.size() <= 0){
						mHander.sendEmptyMessage(8);
					}else{

						mHander.sendEmptyMessage(3);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the adapter the current incomeList and writes the total as format text, then money,
	 * then unit. It shows the list only when there are entries and otherwise shows the empty tip.
	 * It uses views and the adapter assigned in onCreate, so it must not run before onCreate.
	 */
	public final void refleshViewData(){
		incomeAdapter.updateData(incomeList);
		String fmt = getText(R.string.my_moeny_money_number_fmt).toString();
        tvCurrentMoney.setText(fmt+money+getText(R.string.my_moeny_money_number_unit).toString());

        if ((incomeList != null)&&(incomeList.size() > 0)){
			this.empty.setVisibility(View.INVISIBLE);
			this.listView.setVisibility(View.VISIBLE);
		}else{
			this.empty.setVisibility(View.VISIBLE);
			this.empty.setText(R.string.my_money_empty_tip);
			this.listView.setVisibility(View.INVISIBLE);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money);

		mContext = this;

		TextView tvTitle = (TextView) findViewById(R.id.moneyTitle);
		tvTitle.setText(R.string.text_my_money);

		ImageButton ivBack = (ImageButton) findViewById(R.id.imgBack);
		ivBack.setOnClickListener(new MyMoneyCloseClickListener(this));

		TextView ivHistory = (TextView) findViewById(R.id.moneyHistoryBtn);
		ivHistory.setOnClickListener(new MyMoneyHistoryClickListener(this));

		tvCurrentMoney = (TextView) findViewById(R.id.currentMoneyText);

		empty = (TextView) findViewById(R.id.empty);
		// The empty view shows the loading text until refleshViewData replaces it.
		empty.setText(R.string.my_money_list_loading);

		listView = (AbsListView) findViewById(R.id.myMoneyIncomeList);

		// Each row fades in over 50 ms while sliding down from one own-height above over 100 ms.
		// The controller delays each row by 0.5 of the animation duration after the previous one.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
		);
		animation.setDuration(100);
		set.addAnimation(animation);

		controller = new LayoutAnimationController(set, 0.5f);
		this.listView.setLayoutAnimation(controller);

		// The cache is read before the adapter is built so the adapter starts with the parsed
		// list; it receives null when nothing was read.
		readLocalFile();

		incomeAdapter = new MyIncomeAdapter(this, mContext, incomeList);
        listView.setAdapter(incomeAdapter);
	}

}
