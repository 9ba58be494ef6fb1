/*
 * Lets the user write a rating for the book passed as the book_id extra, with a recommend checkbox
 * that sets the title and a default star count. Submitting runs MyRatingPostRunnable on a new
 * thread. The service callback for the stored post task id restores the form and, on success,
 * parses and deletes the XML response file at the rating response path. A status of 0 shows a
 * success toast and sends MSG_RETURN to MyRatingResultHandler. The outcome reaches the caller
 * through setResultFinish.
 */
package com.braranor.read.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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

import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.MyRatingCancelClickListener;
import com.braranor.read.MyRatingPostRunnable;
import com.braranor.read.MyRatingRecToggleListener;
import com.braranor.read.MyRatingResultHandler;
import com.braranor.read.MyRatingSubmitClickListener;
import com.braranor.read.R;
import com.braranor.read.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyRatingActivity extends BasicActivity{
	public final static Logger2 log=LoggerFactory2.getLogger();
	/**
	 * Message sent to mHander when the server reports status 0.
	 */
	private static final int MSG_RETURN = 0;

	/**
	 * Values placed in the postResult extra by setResultFinish.
	 */
	public final static int POST_RESULT_OK = 1;
	public final static int POST_RESULT_NO = 2;
	public final static int POST_RESULT_FAIL = 3;

	private TextView tvTitle = null;

	private TextView tvRecNotes=null;
	public EditText tvRatingContent;
	public RatingBar rsValue;
	public CheckBox cb;
	public Button btnPost;
	public ProgressBar progressBarText;
	public String bookId;
	public String formatRatingContent;
	/**
	 * Whether the rating is a recommendation; read from the isRec extra and mirrored by the
	 * checkbox.
	 */
	public Boolean isRec = false;
	/**
	 * Id of the post task; onServiceCallback handles only callbacks carrying it, and a callback
	 * without taskid reads as -1111, which does not match the initial -1.
	 */
	public int mPostTaskId = -1;
	Handler mHander = new MyRatingResultHandler(this);
	public Context context;
	/**
	 * True when getActiveNetworkInfo returns a network, false when it returns null.
	 */
	public static boolean hasNetWork(Context con) {
	     ConnectivityManager connectivity = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
	     return connectivity.getActiveNetworkInfo() != null;
	}

	/**
	 * A recommendation gets the recommend title and 4 stars, a plain rating the marks title and 3
	 * stars; call it after isRec changes so title and stars follow the flag.
	 */
	public final void initTitleAndRs(){
		if (this.isRec == true){
			this.tvTitle.setText(R.string.recNotes);
			this.rsValue.setRating(4);
		}else{
			this.tvTitle.setText(R.string.marksNotes);
			this.rsValue.setRating(3);
		}
	}

	/**
	 * The int flag is handed to MyRatingPostRunnable, which runs off the UI thread.
	 */
	public final void postRating(int isRec){
		Thread t = new Thread(new MyRatingPostRunnable(this, isRec));
		t.start();
	}

	/**
	 * Always returns RESULT_OK; the real outcome travels in the postResult extra as one of the
	 * POST_RESULT_ values, then the activity finishes.
	 */
	public final void setResultFinish(int result){
		Intent i = new Intent();
		i.putExtra("postResult", result);
		log.debug("postResult: " + result);
		this.setResult(RESULT_OK, i);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_rating);
		context = this;

		Intent intent = getIntent();
	   	// The caller must supply extras holding book_id; isRec falls back to false.
	   	bookId = intent.getExtras().getString("book_id");
	   	isRec = intent.getExtras().getBoolean("isRec", false);

	   	log.debug("post rating to bookId:" + bookId + ",isRec:" + isRec);

	   	tvTitle = (TextView) this.findViewById(R.id.titleName);

		tvRecNotes=(TextView) this.findViewById(R.id.recNotes);
		tvRecNotes.setText(R.string.rsContent);

		progressBarText = (ProgressBar)this.findViewById(R.id.commentprogress_text);

		tvRatingContent = (EditText)this.findViewById(R.id.marksContent);

		rsValue = (RatingBar)this.findViewById(R.id.ratingBar);

		final ImageButton close = (ImageButton) findViewById(R.id.imgBack);

		close.setOnClickListener(new MyRatingCancelClickListener(this));

		cb=(CheckBox)this.findViewById(R.id.cbRec);

		// The checkbox is set before its listener is attached, and initTitleAndRs then applies the
		// same flag to the title and stars.
		cb.setChecked(isRec);
		initTitleAndRs();
		cb.setOnClickListener(new MyRatingRecToggleListener(this));


		btnPost=(Button)this.findViewById(R.id.btnSubmit);

		btnPost.setOnClickListener(new MyRatingSubmitClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back reports POST_RESULT_NO and finishes; the key event is still passed to the
			// superclass afterwards.
			case KeyEvent.KEYCODE_BACK:
				setResultFinish(POST_RESULT_NO);
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onServiceCallback(Bundle bd) {
		super.onServiceCallback(bd);
		if (bd != null){
			bd.getString("__action");
			final int errCode = bd.getInt("errcode", 0);
			final int taskId = bd.getInt("taskid", -1111);
			if (taskId == this.mPostTaskId){
				// For the matching task the form is restored whatever the outcome: text box shown,
				// progress hidden, submit re-enabled.
				this.tvRatingContent.setVisibility(View.VISIBLE);
				this.progressBarText.setVisibility(View.GONE);
				this.btnPost.setEnabled(true);
				if (errCode != 0){
					// Only errcode -100 and -3 show the network error toast; other non-zero codes
					// show nothing.
					if ((errCode == -100) || (errCode == -3)){
						Toast.makeText(this.context, R.string.error_postRating_network, 
								Toast.LENGTH_LONG).show();
					}
				}else{
						String path = UrlBuilder.getRatingRspPath();
						InputStream inputStream = null;
						try {
							File file = new File(path);
							inputStream = new FileInputStream(file);
							parseDiscussionXml(inputStream, "UTF-8");
							// The response file is deleted only after parsing returns; if it is
							// missing, the FileNotFoundException is swallowed and nothing is
							// shown.
							file.delete();
						} catch (FileNotFoundException e) {
						}finally{
							try {
								if (inputStream != null)
								inputStream.close();
							} catch (IOException e) {
							}
						}

				}
			}
		}
	}

	/**
	 * Pulls the text of status and msg elements from the response, with UTF-8 used when the
	 * encoding is null. Status 0 shows the success toast and sends MSG_RETURN, and any other
	 * non-empty status shows the network error text with msg appended. An empty status, for
	 * instance after a parse error, shows nothing. Null input is logged, but parsing still
	 * proceeds.
	 */
	protected void parseDiscussionXml(InputStream is, String defaultEncoding)
	{
		if ((is == null) || (this.context == null))
		{
			log.fatal("invalid param, InputStream: " + is + ", Context: " + this.context);
		}
		String status = "";
		String msg = "";
		try
		{
			String attrib = "";
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			if (defaultEncoding != null)
			{
				xmlPullParser.setInput(is, defaultEncoding);
			}
			else
			{
				xmlPullParser.setInput(is, "UTF-8");
			}
			int eventType = xmlPullParser.getEventType();
			// Text is read only between a start tag and the next end tag, so whitespace after
			// closing tags is ignored.
			boolean parsing = false;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					parsing = true;
					attrib = xmlPullParser.getName();
				}
				else if (eventType == XmlPullParser.TEXT)
				{
					if ((attrib == null) || (xmlPullParser.getText() == null))
					{
						eventType = xmlPullParser.next();
						continue;
					}
					else if (parsing == false)
					{
						eventType = xmlPullParser.next();
						continue;
					}
					if (attrib.equalsIgnoreCase("status"))
					{
						// Status text is kept untrimmed, so it must be exactly 0 to count as
						// success.
						status = xmlPullParser.getText();
					}
					else if (attrib.equalsIgnoreCase("msg"))
					{
						msg = xmlPullParser.getText();
					}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					parsing = false;
				}
				eventType = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if ((status != null) && (status.length() > 0)){
			if (status.equalsIgnoreCase("0")){
				Toast.makeText(this.context, R.string.post_comment_ok, 
	            		Toast.LENGTH_LONG).show();
				mHander.sendEmptyMessage(MSG_RETURN);
			}else{
				String errstr = getText(R.string.error_postRating_network).toString();
				Toast.makeText(this.context, errstr+msg, 
	            		Toast.LENGTH_LONG).show();
			}
		}
	}

}
