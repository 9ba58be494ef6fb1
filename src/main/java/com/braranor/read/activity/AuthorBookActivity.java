/*
 * Lists the books of one author, given by id and name in the launching intent. On creation it
 * reads a cached copy of the list from the block cache and shows it at once. When that copy is
 * missing, unreadable or at least an hour old, it asks the bound service for a fresh list once the
 * service connects. The answer comes back through onServiceCallback and is posted to mHander.
 * Cover downloads are throttled per URL.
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

import com.braranor.read.AuthorBookBackListener;
import com.braranor.read.AuthorBookItemClickListener2;
import com.braranor.read.AuthorBookCallback;
import com.braranor.read.CoverDownloadCallback;
import com.braranor.read.AuthorBookHandler;
import com.braranor.read.AuthorBookLoadRunnable;
import com.braranor.read.RetryState;
import com.braranor.read.BookCallback2;
import com.braranor.read.BookRankAdapter;
import com.braranor.read.BlockCache;
import com.braranor.read.UrlBuilder;
import com.braranor.read.Book;
import com.braranor.read.BookItemMng;
import com.braranor.read.BookListConfig;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.R;
import com.braranor.read.service.DlService;
import com.braranor.read.common.IBkServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorBookActivity extends BasicActivity
{

    /**
     * Codes sent to AuthorBookHandler: OK when the service fetched the list, FAIL on a service
     * error or an empty cached list, and REFRESH after a non-empty cached list is loaded.
     */
    private static final int MSG_BOOK_OK = 0;
    private static final int MSG_BOOK_FAIL = 1;
    private static final int MSG_REFRESH_BOOK_LIST = 2;
    public AbsListView listView;
    public List bookList;
    public BookRankAdapter bookAdapter;
    private String mAuthorId;
    private String mAuthorName;
    private TextView tvNotice;
    /**
     * Set by readAuthorBookFile and read in checkBookUpdate; true means the cached list is absent
     * or stale, so the service must be asked for the author's list.
     */
    private Boolean shouldRefreshBookList;
    public boolean fromBookDetailPage;
    public Context mContext;
    private LayoutAnimationController controller;
    private static final long maxTimeForOnlineBookList = 3600000L;
    /**
     * Maps a cover URL to its RetryState; created lazily on the first cover check and emptied in
     * onDestroy.
     */
    private Map onlineDlLogoMap;
    public static final Logger2 log;
    AdapterView.OnItemClickListener bookListener;
    BookCallback2 downloadLogoCallback;
    private IBkServiceCallback onlineBookLogoDlCb;
    public Handler mHander;

    public AuthorBookActivity()
    {
        listView = null;
        bookList = new ArrayList();
        tvNotice = null;
        shouldRefreshBookList = false;
        fromBookDetailPage = false;
        mHander = new AuthorBookHandler(this);
        bookListener = new AuthorBookItemClickListener2(this);
        downloadLogoCallback = new AuthorBookCallback(this);
        onlineBookLogoDlCb = new CoverDownloadCallback(this);
    }

    /**
     * Runs once the service is connected, since it may call m_SH. A pending refresh takes
     * precedence; otherwise the notice is shown only when there are no books.
     */
    private void checkBookUpdate()
    {
        if(shouldRefreshBookList.booleanValue())
        {
            m_SH.getAuthorBookList(mAuthorId);
        } else
        if(bookList != null && bookList.size() > 0)
        {
            tvNotice.setVisibility(View.GONE);
        } else
        {
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(R.string.NoBookTip);
        }
    }

    /**
     * A download is skipped if the URL has already been tried more than three times or was last
     * tried under 10 seconds ago. A try at time T blocks the next one until T + 10000 ms: a call
     * at T + 5000 only logs, while a call at T + 11000 downloads again and raises tryCount.
     */
    public final void checkOnlineBookCover(String bkId, String coverUrl)
    {
        if(DlService.getInstance() != null && coverUrl != null)
        {
            if(onlineDlLogoMap == null)
                onlineDlLogoMap = new HashMap();
            RetryState curState = (RetryState)onlineDlLogoMap.get(coverUrl);
            if(curState == null)
                curState = new RetryState(this, null);
            long nowTime = System.currentTimeMillis();
            if(curState.tryCount > 3 || curState.lastTime + 10000L > nowTime)
            {
                log.debug("Not to download the same online cover:" + coverUrl + " too much time, tryCount:" + curState.tryCount + ",lastTime:" + curState.lastTime + ",nowTime:" + nowTime);
            } else
            {
                curState.tryCount++;
                curState.lastTime = System.currentTimeMillis();
                onlineDlLogoMap.put(coverUrl, curState);
                DlService.getInstance().downloadCoverIfMissing(bkId, coverUrl, onlineBookLogoDlCb);
            }
        }
    }

    private void clear()
    {
        if(onlineDlLogoMap != null)
            onlineDlLogoMap.clear();
    }

    /**
     * Runs AuthorBookLoadRunnable on a new plain thread, so its work stays off the UI thread.
     */
    public final void loadAuthorBookData()
    {
        (new Thread(new AuthorBookLoadRunnable(this))).start();
    }

    /**
     * Loads the author's list from the block cache under a name derived from the author id, and
     * decides whether the service must refresh it. Results reach the UI only through mHander
     * messages. Any exception is printed and swallowed, leaving shouldRefreshBookList and bookList
     * as they were.
     */
    public final void readAuthorBookFile()
    {
        try
        {
            String apbCacheId = UrlBuilder.getBveListFileNameAlt(mAuthorId);
            String fileCacheDir = UrlBuilder.getOltDirPath();
            // The cutoff is 604800000 ms (seven days) before now, and is passed to open along with
            // the cache directory.
            long maxTime = System.currentTimeMillis() - 604800000L;
            BlockCache fc = new BlockCache();
            if(!fc.open(fileCacheDir, true, maxTime))
            {
                log.error("fail to open:" + fileCacheDir);
                shouldRefreshBookList = true;
            } else
            {
                byte buf[] = fc.get3(apbCacheId);
                if(buf == null)
                {
                    log.debug(apbCacheId + " no data for author list");
                    shouldRefreshBookList = true;
                } else
                {
                    bookList = BookListConfig.parseBookList(buf, null);
                    long ts = fc.getTimestamp(apbCacheId);
                    // The list is stale when its timestamp is missing (0 or less) or at least an
                    // hour old. Saved 30 minutes ago, ts + 3600000 is still ahead of now, so there
                    // is no refresh; saved 90 minutes ago, a refresh is forced.
                    if(ts <= 0L || ts + 3600000L <= System.currentTimeMillis())
                        shouldRefreshBookList = true;
                    else
                        shouldRefreshBookList = false;
                    log.debug("author book list count:" + bookList.size());
                    if(bookList.size() <= 0)
                    {
                        mHander.sendEmptyMessage(MSG_BOOK_FAIL);
                    } else
                    {
                        // Each cached book is registered with the shared BookItemMng before the
                        // refresh message is posted.
                        for(Book book : (List<Book>)bookList)
                            BookItemMng.getInstance(mContext).addOnlineBookItem(book);

                        mHander.sendEmptyMessage(MSG_REFRESH_BOOK_LIST);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the list only when it has books; the empty branch leaves tvNotice untouched, so its
     * text comes from checkBookUpdate.
     */
    public final void refleshViewData()
    {
        if(bookList != null && bookList.size() > 0)
        {
            listView.setVisibility(View.VISIBLE);
            tvNotice.setVisibility(View.GONE);
        } else
        {
            // INVISIBLE, so an empty list still keeps its space in the layout.
            listView.setVisibility(View.INVISIBLE);
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if(i == null)
        {
            log.fatal("intent is null");
            finish();
        }
        mAuthorId = i.getStringExtra("ai");
        mAuthorName = i.getStringExtra("ba");
        fromBookDetailPage = i.getBooleanExtra("fromBookDetailPage", false);
        if(mAuthorId == null || mAuthorId.length() <= 0 || mAuthorName == null)
        {
            log.fatal("authorId or authorName is null");
            finish();
        }
        mContext = getApplicationContext();
        setContentView(R.layout.author_book_list);
        TextView mTitle = (TextView)findViewById(R.id.local_title_list_head);
        mTitle.setText(mAuthorName);
        ImageButton btn = (ImageButton)findViewById(R.id.local_title_list_back);
        btn.setOnClickListener(new AuthorBookBackListener(this));
        tvNotice = (TextView)findViewById(R.id.apb_book_notice);
        listView = (AbsListView)findViewById(R.id.apb_book_list);
        // Row animation: each row fades in over 50 ms while sliding down from one own-height above
        // its slot over 100 ms. Rows start in turn, each half the animation length after the
        // previous one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(50L);
        set.addAnimation(animation);
        animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1F, 1, 0.0F);
        animation.setDuration(100L);
        set.addAnimation(animation);
        controller = new LayoutAnimationController(set, 0.5F);
        listView.setLayoutAnimation(controller);
        // The cache is read before the adapter is built, because readAuthorBookFile replaces
        // bookList with a new list and the adapter must receive that one.
        readAuthorBookFile();
        bookAdapter = new BookRankAdapter(mContext, bookList, downloadLogoCallback, 0);
        listView.setAdapter(bookAdapter);
        listView.setOnItemClickListener(bookListener);
        refleshViewData();
    }

    public void onDestroy()
    {
        log.verbose("onDestroy");
        clear();
        super.onDestroy();
    }

    /**
     * Only the author-book-list action is handled: errcode 0 (the default when absent) posts
     * MSG_BOOK_OK, and anything else posts MSG_BOOK_FAIL. Other actions are only logged, with
     * taskid defaulting to -1111.
     */
    public void onServiceCallback(Bundle data)
    {
        super.onServiceCallback(data);
        if(data != null)
        {
            String action = data.getString("__action");
            int errCode = data.getInt("errcode", 0);
            int taskId = data.getInt("taskid", -1111);
            if(action.equalsIgnoreCase("ol_author_book_list"))
            {
                if(errCode != 0)
                    mHander.sendEmptyMessage(MSG_BOOK_FAIL);
                else
                    mHander.sendEmptyMessage(MSG_BOOK_OK);
            } else
            {
                log.error("taskId:" + taskId + "," + action);
            }
        }
    }

    public void onServiceConnected()
    {
        super.onServiceConnected();
        checkBookUpdate();
    }

    static 
    {
        log = LoggerFactory2.getLogger();
    }
}
