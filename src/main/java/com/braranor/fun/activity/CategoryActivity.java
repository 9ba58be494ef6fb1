/*
 * Lets the user choose which categories to follow and saves that choice. onCreate loads the
 * categories synchronously without the cache, restores their selected flags from the saved ids
 * when FunListManager reports the ids changed, and binds them to CategoryAdapter2. On service
 * connect it requests the list through helper and remembers the task id. onServiceCallback posts
 * REFRESH_DATA or REFRESH_FAILD only for replies carrying that id. saveAndFinish joins the
 * selected ids into a comma-separated string, stores it, and returns RESULT_OK.
 */
package com.braranor.fun.activity;

import android.app.Activity;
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
import com.braranor.read.CategoryAdapter2;
import com.braranor.read.CategoryClickListener;
import com.braranor.read.CategoryHandler2;
import com.braranor.read.CategoryItemClickListener2;
import com.braranor.read.CategoryRefreshTask;
import com.braranor.read.CategorySaveClickListener;
import com.braranor.read.CategoryItem;
import com.braranor.read.FunListManager;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({ "rawtypes" })
public class CategoryActivity extends BasicActivity {

	private static final Logger log = LoggerFactory.getLogger();

	private LayoutAnimationController layoutAnimation;

	private AbsListView listView = null;

	private TextView emptyView = null;

	private CategoryAdapter2 adapter;

	// Holds the id from the latest getCatList call and is -1 until the service connects. Replies
	// that carry a different taskid are logged and ignored.
	private int taskId = -1;

	private List categories = null;

	private AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener2(
			this);

	private Boolean categoryChanged = false;

	private Handler handler = new CategoryHandler2(this);

	private Context context;

	public static Boolean getCategoryChanged(CategoryActivity cat) {
		return cat.categoryChanged;
	}

	// Returns the value just stored, so a caller can set and test it in one expression.
	public static Boolean setCategoryChanged(CategoryActivity cat, Boolean changed) {
		cat.categoryChanged = changed;
		return cat.categoryChanged;
	}

	// Runs CategoryRefreshTask on a new plain thread and passes the cache flag through to it.
	public static void loadCategoriesAsync(CategoryActivity act, boolean useCache) {
		new Thread(new CategoryRefreshTask(act, useCache)).start();
	}

	// When the ids have changed, every item's selected flag is reset from the saved comma list.
	// Example: saved "3,7" gives keys {3, 7}, so category 7 is selected and category 5 is cleared.
	// Posts message 8 for an empty list and 3 otherwise. A null result posts nothing. Exceptions
	// are printed and swallowed.
	private void loadCategories(boolean useCache) {
		log.debug("readLocalFile");
		try {
			categories = FunListManager.loadCategories(useCache);
			if (categories != null) {
				log.infoIfEnabled("cat list count:" + categories.size());
				FunListManager.getInstance(context);
				if (FunListManager.isCatIdsChanged()) {
					log.infoIfEnabled("cat is changed, we should get the check flag by user config");
					String catIds = FunListManager.getInstance(context)
							.getCatIds();
					if (catIds != null) {
						Map selectMap = new TreeMap();
						// split drops trailing empty entries. An empty middle entry or a
						// non-number makes parseInt throw, which ends the load in the catch block.
						String catArray[] = catIds.split(",");

						for (int i = 0, len = catArray.length; i < len; i++) {
							selectMap.put(Integer.parseInt(catArray[i]), 1);
						}

						for (Iterator itt = categories.iterator(); itt.hasNext();) {
							CategoryItem cat = (CategoryItem) itt.next();
							// The keys are autoboxed Integers, so containsKey finds a match only
							// when categoryId equals an Integer with the same value.
							if (selectMap.containsKey(cat.categoryId)) {
								cat.selected = true;
							} else {
								cat.selected = false;
							}
						}
					}
				}

				if (categories == null) {
					handler.sendEmptyMessage(8);
				} else if (categories.size() <= 0) {
					handler.sendEmptyMessage(8);
				} else {
					handler.sendEmptyMessage(3);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Logger getLogger() {
		return log;
	}

	public static List getCategories(CategoryActivity act) {
		return act.categories;
	}

	public static AbsListView getListView(CategoryActivity act) {
		return act.listView;
	}

	public static void reloadCategories(CategoryActivity act, boolean useCache) {
		act.loadCategories(useCache);
	}

	public static CategoryAdapter2 getAdapter(CategoryActivity act) {
		return act.adapter;
	}

	public static Context getContext(CategoryActivity act) {
		return act.context;
	}

	public static void refreshViews(CategoryActivity act) {
		act.updateViews();
	}

	// Builds the ids in list order from the selected items; for example, selected categories 2 and
	// 9 give "2,9". With nothing selected, catIds stays null and null is stored. The ids are
	// stored and RESULT_OK is set with extra catChaged=1 only when categories were loaded. The
	// activity finishes in every case.
	public static void saveAndFinish(CategoryActivity act) {

		if (act.categories != null) {
			String catIds = null;
			for (Iterator itt = act.categories.iterator(); itt.hasNext();) {
				CategoryItem cat = (CategoryItem) itt.next();
				if (cat.selected) {
					if (catIds == null) {
						catIds = cat.categoryId.toString();
					} else {
						catIds += "," + cat.categoryId;
					}
				}
			}
			FunListManager.getInstance(act.context).setCatIds(catIds);
			log.infoIfEnabled("on click to save changed,catIds:" + catIds);
			Intent it = new Intent();
			it.putExtra("catChaged", 1);
			act.setResult(Activity.RESULT_OK, it);
		}
		act.finish();
	}

	// Gives the adapter the current list object, which loadCategories replaces on each load. It
	// then toggles visibility between the list and the empty view.
	private void updateViews() {
		adapter.setItems(categories);
		if (categories != null && categories.size() > 0) {
			emptyView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * when the activity is bind to the method called at last
	 */
	@Override
	public final void onServiceConnected() {
		super.onServiceConnected();
		if (App.debugMode)
			log.infoIfEnabled("onServiceConnected");
		taskId = helper.getCatList();
	}

	@Override
	public final void onServiceCallback(Bundle params) {
		super.onServiceCallback(params);
		if (App.debugMode)
			log.debug("onServiceCallback");
		if (params != null) {
			String action = params.getString("__action");
			int errCode = params.getInt("errcode", 0);
			if (App.debugMode)

				log.debug("action: " + action + ", errCode: " + errCode
						+ ", param: " + params);
			// A reply without taskid gets -1111. Such a reply is ignored unless getCatList
			// returned that same number.
			int receivedTaskId = params.getInt("taskid",
					-1111);

			if (receivedTaskId == this.taskId) {
				if (errCode != 0) {
					handler.sendEmptyMessage(REFRESH_FAILD);
				} else {
					handler.sendEmptyMessage(REFRESH_DATA);

				}

			} else {
				log.warnIfEnabled("taskId:" + receivedTaskId + "," + taskId);
			}
		}

	}

	@Override
	protected final void setupActivity(Bundle savedInstanceState,
			boolean useService) {
		// Delegates unchanged. Declaring it final stops subclasses from altering service setup.
		super.setupActivity(savedInstanceState, useService);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Unlike AuthorBookActivity, context here is the activity itself. The empty view is the
		// TextView with id set_font_seekbar, whose text is set to cat_empty.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.category);
		context = this;
		TextView tv = null;
		tv = (TextView) findViewById(R.id.title);
		tv.setText(R.string.category_title);
		ImageButton backBtn = (ImageButton) findViewById(R.id.header_btn_cancel);
		backBtn.setOnClickListener(new CategoryClickListener(this));
		// save btn
		tv = (TextView) findViewById(R.id.header_btn_text);
		tv.setText(R.string.setting_setting_menu);
		tv.setOnClickListener(new CategorySaveClickListener(this));

		emptyView = (TextView) findViewById(R.id.set_font_seekbar);
		emptyView.setText(R.string.cat_empty);
		listView = (AbsListView) findViewById(R.id.cat_list);

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);

		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);

		animation.setDuration(100);
		set.addAnimation(animation);
		layoutAnimation = new LayoutAnimationController(set, 0.5f);
		listView.setLayoutAnimation(layoutAnimation);
		// The first load bypasses the cache and runs on the UI thread before the adapter exists.
		loadCategories(false);
		adapter = new CategoryAdapter2(this, context, categories);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		updateViews();
	}

	// These codes are posted to handler by onServiceCallback, while loadCategories posts 3 and 8
	// directly.
	public static final int REFRESH_DATA = 6;
	public static final int REFRESH_FAILD = 7;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// This method only adds a debug log. The paused flag is maintained by BasicActivity.
		super.onResume();
		if (App.debugMode)
			log.debug("onResume");
	}
}
