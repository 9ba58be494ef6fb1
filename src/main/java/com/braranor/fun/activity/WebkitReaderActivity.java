/*
 * Displays a book chapter's web page in a WebView. onCreate reads the book id, source URL and
 * optional chapter title from the intent and configures the view. The URL is loaded only in
 * onServiceConnected, which relies on onCreate having already found the WebView. Service callbacks
 * are only logged in debug mode.
 */
package com.braranor.fun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.fun.App;
import com.braranor.fun.R;
import com.braranor.read.BookItemManager;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;
import com.braranor.read.WebkitCloseListener;
import com.braranor.read.WebkitProgressClient;
import com.braranor.read.WebkitViewClient;

public class WebkitReaderActivity extends BasicActivity {
	
	public static final Logger logger = LoggerFactory.getLogger();
	
	private ImageButton backButton;
	
    private WebView webView = null;
    
    private TextView titleView;
    
    private TextView placeholderView;
         
    private String bookId;
    
    /**
     * Taken from the "srcUrl" intent extra and loaded when the service connects.
     */
    private String srcUrl = null;
        
    private String chapterName = null;
    
    @Override
    protected final void onServiceConnected() {
        super.onServiceConnected();
        webView.loadUrl(srcUrl);
    }
    
    @Override
    protected final void onServiceCallback(Bundle extra) {
        super.onServiceCallback(extra);
        String action; int errCode;
        if (App.debugMode)
            logger.verbose("onServiceCallback");
        // No action is handled here; the extras are read only for the debug log.
        if (extra == null)
            return;
        action = extra.getString("__action"); errCode = extra.getInt("errcode", 0);
        if (App.debugMode)
            logger.debug((new StringBuilder("action: ")).append(action).append(", errCode: ").append(errCode).append(", param: ").append(extra).toString());
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(4);
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null)
        {
            logger.errorIfEnabled("no intent");
            finish();
        } else
        {
            bookId = intent.getStringExtra("bi");
            srcUrl = intent.getStringExtra("srcUrl");
            // Both the bi and srcUrl extras are required, and finish is requested when either is
            // missing or empty.
            if (bookId == null || bookId.length() <= 0 || srcUrl == null || srcUrl.length() <= 0)
            {
                logger.errorIfEnabled("bookId or srcUrl is null");
                finish();
            }            
	        chapterName = intent.getStringExtra("chapterName");
	        BookItemManager.getInstance(getApplicationContext());
	        logger.errorIfEnabled("FIX ME");
	        getWindow().requestFeature(2);
	        setContentView(R.layout.web_content);
	        webView = (WebView)findViewById(R.id.content);
	        titleView = (TextView)findViewById(R.id.titlebar_text);
	        // Without a chapterName, the title bar text is cleared.
	        if(chapterName != null){
	        	titleView.setText(chapterName);        	
	        }else {
	        	titleView.setText(null);
	        }
	        
			backButton = (ImageButton) findViewById(R.id.titlebar_close);	
			backButton.setOnClickListener(new  WebkitCloseListener(this));

	        // This screen has no use for the add_friend view from the layout, so it is hidden.
	        placeholderView = (TextView)findViewById(R.id.add_friend);       			
			placeholderView.setVisibility(View.INVISIBLE);

			// Wide viewport, JavaScript and zoom support are enabled before the clients are
			// attached; the chrome client receives this activity for both of its arguments.
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
            webView.setWebChromeClient(new WebkitProgressClient(this,this));
            webView.setWebViewClient(new WebkitViewClient(this));
        }
	} 
}
