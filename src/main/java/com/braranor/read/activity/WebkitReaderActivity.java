/*
 * Shows one book page from a URL in a WebView. onCreate needs the "bi" and "srcUrl" extras. It
 * looks the book up in BookItemMng's local store, falls back to the online item, and stores an
 * online hit locally with its cover. It then builds the title bar and configures the WebView. The
 * URL is loaded only when onServiceConnected fires, so that load relies on onCreate having already
 * found and set up the WebView.
 */
package com.braranor.read.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.BookLogoCache;
import com.braranor.read.CloseClickListener2;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.ProgressChromeClient;
import com.braranor.read.R;
import com.braranor.read.WebErrorClient;

public class WebkitReaderActivity extends BasicActivity {

	public static final Logger2 log = LoggerFactory2
			.getLogger();

	private String bookId;
	private Book bookItem;
	private Context context;
	private String srcUrl = null;
	private String chapterName = null;
	private WebView webview = null;
	private ImageButton btnBackButton;
	private TextView tvTitle;
	private TextView tvRightBtn;

	/**
	 * Enables wide viewport, JavaScript and zoom, and attaches the progress and error clients; it
	 * runs last in onCreate, after the WebView is found.
	 */
	private void setWebView() {
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.setWebChromeClient(new ProgressChromeClient(this, this));
		webview.setWebViewClient(new WebErrorClient(this));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The orientation request comes before super.onCreate, so the screen follows the device
		// sensor from the start.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if (intent == null) {
			log.fatal("no intent");
			this.finish();
			return;
		} else {
			this.bookId = intent.getStringExtra("bi");
			this.srcUrl = intent.getStringExtra("srcUrl");
			// An empty string counts as missing, for both the id and the URL.
			if (bookId == null || bookId.length() <= 0 || srcUrl == null
					|| srcUrl.length() <= 0) {
				log.fatal("bookId or srcUrl is null");
				this.finish();
				return;
			}
			// Optional; when null the title falls back to the book name.
			this.chapterName = intent
					.getStringExtra("chapterName");
		}
		this.context = this;
		BookItemMng bookMng = BookItemMng
				.getInstance(this.getApplicationContext());
		this.bookItem = bookMng.getBookItem(bookId);
		if (this.bookItem == null) {
			log.trace("no local bookItem for bookId:"
					+ bookId + ",online read");
			// A book missing locally is looked up online; if both lookups fail the screen closes.
			this.bookItem = bookMng.getOnlineBookItem(bookId);
			if (this.bookItem == null) {
				log.fatal("not find online book item, bookId:"
						+ bookId);
				this.finish();
				return;
			}
			// 存到内存中
			bookItem.bookStatus = 5;
			bookMng.addLocalBookItem(bookItem);
			// Only a non-null cover is added to the logo cache.
			if (bookItem.bookCover != null) {
				BookLogoCache.getInstance(context).addLocalBookLogo(
						bookItem.bookCover);
			}
		}

		// Window features have to be requested before setContentView, which is why this comes
		// ahead of the layout.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview_reader_activity_layout);
		webview = (WebView) this.findViewById(R.id.webview);
		tvTitle = (TextView) this.findViewById(R.id.title_middle_text);
		if (this.chapterName != null) {
			tvTitle.setText(this.chapterName);
		} else {
			tvTitle.setText(this.bookItem.bookName);
		}
		this.btnBackButton = (ImageButton) this
				.findViewById(R.id.title_left_btn);
		this.btnBackButton.setOnClickListener(new CloseClickListener2(this));
		this.tvRightBtn = (TextView) this.findViewById(R.id.title_right_text);
		// The right-hand title button is hidden on this screen.
		tvRightBtn.setVisibility(View.INVISIBLE);
		setWebView();
	}

	@Override
	public void onServiceCallback(final Bundle data) {
		super.onServiceCallback(data);
		if (data != null) {
			String action = data.getString("__action");
			int errCode = data.getInt("errcode", 0);
		}
	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();
		// The first page load happens here, using the URL checked in onCreate.
		webview.loadUrl(srcUrl);
	}
}
