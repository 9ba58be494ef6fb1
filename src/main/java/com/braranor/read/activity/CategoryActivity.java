/*
 * Lets the user tick categories in a list and saves the ticked ids as one comma-joined string.
 * onCreate builds the screen, reads the categories synchronously with readLocalFile(false), binds
 * them to a CategoryAdapter and then shows either the list or the empty view. readLocalFile posts
 * message 3 or 8 to the CategoryHandler. Once the service connects, a category refresh is
 * requested and its task id kept, and a callback with that id posts 6 or 7. saveAndQuit stores the
 * ticked ids, returns a changed flag to the caller and closes the screen.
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

import com.braranor.read.BookListConfig;
import com.braranor.read.Category;
import com.braranor.read.CategoryAdapter;
import com.braranor.read.CategoryBackListener;
import com.braranor.read.CategoryHandler;
import com.braranor.read.CategoryItemClickListener;
import com.braranor.read.CategoryLoadTask;
import com.braranor.read.CategorySaveListener;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.R;

import java.util.List;
import java.util.TreeMap;

public class CategoryActivity extends BasicActivity  {
	public static final Logger2 log = LoggerFactory2.getLogger();
	public final static String CATEGORY_ID = "catId";
	public final static String CATEGORY_CHANGED = "catChaged";
	public CategoryAdapter catAdapter;
	/**
	 * Stays -1 until onServiceConnected stores the id returned by the service, so callbacks that
	 * arrive earlier never match it.
	 */
	private int refreshCatListTaskId = -1;
	public AbsListView listView = null;
	private TextView empty = null;
	public List catList = null;
	public Boolean bChanged = false;
	public Context mContext;

	/**
	 * Each call starts a new, unjoined thread, so two calls can run CategoryLoadTask at the same
	 * time.
	 */
	public final void loadData(boolean isFromNet) {
		(new Thread(new CategoryLoadTask(this,isFromNet))).start();
		
	}

	public final void readLocalFile(boolean isFromTmp) {
		log.trace("readLocalFile");

		try {
			// Replaces catList outright; a null result skips the rest, so no message is posted at
			// all.
			catList = BookListConfig.loadCategories(isFromTmp);

			if (catList != null) {

				log.debug("cat list count:" + catList.size());
				
				// When the config reports changed ids, each category's checked flag is reset from
				// the saved id string. Example: "3,7" ticks ids 3 and 7 and clears every other. A
				// segment that is not a number makes parseInt throw, which the catch below
				// swallows, and no message is posted.
				if(BookListConfig.getInstance(mContext).getCatIdsChanged()){
					log.debug("cat is changed, we should get the check flag by user config");
					String catIdStr=BookListConfig.getInstance(mContext).getDftCatIds();
					if(catIdStr!=null){
						// Used only as a set of ids; the value 1 is never read.
						TreeMap<Integer, Integer> tmap=new TreeMap<Integer, Integer>();
						String[] catIds=catIdStr.split(",");
						for(String item:catIds){
							tmap.put(Integer.parseInt(item), 1);
						}
						for(Category c:(List<Category>) catList){
							if(tmap.containsKey(c.id)){
								c.checked=true;
							}else{
								c.checked=false;
							}
						}
					}
				}
				
				if (catList == null) {
					mHander.sendEmptyMessage(8);
				} else if (catList.size() <= 0) {
					mHander.sendEmptyMessage(8);
				} else {
					mHander.sendEmptyMessage(3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs catAdapter and the views from onCreate, so it must not run before them. A null list
	 * counts as empty.
	 */
	public final void refleshViewData() {
		catAdapter.updateData(catList);
		if (catList == null || catList.size() <= 0) {
			empty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			empty.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public final void saveAndQuit() {
		if (catList != null) {
			String catIdStr = null;
			// Joins ticked ids in list order, e.g. ids 2 and 5 give "2,5". With nothing ticked,
			// null is saved.
			for (Category c : (List<Category>) catList) {
				if (c.checked) {
					if (catIdStr == null) {
						catIdStr = c.id.toString();
					} else {
						catIdStr = catIdStr + "," + c.id;
					}
				}
			}
			BookListConfig.getInstance(mContext).setDftCatIds(catIdStr);
			log.debug("on click to save changed,catIds:" + catIdStr);
			Intent intent = new Intent();
			intent.putExtra(CATEGORY_CHANGED, 1);
			// -1 is RESULT_OK. With a null catList nothing is saved and no result is set, but the
			// screen still finishes.
			setResult(-1, intent);
		}
		finish();
	}

	private LayoutAnimationController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		mContext=this;
		TextView txtCurrent = (TextView) findViewById(R.id.category_txt_current);
		txtCurrent.setText(R.string.category_edit);

		ImageButton btnBack = (ImageButton) findViewById(R.id.category_btn_back);
		btnBack.setOnClickListener(new CategoryBackListener(this));

		TextView txt_save = (TextView) findViewById(R.id.category_save);
		txt_save.setText(R.string.category_save);
		txt_save.setOnClickListener(new CategorySaveListener(this));
		empty = (TextView) findViewById(R.id.emptyView);
		empty.setText(R.string.str_no_category);

		listView = (AbsListView) findViewById(R.id.catList);

		// Each row fades in over 50 ms while sliding down from one row height above over 100 ms. A
		// delay of 0.5 starts each row half the set's duration after the one before it.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		controller = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(controller);
		// Runs on the UI thread before the adapter exists. Its handler messages are only processed
		// after onCreate returns, by which point the adapter and views are ready.
		this.readLocalFile(false);
		this.catAdapter = new CategoryAdapter(this, this,catList);
		((AdapterView) listView).setAdapter(this.catAdapter);
		listView.setOnItemClickListener(this.itemListener);
		this.refleshViewData();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, boolean needAuth) {
		super.onCreate(savedInstanceState, needAuth);
	}
	
	AdapterView.OnItemClickListener itemListener = new CategoryItemClickListener(this);
	

	protected void onDestroy() {
		super.onDestroy();
	}

	// lifecycle management

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();

	}

	Handler mHander = new CategoryHandler(this);

	// callback

	public void onServiceCallback(Bundle bundle) {
		super.onServiceCallback(bundle);
		if (bundle != null) {
			bundle.getString("__action");
			int ret = bundle.getInt("errcode", 0);
			// The default -1111 differs from the initial -1, so a bundle without a taskid never
			// matches.
			int taskId = bundle.getInt("taskid", -1111);
			if (taskId == refreshCatListTaskId) {
				if (ret != 0) {
					mHander.sendEmptyMessage(7);
				} else {
					mHander.sendEmptyMessage(6);
				}
			} else {
				log.error  ("taskId:"+taskId+","+refreshCatListTaskId);
			}
		}
	}

	// remote service

	public void onServiceConnected() {
		super.onServiceConnected();
		refreshCatListTaskId = this.m_SH.getCatList();
	}

}
