/*
 * Drives the online book list. show2 stores the filter and posts message 3, which RefreshHandler
 * answers with refreshPage(null); refreshListView then fetches a page through FunListManager,
 * registers its items with BookItemManager, and binds them to a FunListAdapter or shows the empty
 * view. The adapter is given CoverDownloadListener, whose onItemChosen calls downloadCover.
 * DlService reports back to CoverDownloadResultListener, which posts message 3 again so the list
 * redraws with the new image. The listener classes read bookList, adapter, listView, context and
 * handler directly, and row taps only work once show2 has installed the item listeners.
 */
package com.braranor.read;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.fun.App;
import com.braranor.fun.service.DlService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class OnlineBookController {

    static final Logger logger = LoggerFactory.getLogger();
    /**
     * This field is static, so every controller shares the value isEnabled returns; the controller
     * argument is not consulted.
     */
    public static boolean enabled;
    /**
     * Holds the rows of the last page assigned by a page-0 fetch or an empty-list fetch. Later
     * pages are handed to the adapter with addFun instead of being assigned here.
     */
    ArrayList bookList;
    FunListAdapter adapter;
    ListView listView;
    Context context;

    /**
     * Maps each cover name, built by FunUrlBuilder.joinKeys from funId and imgName, to a
     * BookCounter holding its try count and last try time. The map is created on the first
     * downloadCover call.
     */
    Map coverDownloadTries;
    private MainActivityLauncher actionListener;

    private TextView emptyView;

    private FunListResult currentPage;

    private int viewType;

    private Integer leftButtonType;
    private Integer rightButtonType;
    private String category;
    /**
     * The page shown last, where 0 is the first page. A refresh with a different page number
     * switches to that page.
     */
    private Integer pageId;
    private String sortKey;

    private boolean loading;

    private FunItemCallback itemCallback;
    private AdapterView.OnItemClickListener itemClickListener;
    Handler handler;

    private AdapterView.OnItemLongClickListener itemLongClickListener;

    public OnlineBookController(Context context,
                                ListView listView,
                                TextView emptyView,
                                Handler handler,
                                MainActivityLauncher actionListener) {
        this.listView = null;
        this.emptyView = null;
        this.currentPage = null;
        this.viewType = -1;
        this.leftButtonType = null;
        this.rightButtonType = null;
        this.category = null;
        this.pageId = Integer.valueOf(0);
        this.sortKey = null;
        this.loading = false;
        this.adapter = null;
        this.itemCallback = new CoverDownloadListener(this);
        this.itemClickListener = new BookItemClickListener(this);

        // Message 3 on this handler means "redraw the list without a server fetch". Cover results,
        // user icon results and scheduleRetry all post it.
        this.handler = new RefreshHandler(this);
        this.itemLongClickListener = new BookItemLongClickListener(this);
        new ReadHelper(this);
        this.downloadCallback = new CoverDownloadResultListener(this);
        new UserIconDownloadListener(this);
        new ReadMessageHandler(this);
        this.context = context;
        this.listView = listView;
        this.emptyView = emptyView;
        this.actionListener = actionListener;
    }

    static void downloadCover(OnlineBookController controller, BookItem funItem) {
        // Nothing happens unless DlService is running and the item has an image name.
        if (DlService.getInstance() != null && funItem.imgName != null) {
            String coverName = FunUrlBuilder.joinKeys(funItem.funId, funItem.imgName);

            if (controller.coverDownloadTries == null) {
                controller.coverDownloadTries = new HashMap();
            }

            BookCounter tc = (BookCounter) controller.coverDownloadTries.get(coverName);
            if (tc == null) {
                tc = new BookCounter();
            }

            // retry the same cover at most a few times, and not within 10 seconds of the last try
            long t = System.currentTimeMillis();
            // Take a last try at 100000 ms and a call at 105000: the call is refused because
            // 110000 > 105000. A cover passes while its count is at most 3, so a counter that
            // starts at 0 allows four requests.
            if (tc.count > 3 || tc.total + 10000L > t) {
                logger.infoIfEnabled("Not to download the same online cover:" + coverName + " too much time, tryCount:" + tc.count + ",lastTime:" + tc.total + ",nowTime:" + t);
                return;
            }

            logger.infoIfEnabled("funId:" + funItem.funId + ",try to download img:" + tc.count + ",lastTime:" + tc.total + ",now:" + t);
            // The count and time are stored before the request goes out, so a download that later
            // fails still uses up a try.
            tc.count++;
            tc.total = t;

            controller.coverDownloadTries.put(coverName, tc);

            DlService.getInstance().downloadImage(funItem.funId, funItem.imgName, funItem.imgSrc, funItem.ref, controller.downloadCallback);
        }
    }

    static void openBook(OnlineBookController controller, String bookId) {
        logger.errorIfEnabled("FIX ME");
    }

    static boolean isLoading(OnlineBookController controller) {
        return false;
    }

    static boolean isEnabled(OnlineBookController controller) {
        return enabled;
    }

    /**
     * Redraws the list from the cache again after 10 seconds.
     */
    static void scheduleRetry(OnlineBookController controller, String errInfo) {
        logger.errorIfEnabled("retry, last error: " + errInfo);
        controller.handler.sendEmptyMessageDelayed(3, 10000);
    }

    public final void reset() {
        // Clears the page and filter so the next refresh starts at page 0. Dropping the adapter
        // makes refreshListView build a new one and call setAdapter. sortKey and viewType keep
        // their values.
        this.currentPage = null;

        if (this.bookList != null) {
            this.bookList = null;
        }

        this.pageId = Integer.valueOf(0);
        this.leftButtonType = null;
        this.rightButtonType = null;
        this.category = null;

        this.adapter = null;
    }

    public final void show2(int funType, Integer leftType, Integer rightType, String category, String sortKey) {
        this.viewType = 1;
        this.leftButtonType = leftType;
        this.rightButtonType = rightType;
        this.category = category;
        this.sortKey = sortKey;

        if (App.debugMode) {
            logger.verbose("current viewType is: " + this.viewType + ",lbt:" + leftType + ",rbg:" + rightType);
        }

        // The loading text stays for refreshListView, which shows the empty view with it when a
        // non-server refresh finds no list at all.
        this.emptyView.setText(R.string.msg_loading_book_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        emptyView.setVisibility(View.INVISIBLE);

        // The refresh runs later on the handler's thread as refreshPage(null), so show2 returns
        // before any data is loaded.
        handler.sendEmptyMessage(3);
    }

    public final void refreshPage(Integer page) {
        // Passes false, so a page refresh never jumps back to the top of the list.
        refreshListView(page, false);
    }

    public final void refreshListView(Integer page, boolean bGetFromServer) {
        logger.infoIfEnabled("refreshListView,listViewType:" + this.viewType + ",pageId:" + page + ",bGetFromServer:" + bGetFromServer);

        ArrayList funList = null;
        // A null page or the current page number re-reads the list. Only page 0 is fetched again;
        // for any other current page, the held list is reused as it is.
        if (page == null || page.equals(this.pageId)) {
            if (this.pageId.intValue() == 0) {
                if (this.currentPage != null) {
                    Integer.valueOf(this.currentPage.totalCount);
                }

                logger.infoIfEnabled("pageIndex is 0, get the first page");

                FunListManager.getInstance(this.context);
                this.currentPage = FunListManager.fetchFunList(this.sortKey, this.category, this.leftButtonType, this.rightButtonType, 0);
                if (this.currentPage != null) {
                    this.bookList = this.currentPage.funList;
                }
            } else {
                logger.infoIfEnabled("pageIndex is " + this.pageId + ", not update any one");
            }
        } else {
            logger.infoIfEnabled("pageIndex:" + this.pageId + ",pageId:" + page);

            // A new page number becomes current before fetching. With an empty held list the
            // fetched page replaces it; otherwise its items are appended to the adapter.
            this.pageId = page;
            if (this.bookList == null || this.bookList.size() == 0) {
                logger.errorIfEnabled("pageIndex:" + this.pageId + ",but list is null!");

                FunListManager.getInstance(this.context);
                this.currentPage = FunListManager.fetchFunList(this.sortKey, this.category, this.leftButtonType, this.rightButtonType, this.pageId.intValue());
                if (this.currentPage != null) {
                    this.bookList = this.currentPage.funList;
                }
            } else {
                FunListManager.getInstance(this.context);
                FunListResult funListResult = FunListManager.fetchFunList(this.sortKey, this.category, this.leftButtonType, this.rightButtonType, this.pageId.intValue());
                if (funListResult != null) {
                    funList = funListResult.funList;
                }
                if (funList == null || funList.size() <= 0) {
                    logger.errorIfEnabled("add null list for page:" + this.pageId);
                } else if (this.adapter != null) {
                    // Appended items are registered and pushed into the adapter, and the method
                    // returns early. Visibility, selection and the toast below therefore never run
                    // for appended pages.
                    Iterator it = funList.iterator();
                    while (it.hasNext()) {
                        BookItem bookItem = (BookItem) it.next();
                        BookItemManager.getInstance(this.context).addOnlineBook(bookItem);
                        this.adapter.addFun(bookItem);
                    }

                    this.adapter.notifyDataSetChanged();

                    return;
                } else {
                    logger.errorIfEnabled("onlineBookAdapter is null");
                    return;
                }
            }
        }
        if (this.bookList != null && this.bookList.size() > 0) {
            Iterator it2 = this.bookList.iterator();
            while (it2.hasNext()) {
                BookItemManager.getInstance(this.context).addOnlineBook((BookItem) it2.next());
            }
        }

        if (this.bookList == null || this.bookList.size() <= 0) {
            // With no list at all and no server fetch, the loading text stays. An empty list or a
            // server refresh switches it to the empty-list message.
            if (bGetFromServer || this.bookList != null) {
                this.emptyView.setText(R.string.msg_book_list_empty);
            }
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.INVISIBLE);
            return;
        }

        this.emptyView.setVisibility(View.INVISIBLE);
        this.listView.setVisibility(View.VISIBLE);
        // An existing adapter gets the list swapped in and keeps its binding to the view.
        // setSelection(0) scrolls to the top only after a server refresh.
        if (this.adapter != null) {
            this.adapter.setFuns(this.bookList);

            if (bGetFromServer) {
                this.listView.setSelection(0);
            }
        } else {
            logger.infoIfEnabled("setAdapter with OnlineBookCellAdapter");
            this.adapter = new FunListAdapter(this.context, this.bookList, this.itemCallback, this.actionListener);
            this.listView.setAdapter(this.adapter);
        }

        // show the total count only when loading the leading pages from the server
        if ((page == null || page.intValue() < 2) && bGetFromServer && this.currentPage != null) {
            // refreshPage always passes false, so this toast comes only from direct server
            // refreshes. It is skipped when the last fetch returned no page.
            StringBuilder showBuilder = new StringBuilder();
            showBuilder.append("共" + this.currentPage.totalCount + "条");

            Toast.makeText(this.context, showBuilder.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the CoverDownloadResultListener made in the constructor. downloadCover passes it with
     * each DlService request, so download results come back to this controller.
     */
    BkServiceCallback downloadCallback;
}
