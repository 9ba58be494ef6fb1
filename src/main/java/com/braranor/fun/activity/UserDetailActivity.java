/*
 * Shows a user's profile: the name and avatar come from the intent, and the location, rank, hot
 * total and friend button come from a UserProfile. onCreate first reads the profile from the file
 * cache. If that read fails, yields no user id or is older than a minute, loadFailed stays true
 * and the profile is requested from the service once it connects. Any request needs ready, which
 * is set on connection, plus either loadFailed or an explicit retry. Service results become
 * handler message codes for UserDetailHandler to act on.
 */
package com.braranor.fun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.BookListHelper;
import com.braranor.read.ConfirmDialogClickListener;
import com.braranor.read.FileCache;
import com.braranor.read.FunUrlBuilder;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.UserDetailCloseClickListener;
import com.braranor.read.UserDetailHandler;
import com.braranor.read.UserDetailRunnable;
import com.braranor.read.UserProfile;
import com.braranor.read.AccountDialogs;

import java.io.IOException;
import java.io.InputStream;

public class UserDetailActivity extends BasicActivity {
	private static final Logger logger = LoggerFactory.getLogger();

	private Context context;

	private String userId;

	private String authorId;

	private String userName;

	private String userIcon;

	private UserProfile userInfo = null;

	private ImageView avatarView;

	private TextView friendButton = null;

	/**
	 * True when the cached profile is missing, unreadable or stale; it is cleared as soon as a
	 * request is issued.
	 */
	private Boolean loadFailed = false;

	/**
	 * Becomes true only in onServiceConnected; before that, loadUserIfReady never calls the
	 * helper.
	 */
	private Boolean ready = false;

	/**
	 * Example: when ready is true, loadFailed is false and retry is false, nothing is requested;
	 * when retry is true, a request is always made once ready. loadFailed is cleared first so a
	 * second non-retry call does not repeat the request.
	 */
	private void loadUserIfReady(Boolean retry) {
		if (ready && (loadFailed || retry)) {
			loadFailed = false;
			helper.getUserBase(userId, authorId);
		}
	}

	private Handler handler = new UserDetailHandler(this);

	@Override
	protected final void onServiceConnected() {
		// Set before the superclass call so the loadUserIfReady call below sees the connection.
		ready = true;
		super.onServiceConnected();
		if (isFinishing()) {
			return;
		}
		if (App.debugMode) {
			logger.infoIfEnabled("onServiceConnected");
		}
		loadUserIfReady(false);
	}

	@Override
	protected final void onServiceCallback(Bundle extra) {
		super.onServiceCallback(extra);
		String action;
		int errCode;
		int taskid;

		if (App.debugMode) {
			logger.debug("onServiceCallback");
		}
		if (extra == null)
			return;
		action = extra.getString("__action");
		errCode = extra.getInt("errcode", 0);
		if (App.debugMode) {
			logger.debug("action: " + action + ", errCode: " + errCode
					+ ", param: " + extra);
		}
		taskid = extra.getInt("taskid", -1111);
		// Profile results post 0 or 1 and friend status updates post 4 or 5, chosen by errcode;
		// other actions are only logged with their taskid.
		if (action.equalsIgnoreCase("ol_user_base")) {
			if (errCode != 0) {
				handler.sendEmptyMessage(1);
				return;
			}
			handler.sendEmptyMessage(0);
		} else if (action
				.equalsIgnoreCase("ol_update_friend_status")) {
			if (errCode != 0) {
				handler.sendEmptyMessage(5);
				return;
			}
			handler.sendEmptyMessage(4);
		} else {
			logger.warnIfEnabled("taskId:" + taskid + "," + action);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			logger.errorIfEnabled("intent is null");
			finish();
			return;
		}

		userId = intent.getStringExtra("user_id");
		authorId = intent.getStringExtra("author_id");
		userName = intent.getStringExtra("user_name");
		userIcon = intent.getStringExtra("user_icon");

		// Either id is enough; the activity closes only when both are missing or empty.
		if ((userId == null || userId.length() <= 0)
				&& (authorId == null || authorId.length() <= 0)) {
			logger.errorIfEnabled("mUserId or mAuthorId  is null");
			finish();
			return;
		}
		context = getApplicationContext();
		setContentView(R.layout.user_detail);
		if (userName != null) {
			((TextView) findViewById(R.id.titlebar_text)).setText(userName);
		}

		ImageButton close = (ImageButton) findViewById(R.id.titlebar_close);

		close.setOnClickListener(new UserDetailCloseClickListener(this));

		avatarView = (ImageView) findViewById(R.id.avatar);

		// The icon name selects an asset file with a .jpg suffix. If it cannot be opened, the
		// error is logged and the layout's own image stays.
		if (userIcon != null) {
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open(userIcon + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
				logger.errorIfEnabled("no resource for userIcon:" + userIcon);
			}
			if (inputStream != null) {
				avatarView.setImageBitmap(BitmapFactory
						.decodeStream(inputStream));
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		friendButton = (TextView) findViewById(R.id.add_friend);
		// Kept hidden until bindUserInfo has a profile to decide whether and how to show it.
		friendButton.setVisibility(View.INVISIBLE);

		friendButton.setOnClickListener(new ConfirmDialogClickListener(this));

		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		LayoutAnimationController layoutAnimation = new LayoutAnimationController(
				set, 0.5f);

		// The cached profile is read first, then a service request is made if the connection
		// already exists, then whatever the cache produced is bound.
		loadUserBase();
		loadUserIfReady(false);
		bindUserInfo();
	}

	@Override
	protected void onDestroy() {
		logger.verbose("onDestroy");
		super.onDestroy();
	}

	private void loadUserBase() {
		FileCache cache;
		String keys;
		String oltDir;
		try {
			keys = FunUrlBuilder.getAdvanceFileName(userId, authorId);
			oltDir = FunUrlBuilder.getOltDirectory();
			cache = new FileCache();
			// Same seven-day timestamp argument, 604,800,000 ms before now, as the other cache
			// reads.
			if (!cache.open(oltDir, true, System.currentTimeMillis() - 7 * 24 * 3600 * 1000)) {
				logger.warnIfEnabled("fail to open:" + oltDir);
				loadFailed = true;
				return;
			}

			byte[] data = cache.get2(keys);
			if (data == null) {
				logger.infoIfEnabled(keys + " no data for user base");
				loadFailed = true;
				return;
			}
			userInfo = BookListHelper.parseUserProfile(data, null);
			// A parsed profile without a userId counts as a failed read and is not announced to
			// the handler.
			if (userInfo.userId == null) {
				logger.infoIfEnabled("get null for user base with file:" + keys);
				loadFailed = true;
			} else {
				long cacheTime = cache.getTime(keys);
				// cached user data older than one minute must be reloaded
				if (cacheTime <= 0
						|| (cacheTime + (1 * 60 * 1000)) <= System.currentTimeMillis()) {
					loadFailed = true;
				} else {
					loadFailed = false;
				}
				// Message 3 is posted whenever a profile with a userId was parsed, fresh or stale,
				// so cached data can be shown while a stale profile is fetched again. Example:
				// data cached at T is stale at T + 60,000 ms or later.
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadFailed = true;
		}

	}

	/**
	 * Each call starts UserDetailRunnable on a new thread off the UI thread.
	 */
	public static void startLoading(UserDetailActivity activity) {
		Thread loader = new Thread(new UserDetailRunnable(activity));
		loader.start();
	}

	public static String getUserId(UserDetailActivity activity) {
		return activity.userId;
	}

	public static UserProfile getUserInfo(UserDetailActivity activity) {
		return activity.userInfo;
	}

	/**
	 * Binding needs both a profile and its hotPos; otherwise the fields keep their layout values
	 * and the friend button stays hidden.
	 */
	private void bindUserInfo() {
		if (userInfo == null)
			return;
		if (userInfo.hotPos == null)
			return;
		TextView hotpos;
		TextView totalHot;
		hotpos = (TextView) findViewById(R.id.hotpos_value);
		totalHot = (TextView) findViewById(R.id.total_hot_value);

		((TextView) findViewById(R.id.location_value)).setText(userInfo.extra);

		hotpos.setText(userInfo.hotPos);
		totalHot.setText(userInfo.totalHot);
		// the friend button is hidden on the current user's own profile
		if (AccountDialogs.getUiCookie(context
				.getContentResolver()).equals(userInfo.userId)) {
			friendButton.setVisibility(View.INVISIBLE);
		} else {
			friendButton.setVisibility(View.VISIBLE);
			// On another user's profile the button text follows isFriend, offering removal for
			// friends and adding otherwise.
			if (userInfo.isFriend) {
				friendButton.setText(R.string.userdetail_del_friend_button_str);
			} else {
				friendButton.setText(R.string.userdetail_add_friend_button_str);
			}
		}
	}

	public static void bindUserInfo(UserDetailActivity activity) {
		activity.bindUserInfo();
	}

	public static void reloadUser(UserDetailActivity activity) {
		activity.loadUserIfReady(true);
	}

	public static void loadUserBase(UserDetailActivity activity) {
		activity.loadUserBase();
	}
}
