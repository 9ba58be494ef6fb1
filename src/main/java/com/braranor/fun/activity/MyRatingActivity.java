/*
 * Lets the user mark a book as recommended or not and write a comment, then returns a postResult
 * code to the caller. onCreate reads the book id, user id and initial recommendation from the
 * launching intent's extras. It then wires the check box, edit box, close button and submit button
 * to listener objects built with this activity. postRating runs a RatingSubmitTask on its own
 * thread. When a service callback with a matching task id arrives, it restores the editing UI,
 * shows a toast and, on success, sends message 0 to the handler. Static methods that take the
 * instance expose its private fields and methods outside the class.
 */
package com.braranor.fun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.RatingClearClickListener;
import com.braranor.read.RatingHandler2;
import com.braranor.read.RatingStateClickListener;
import com.braranor.read.RatingSubmitClickListener2;
import com.braranor.read.RatingSubmitTask;
import com.braranor.read.RatingToggleClickListener;

public class MyRatingActivity extends BasicActivity {
    private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Set from outside through setTaskId. onServiceCallback reacts only to replies carrying this
	 * id, so none match while it is still -1.
	 */
	private int taskId = -1;
	/**
	 * book id
	 */
	private String bookId ;
	/**
	 * faUserId
	 */
	private String userId ;
	private String comment ;
	/**
	 * Boxed Boolean; updateRatingView unboxes it, so it must not be null when that runs.
	 */
	private Boolean recommended = false;
	private RatingBar ratingBar;
	private CheckBox recCheckBox;
	private Context context;
	private Handler handler;
	private ProgressBar progressBar;
	private EditText editText;
	private TextView titleView;
	private Button submitButton;
    private TextView ratingLabel;
	/**
	 * Read and written only through getCanPost and setCanPost; nothing else in this class checks
	 * it.
	 */
	private boolean canPost = true;

	public MyRatingActivity() {
        super();
        handler = new RatingHandler2(this);
    }

	/**
	 * Returns the stored value, so a caller can set it and use it in one expression.
	 */
	public static Boolean setRecommended(MyRatingActivity activity,
			Boolean recommended) {
		activity.recommended = recommended;
		return recommended;
	}

	public static String setComment(MyRatingActivity activity, String comment) {
		activity.comment = comment;
		return comment;
	}

	/**
	 * Always reports RESULT_OK. How the rating ended travels in the postResult extra instead, for
	 * example 2 when Back is pressed.
	 */
	private void finishWithResult(int postResult) {
		Intent data = new Intent();
		data.putExtra("postResult", postResult);
		logger.infoIfEnabled("postResult: " + postResult);
   		this.setResult(Activity.RESULT_OK, data);
   		this.finish();
	}
	
	public static void finishWithResult(MyRatingActivity activity, int postResult) {
	    activity.finishWithResult(postResult);
	}
	
	/**
	 * Returns false only when getActiveNetworkInfo returns null. It takes any Context and touches
	 * no activity state.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public static boolean getCanPost(MyRatingActivity activity) {
    	return activity.canPost;
    }

    public static boolean setCanPost(MyRatingActivity activity, boolean canPost) {
    	return activity.canPost = canPost;
    }

    public static EditText getEditText(MyRatingActivity activity) {
    	return activity.editText;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Each call starts a new thread running a RatingSubmitTask with the given button mode.
     */
    public static void postRating(MyRatingActivity activity, int submitButtonMode) {
    	Thread thread = new Thread(new RatingSubmitTask(activity, submitButtonMode));
    	thread.start();
    }

    public static int setTaskId(MyRatingActivity activity, int taskId) {
    	return activity.taskId = taskId;
    }

    public static Boolean getRecommended(MyRatingActivity activity) {
    	return activity.recommended;
    }

    public static CheckBox getRecCheckBox(MyRatingActivity activity) {
    	return activity.recCheckBox;
    }

    /**
     * Recommended shows 4 stars and the recommend label; otherwise 3 stars and the other label.
     * Any star value already on the bar is overwritten on each call.
     */
    private void updateRatingView() {
        if (recommended) {
            ratingLabel.setText(R.string.is_recommend);
			ratingBar.setRating(4f);
        } else {
            ratingLabel.setText(R.string.is_dis_rec);
			ratingBar.setRating(3f);
        }
    }
    
    public static void refreshRating(MyRatingActivity activity) {
    	activity.updateRatingView();
	}

    public static Context getContext(MyRatingActivity activity) {
    	return activity.context;
    }

    public static String getComment(MyRatingActivity activity) {
    	return activity.comment;
    }

    public static ProgressBar getProgressBar(MyRatingActivity activity) {
    	return activity.progressBar;
    }

    public static Button getSubmitButton(MyRatingActivity activity) {
    	return activity.submitButton;
    }

    public static RatingBar getRatingBar(MyRatingActivity activity) {
    	return activity.ratingBar;
    }

    public static String getBookId(MyRatingActivity activity) {
    	return activity.bookId;
    }

    public static String getUserId(MyRatingActivity activity) {
    	return activity.userId;
    }

    public static int getTaskId(MyRatingActivity activity) {
    	return activity.taskId;
    }

    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override
    protected final void onServiceCallback(Bundle bundle) {
        super.onServiceCallback(bundle);
        if(App.debugMode)
            logger.debug("onServiceCallback");
        if(bundle != null) {
            String action = bundle.getString("__action");
            int errCode = bundle.getInt("errcode", 0);
            logger.debug("action: " + action + ", errCode: " + errCode + ", param: " + bundle);
            // Any reply for this task re-shows the edit box, hides the progress bar and re-enables
            // submit before errcode is checked, so the form becomes usable again on failure too.
            if(bundle.getInt("taskid", -1111) == taskId) {
            	editText.setVisibility(View.VISIBLE);
            	progressBar.setVisibility(View.GONE);
    			submitButton.setEnabled(true);
                if(errCode != 0) {
                	if (App.debugMode)
                		logger.verbose("errCode=" + errCode);
                	// Only errcodes -100 and -3 produce a failure toast; other nonzero codes
                	// restore the form silently. Success shows a toast and then sends message 0 to
                	// the handler.
                	if (errCode == -100 || errCode == -3) {
                		Toast.makeText(context, R.string.rating_post_fail, Toast.LENGTH_LONG).show();
                	}
                }
                else{
                	Toast.makeText(context, R.string.rating_post_success, Toast.LENGTH_LONG).show();
                	handler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_rating);
        context = this;
        Intent intent = this.getIntent(); 
        // getExtras() must return a bundle, so the activity has to be started with extras. fun_id
        // and user_id become null if absent, and isRec defaults to false.
        bookId = intent.getExtras().getString("fun_id");
        userId = intent.getExtras().getString("user_id");
        recommended = intent.getExtras().getBoolean("isRec", false);
        logger.infoIfEnabled("post rating to bookId:" + bookId + ",isRec:" + recommended + ",faUserId:" + userId);
        ratingLabel = (TextView) findViewById(R.id.rating_label);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.book_rating_title);
        progressBar = (ProgressBar) findViewById(R.id.post_progress_bar);
        editText = (EditText)findViewById(R.id.book_rating);
        // The edit box starts filled with fixed notice text rather than empty.
        editText.setText("\u5f97\u5230\u5176\u5b83\u8da3\u53cb'\u9876'\u7684\u8bc4\u8bba\uff0c\u5c06\u7ed9\u60a8\u5e26\u6765\u4eba\u6c14!\n\u53d1\u5e7f\u544a\uff0c\u4eba\u8eab\u653b\u51fb\uff0c\u4ee5\u53ca\u66b4\u529b\u8272\u60c5\uff0c\u5c06\u88ab\u5c01\u53f7\uff01");
        editText.setOnClickListener(new RatingClearClickListener(this));

        ratingBar = (RatingBar)findViewById(R.id.book_rating_bar);

        ImageButton closeButton = (ImageButton)findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new RatingStateClickListener(this));

        recCheckBox = (CheckBox)findViewById(R.id.book_rec_check_box);
        // The check box, label and stars are initialized from the intent before the toggle
        // listener is attached.
        recCheckBox.setChecked(recommended);
        
        updateRatingView();
        recCheckBox.setOnClickListener(new RatingToggleClickListener(this));
        
        submitButton = (Button) findViewById(R.id.book_post);
        submitButton.setOnClickListener(new RatingSubmitClickListener2(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back reports postResult 2 and finishes, then still reaches the default key handling
        // below.
        case KeyEvent.KEYCODE_BACK:
            finishWithResult(2);
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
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
