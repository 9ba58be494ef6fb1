/*
 * Drives a full-screen book reading screen. It resolves the book from the intent, sizes two
 * off-screen page bitmaps to the visible area, and hands them with a PageLayout to a
 * ChapterNavigator, which opens chapters and pages, and a PageContentRenderer, which draws onto
 * them. Chapter files, the property file and the chapter directory are loaded on worker threads.
 * Results for tracked task ids arrive in onServiceCallback or through a ContentObserver, and are
 * turned into numbered messages on mHander. Each layout change (rotation, full screen, theme, page
 * effect) reruns pagination by recording the current page and posting handler messages. The
 * reading position is written back to the book store on stop and on configuration change.
 */
package com.braranor.read.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adchina.android.ads.api.AdInterstitial;
import com.adchina.android.ads.api.AdInterstitialListener;
import com.baidu.mobads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMInterstitial;
import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdPoster;
import com.braranor.read.BookChapterItem;
import com.braranor.read.BookDataStore;
import com.braranor.read.Book;
import com.braranor.read.BookSettings;
import com.braranor.read.BookItemMng;
import com.braranor.read.AccountProvider;
import com.braranor.read.AppConfig;
import com.braranor.read.AppUtils;
import com.braranor.read.BaiduInterstitialListener;
import com.braranor.read.BrightSettingCloseListener;
import com.braranor.read.BrightSettingDismissListener;
import com.braranor.read.BrightnessSeekBarListener;
import com.braranor.read.ChapterDirLoadTask;
import com.braranor.read.ChapterDownloadTask;
import com.braranor.read.ChapterInfoObserver;
import com.braranor.read.ChapterNavigator;
import com.braranor.read.ConfigUtils;
import com.braranor.read.DeleteBookClickListener;
import com.braranor.read.BlockCache;
import com.braranor.read.FileUtil;
import com.braranor.read.FinishActivityClickListener;
import com.braranor.read.FontSettingCloseListener;
import com.braranor.read.FontSettingDismissListener;
import com.braranor.read.FontSizeSeekBarListener;
import com.braranor.read.HideMenuTimer;
import com.braranor.read.InMobiInterstitialListener;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.Logger2;
import com.braranor.read.MobiSageAdListener;
import com.braranor.read.PageContentRenderer;
import com.braranor.read.PageLayout;
import com.braranor.read.PageTurnMode;
import com.braranor.read.PropertyDownloadTask;
import com.braranor.read.PurchaseDialogClickListener;
import com.braranor.read.R;
import com.braranor.read.RatingDialogClickListener;
import com.braranor.read.RatingUrlClickListener;
import com.braranor.read.ReaderDelayedMessageRunnable;
import com.braranor.read.ReaderMessageHandler;
import com.braranor.read.ReaderViewController;
import com.braranor.read.RemoveAdPopClickListener;
import com.braranor.read.ThemeOptionClickListener;
import com.braranor.read.ThemePanelHideListener;
import com.braranor.read.ThemePanelHideListener2;
import com.braranor.read.TimeUtil2;
import com.braranor.read.TutorialAnimationListener;
import com.braranor.read.UrlBuilder;
import com.braranor.read.reader.ReaderPageView;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Implements AdInterstitialListener so the AdChina interstitial built in addAdChinaItstView
 * reports its events here; only onReceivedItstAd acts on one, the others just log.
 */
public class BookReaderActivity extends BasicActivity implements AdInterstitialListener {

    public static final Logger2 log = LoggerFactory2.getLogger();
    public String bookId;
    /**
     * Its bookStatus, readAt, bookOrderStatus and readChapter fields drive import handling, ad
     * display and the saved reading position throughout this class.
     */
    public Book bookItem;// 与此阅读界面相关的书籍信息
    

    public InterstitialAd m_baiduInterAd;

    
    /**
     * Seeded from bookItem.bookOrderStatus, then refreshed from the navigator before every
     * re-pagination so the same page is reopened after a layout change.
     */
    public int curPageIndexOfChapter = 0;// 当前页的索引
    public boolean bSplitPage = false;// 是否分页
    public int offsetPosition = 0;// 偏移位置
    public ReaderPageView dragTurnPageView;// 当前章节的控件
    public Bitmap currentPageBitmap;// 当前页的页面
    public Bitmap nextPageBitmap;// 下一页的页面
    /**
     * Chapter numbers start at 1; every place that seeds this from bookItem.readChapter raises a
     * value of 0 or less to 1.
     */
    public int nCurrentChapterId = 0;// 当前章节号
    /**
     * onActivityResult reads chapter_id back only for this request code, which startChapter uses
     * when it opens ChapterLocalActivity.
     */
    private int REQUEST_CHAPTER_CODE = 102;// 启动ChapterLocalActivity,请求的
    /**
     * Shared by MpActivity, MyConsumeActivity and MyMoneyActivity, so returning from any of the
     * three reopens the ad-removal dialog through rmAdPop(false).
     */
    private int REQUEST_MY_MONEY_CODE = 105;// 用户主动请求增值行为
    public Context context;
    public Canvas currentPageCanvas;// 当前页的Canvas
    public Canvas nextPageCanvas;
    public boolean bJumpChapter = false;// 判断，请求跳转的章节与当前章节是否连续
    /**
     * Filled from readBookFactory.getCurrentPage() before turning chapters or leaving for another
     * screen.
     */
    public Vector currentViewContent;// 阅读时使用
    public Vector nextViewContent;
    public PageContentRenderer drawBitmapText;
    public ViewGroup loadContentViewGroup;// 整个布局
    public ChapterNavigator readBookFactory = null;
    public int readedChapterCnt = 0;// 看了多少章
    public boolean bImportBook = false;
    public long lastNextPageTime = 0;// 纪录上次翻页的时间
    public long lastPrePageTime = 0;// 纪录上次翻页时间
    private LinearLayout loadingView = null;// 正在加载的提示
    public TextView splitTipView = null;// 分页过程中的提示
    private boolean showTutorial = false;// 是否需要显示新手教程
    public LinearLayout tutorialLayout = null;// 新手教程的界面
    /**
     * onServiceCallback handles a callback only if its taskid is in this set, and removes the id
     * from the set as it does so.
     */
    public Set downloadTaskId;
    /**
     * Compared with the callback taskid to recognise that the property file download has finished;
     * it starts at -1.
     */
    public int downloadPropertyTaskId = -1;// 下载属性文件时的编号
    /**
     * Static, so it outlives a single activity and is reset to 0 in onDestroy. getChapterDir sets
     * 2 when the chapter table already has rows, and startChapter requires 2.
     * setToolbarChapterInfo treats 0 and 1 as not yet loaded.
     */
    public static int loadDirState = 0;
    private boolean bLoadNextChapter = false;// 是否加载下一章
    private boolean bLoadPrevChapter = false;// 是否加载前章
    private int oldAudioVolumn = 0;
    private static final boolean enableKeyVolume = false;
    public LinearLayout llShowMenu;// 显示自定义的menu对话框
    public LinearLayout llShowBrightSetting;
    public LinearLayout llShowFontSetting;
    public LinearLayout llShowThemesSetting;
    public CheckedTextView[] themeStyle;// 阅读主题的选项
    private LinearLayout llBackTransparent;// 设置背景的透明色
    private LinearLayout llAdmob;// admob 布局
    private TextView txtNowChapter;// 在menu中的显示当前章节
    private TextView txtNowProgress;// 在menu中显示当前的进度
    private TextView bookTip;
    private int audioType = AudioManager.STREAM_RING;
    public int contentWidth = 0;// 显示内容区宽度
    public int contentHeight = 0;// 显示内容区高度
    private final int MSG_INIT_VIEW = 300;
    public PageLayout pagePropertyItem = null;//一些属性
    public Bitmap bookBkBitmap = null;// 用户设置的背景图片
    public int bookBkColor = 0;// 用户设置的背景颜色
    /**
     * Set when loadNewChapter has to download the chapter it wants to show. A successful download
     * callback then posts message 35 to show it, and a non-404 failure posts message 5.
     */
    private boolean bWaitingDownload = false;// 标志要显示的章节的内容正在加载
    public boolean isShowFloatMenuBar = false;// 是否显示菜单
    private int statusBarHeight = 0;// 状态栏高度
    private int admobeBarHeight = 0;// 广告条高度
    private boolean isHaveStateBar = true;// 是否有系统的状态栏
    /**
     * Written by isAdcfgExist. While it is false, getAdmobeHeight returns 0, so the content area
     * gets the full height.
     */
    private boolean isHaveAdmobeBar = true;// 是否显示广告条
    private int screenWidth = 0;// 屏幕宽度
    private int screenHeight = 0;// 屏幕高度
    /**
     * Makes getViewSize measure the status bar only on its first call.
     */
    private boolean bFirstCalculate = true;// 第一次计算宽高
    /**
     * Replaced on each menu opening, so the 20 s auto-hide restarts instead of several timers
     * running at once.
     */
    private CountDownTimer countDownTimer;// 用来在屏幕时间后自动隐藏自定义菜单栏
    public TreeMap dlChaptersMap = new TreeMap();// 纪录已下载的文件个数
    private static final int MAX_DL_CNT_PER_CHAPTER = 2;// 每章节重下次数
    private boolean askUserToAddOnline = false;// 在线看书的时候是否提示用户加书架
    public BookSettings eSetting = null;// 纪录历史的数据
    /**
     * Set inside isAdcfgExist; processAdmobeView runs that check itself only while this is still
     * false.
     */
    private boolean bCheckAdvConfig = false;// 是否检查过广告配置信息
    /**
     * Switched between Simulation and None by onCreate and by the page-simulate menu item,
     * following eSetting.pageSimulate.
     */
    public PageTurnMode pageEffect = PageTurnMode.Simulation;// 默认具有翻页动画
    private AudioManager audioMng;// 声音管理
    private final String ITST_ID = "YOUR_ADCHINA_ITST_ID";
    private final String INMOBI_ID = "YOUR_INMOBI_APP_ID";
    private final String MOBISAGE_ID = "YOUR_MOBISAGE_PUBLISHER_ID";
    public IMInterstitial m_inMobiItst;
    private AdInterstitial m_adChinaItst;
    public MobiSageAdPoster m_mobisagePoster;
    public int selectedItem = 0;
    /**
     * Item ids run consecutively from Menu.FIRST. onPrepareOptionsMenu adds them and
     * onOptionsItemSelected dispatches on them.
     */
    private static final int MENU_RATING = Menu.FIRST;
    private static final int MENU_SET_THEME = Menu.FIRST + 1;
    private static final int MENU_RM_AD = Menu.FIRST + 2;
    private static final int MENU_NEXT = Menu.FIRST + 3;
    private static final int MENU_CHAPTER = Menu.FIRST + 4;
    private static final int MENU_LAST = Menu.FIRST + 5;
    
    /*
     * Brightness, font settings
     */
    private static final int MENU_SET_BRIGHT = Menu.FIRST + 6;
    private static final int MENU_SET_FONT = Menu.FIRST + 7;
    /*
     * lock screen and page simulate
     */
    private static final int MENU_LOCK_SCREEN = Menu.FIRST + 8;
    private static final int MENU_PAGE_SIMULATE = Menu.FIRST + 9;
    private static final int MENU_SRC = Menu.FIRST + 10;
    
    private AlertDialog scoreDialog;
    /**
     * One listener instance is shared by all seven theme options in initThemesSettingView.
     */
    private View.OnClickListener settingThemeStyleListener = new ThemeOptionClickListener(this);
    /**
     * 广告监听
     */
    private IMobiSageAdViewListener mListener = new MobiSageAdListener(this);

    /**
     * Callbacks and worker threads request UI work by sending numeric codes to this handler. Some
     * paths remove a pending code before resending it, so at most one copy is queued.
     */
    public Handler mHander = new ReaderMessageHandler(this);

    /**
     * 章节目录fetch完毕触发
     */
    ContentObserver mChapterItemListOKObserver = new ChapterInfoObserver(this, mHander);

    /**
     * Also hides the floating menu bar, because onPrepareOptionsMenu shows it together with the
     * system options menu.
     */
    @Override
    public void closeOptionsMenu() {
        log.debug("closeOptionsMenu");
        hideMenuBar();
        super.closeOptionsMenu();
    }

    public Book getBookItem() {
        return bookItem;
    }

    public PageLayout getPagePropertyItem() {
        return pagePropertyItem;
    }

    /**
     * Always true, so chapterFileIsExist takes its UrlBuilder.isChapterFileExist branch, and
     * onServiceCallback deletes each downloaded chapter file after copying it into the cache.
     */
    public boolean isMergedFinished() {
        return true;
    }

    /**
     * 创建AdChina插播广告
     */
    public final void addAdChinaItstView() {
        // Stops and drops any earlier interstitial so only one AdChina instance stays live;
        // onReceivedItstAd shows the new one once it has loaded.
        if (m_adChinaItst != null) {
            m_adChinaItst.stop();
            m_adChinaItst = null;
        }
        m_adChinaItst = new AdInterstitial(this, ITST_ID);
        m_adChinaItst.setAdInterstitialListener(this);
        m_adChinaItst.start();
    }

    /**
     * 创建InMobi插播广告
     */
    public final void addInMobiItstView() {
        // Destroys a previous interstitial first. InMobi.initialize runs before the IMInterstitial
        // is built, and loadInterstitial comes last so the listener is attached before loading
        // starts.
        if (m_inMobiItst != null) {
            m_inMobiItst.destroy();
            m_inMobiItst = null;
        }
        InMobi.initialize(this, INMOBI_ID);
        InMobi.setLogLevel(InMobi.LOG_LEVEL.NONE);
        m_inMobiItst = new IMInterstitial(this, INMOBI_ID);
        m_inMobiItst.setIMInterstitialListener(new InMobiInterstitialListener(this));
        m_inMobiItst.loadInterstitial();
    }

    /**
     * 用来检查全屏广告弹出条件
     */
    private void checkFullAdv() {
        // The last show date and the interval both come from the serial_prefs file; an interval of
        // 0 turns the full-screen ad off.
        SharedPreferences sharedPrefs = getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String timeStr = sharedPrefs.getString("full_adv_time", null);
        int intervalMin = sharedPrefs.getInt("full_adv_cfg_adv", 0);

        if (intervalMin == 0) {
            // not enabled full adv
            log.info("intervalMin is 0, return");
            return;
        } else {
            log.info("intervalMin is " + intervalMin);
        }

        try {
            if (TimeUtil2.isExpired(intervalMin, timeStr)) {
                // show it
                log.debug("it's time to show full adv");
                // Posts message 40 after 10 * 1000 ms and stores today's date at once, so the next
                // interval counts from scheduling, not from when the ad appears.
                mHander.sendEmptyMessageDelayed(40, 10 * 1000);
                // save last time to shared prefs!
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("full_adv_time", TimeUtil2.getCurrentDate());
                editor.commit();
            } else {
                log.info("it's not time out yet");
            }
        } catch (Exception ex) {
            // An exception from the expiry check or the prefs write is only logged; nothing after
            // the failing step runs.
            log.fatal("ex: " + ex);
        }
    }

    /**
     * 清除与本书相关的内容引用
     */
    private void clear() {
        // Hides the ad and unregisters the observer, then releases both page bitmaps. Each canvas
        // reference is dropped before its bitmap is recycled, and isRecycled prevents a second
        // recycle. The navigator and renderer then release their own resources.
        hideAd();
        // 清除挂载的阅读内容
        getContentResolver().unregisterContentObserver(this.mChapterItemListOKObserver);
        dragTurnPageView = null;
        if (currentPageBitmap != null && !currentPageBitmap.isRecycled()) {
            currentPageCanvas = null;
            currentPageBitmap.recycle();
            currentPageBitmap = null;
        }
        if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
            nextPageCanvas = null;
            nextPageBitmap.recycle();
            nextPageBitmap = null;
        }
        if (readBookFactory != null) {
            readBookFactory.release();
        }
        if (drawBitmapText != null) {
            drawBitmapText.clearBitmap();
        }
        if (scoreDialog != null) {
            scoreDialog.dismiss();
            scoreDialog = null;
        }
    }

    /**
     * 清除admob view,该方法在非admob action中用到
     */
    private void clearAdmob() {
        hideAd();
    }

    /**
     * 创建广告对象
     */
    public final void createAdSagePoster() {
        // Destroys the earlier poster's view before building the replacement and attaching
        // mListener to it.
        if (m_mobisagePoster != null) {
            m_mobisagePoster.destoryAdView();
            m_mobisagePoster = null;
        }
        m_mobisagePoster = new MobiSageAdPoster(this, "YOUR_MOBISAGE_POSTER_ID");
        m_mobisagePoster.setMobiSageAdViewListener(mListener);
    }

    /**
     * 创建插播, 百度穿插广告
     */
    public final void createBaiduIstView() {
        // Drops the previous reference, builds a new InterstitialAd and starts loading it;
        // BaiduInterstitialListener receives its events.
        if (m_baiduInterAd != null) {
            m_baiduInterAd = null;
        }
        m_baiduInterAd = new InterstitialAd(this);
        m_baiduInterAd.setListener(new BaiduInterstitialListener(this));
        m_baiduInterAd.loadAd();
    }

    /*
     * before call some function such as cbLoadBookChapter, you better to make sure there is the sd
     * and net.
     */
    public final void downloadBookChapter(String chapterId) {
        // Runs ChapterDownloadTask on a new thread. Its outcome is handled in onServiceCallback,
        // where bWaitingDownload decides whether the chapter is shown at once or only cached.
        new Thread(new ChapterDownloadTask(this, chapterId)).start();
    }

    /**
     * 下载属性文件
     */
    private void downloadPropertyFile(String newBookId) {
        // Runs PropertyDownloadTask on a new thread. onServiceCallback recognises its completion
        // through downloadPropertyTaskId and posts message 6 on success or 7 on failure.
        new Thread(new PropertyDownloadTask(this, newBookId)).start();
    }

    /**
     * Does nothing in night mode, which setColorAndBackground already forces to full screen, or
     * when no status bar was measured, since viewSizeChange then subtracts nothing either way.
     * Otherwise it flips FLAG_FULLSCREEN and records the navigator's page index and that page's
     * chapter state in offsetPosition. It then sets bSplitPage and posts message 17 now and 35
     * after 300 ms, so pagination reruns at the new size.
     */
    public final void fullScreenSwitch() {
        log.fatal("fullScreenSwitch, isHaveStateBar: " + isHaveStateBar);
        if (isNightModel() || !isHaveStateBar)
            return;

        if (isFullScreen()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Every path that reruns pagination clears the page view reference first.
        dragTurnPageView = null;
        curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
        offsetPosition = readBookFactory.getChapterStateAt(curPageIndexOfChapter);
        log.debug("offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: "
                + curPageIndexOfChapter);
        bSplitPage = true;
        mHander.sendEmptyMessage(17);
        mHander.sendEmptyMessageDelayed(35, 300);
    }

    /**
     * get admob xml data from ad server
     */
    private void getAdmobXml() {

        // The stamp stored under get_admob_xml_time_v1 decides whether to fetch again. Once
        // TimeUtil2.isExpired reports it older than 480, downloadAdmobXml is requested, and its
        // result returns as action_download_admob_xml in onServiceCallback.
        SharedPreferences sharedPrefs = getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String admobTimeStr = sharedPrefs.getString("get_admob_xml_time_v1", null);
        log.trace("admobTime:" + admobTimeStr);

        try {
            if (TimeUtil2.isExpired(480, admobTimeStr)) {
                // download again!
                m_SH.downloadAdmobXml();
            } else {
                log.trace("not time elapsed yet");
            }
        } catch (Exception ex) {
            log.fatal("ex: " + ex);
        }
    }

    /**
     * 获取admob高度
     * 
     * @return
     */
    private int getAdmobeHeight() {
        // Scales 50 by the screen density, so a density of 1.5 gives 75 px. It returns 0 when the
        // bar is off, so no space is reserved.
        int result = (int) (50 * AppUtils.getScreenDensity(this));
        if (!isHaveAdmobeBar) {
            return 0;
        }
        return result;
    }

    /*
     * 查询章节目录，没有则注册监听并下载属性文件
     */
    private void getChapterDir() {
        // query chapter dir
        Uri uri = BookDataStore.buildChapterUri(bookId, null);
        // The rows are sorted ascending by ci, but only the count matters: any row means the
        // directory is loaded (state 2). Otherwise a non-imported book registers the observer
        // before starting the property download, so the insert that follows is not missed. An
        // imported book only logs.
        Cursor cursor = getContentResolver().query(uri, null, null, null, "ci ASC"); // ascending by ci
        if (cursor != null && cursor.getCount() > 0) {
            loadDirState = 2;
        } else {
            if (!bImportBook) {
                this.getContentResolver().registerContentObserver(
                        BookDataStore.buildChapterUri(bookId, null), false,
                        mChapterItemListOKObserver);
                downloadPropertyFile(bookId);
            } else {
                log.fatal("fail to get chapter dir with import bookId:" + bookId);
            }
        }

        // The cursor is closed on every path once its count has been read.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 获取view大小
     */
    private void getViewSize() {
        // The top of the window's visible frame is taken as the status bar height, and a top of 0
        // means there is no bar. This is measured only on the first call, so later full-screen
        // toggles reuse it, while screen size and ad height are read every call.
        Display display = this.getWindowManager().getDefaultDisplay();
        if (bFirstCalculate) {
            Rect rect = new Rect();
            View view = getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(rect);
            isHaveStateBar = (rect.top > 0);
            statusBarHeight = rect.top;
            bFirstCalculate = false;
        }
        admobeBarHeight = getAdmobeHeight();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * 读取音量设置
     */
    private void getVolumeValue() {
    }

    /**
     * 隐藏menu
     */
    private void hideMenuBar() {
        // Hides the bar without the fade used in swapShowFloatingMenuBar and onKeyDown, and leaves
        // the auto-hide timer running.
        if ((llShowMenu.getVisibility() == View.VISIBLE)) {
            llShowMenu.setVisibility(View.INVISIBLE);
            isShowFloatMenuBar = false;
        }
    }

    /**
     * 初始化admob相关的信息
     */
    private void initAdmobePropertyFile() {
        // Goes on only when isAdcfgExist allows ads and both network and SD card are available;
        // the config file is created if it is missing.
        if (!isAdcfgExist()) {
            return;
        }
        if (!(ConfigUtils.hasNetWork(context) && ConfigUtils.HasSd())) {
            return;
        }
        if (!ConfigUtils.fileExist()) {
            ConfigUtils.fileCreate();
        }

        String startDate = ConfigUtils.getOneConfig("display_start_time");
        String endDate = ConfigUtils.getOneConfig("display_end_time");
        long startTime = UrlBuilder.getStartTimeMillis(startDate);
        long endTime = UrlBuilder.getEndTimeMillis(endDate);
        int rateDays = 10;
        // Whole days between the stored start and end times. For example, 11 days exceeds rateDays
        // (10), so have_enough_score is set and both times are cleared; exactly 10 days does not.
        int days = (int) ((endTime - startTime) / (24 * 60 * 60 * 1000));
        if (days > rateDays) {
            ConfigUtils.saveOneConfig("have_enough_score", "true");
            ConfigUtils.saveOneConfig("display_start_time", ""); // 展示开始时间
            ConfigUtils.saveOneConfig("display_end_time", ""); // 展示结束时间
        }
    }

    /**
     * onNewIntent calls this when switching books. It reloads the Book from the store, finishes if
     * it is gone, restores chapter and page, and restarts directory loading. Unlike onCreate it
     * has no online fallback, and it sets bImportBook in both directions.
     */
    private void initBookData(String newBookId) {
        BookItemMng bookStore = BookItemMng.getInstance(getApplicationContext());
        bookItem = bookStore.getBookItem(newBookId);
        if (bookItem == null) {
            log.fatal("bookItem is null");
            finish();
            return;
        }

        curPageIndexOfChapter = bookItem.bookOrderStatus;
        nCurrentChapterId = bookItem.readChapter;
        if (nCurrentChapterId <= 0) {
            nCurrentChapterId = 1;
        }
        readedChapterCnt = BookItemMng.getInstance(this).getReadedCount(newBookId);
        log.verbose("initBookData bookId: " + newBookId + ", curPageIndexOfChapter: "
                + curPageIndexOfChapter + ", nCurrentChapterId: " + nCurrentChapterId
                + ", readedChapterCnt: " + readedChapterCnt);
        if (bookItem.bookStatus == 6) {
            bImportBook = true;
        } else {
            bImportBook = false;
        }
        // The tutorial is offered only while the book's state is still 0; showTutorial sets it to
        // 1.
        if (bookItem.state == 0 && eSetting.closeTutorial) {
            // 在打开第一本书的时候显示新手教程
            showTutorial = true;
        }
        // 首先显示进度框，告知用户此处后台需要read，read完后再进行显示
        mHander.sendEmptyMessage(17);// 显示基本的进度
        getChapterDir();
    }

    private void initBrigthSettingView() {
        SeekBar seekBarSet = (SeekBar) findViewById(R.id.seek_bar);
        // The 0–200 range matches what setColorAndBackground scales for the night text colour and
        // passes to the overlay alpha.
        seekBarSet.setMax(200);
        int value = eSetting.brightness;
        seekBarSet.setProgress(value);
        seekBarSet.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));

        TextView closeSetBright = (TextView) findViewById(R.id.setbrightness_close);
        closeSetBright.setOnClickListener(new BrightSettingCloseListener(this));

        TextView resetDefaultBright = (TextView) findViewById(R.id.defaultbrightness);
        resetDefaultBright.setOnClickListener(new BrightSettingDismissListener(this));
    }

    private void initFontSettingView() {
        TextView curFontTv = (TextView) findViewById(R.id.font_cur_size);
        SeekBar sbFont = (SeekBar) findViewById(R.id.font_seek_bar);
        // Progress is the text size minus 15, so the bar covers sizes 15 to 89; a size of 20 puts
        // the thumb at 5. The label shows the raw size, and the label view is handed to
        // FontSizeSeekBarListener.
        sbFont.setMax(74);
        int value = eSetting.getTextSize();
        value -= 15;
        sbFont.setProgress(value);

        value = eSetting.getTextSize();
        curFontTv.setText(String.format(getString(R.string.str_font_size), value));

        sbFont.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this, curFontTv));

        TextView closeBtn = (TextView) findViewById(R.id.setfont_close);
        closeBtn.setOnClickListener(new FontSettingCloseListener(this));

        TextView dismissSet = (TextView) findViewById(R.id.dismiss_fontset);
        dismissSet.setOnClickListener(new FontSettingDismissListener(this));
    }

    private void initThemesSettingView() {

        CheckedTextView clearlyTextView = (CheckedTextView) findViewById(R.id.theme_clearly);
        CheckedTextView lightCowRoleTxtView = (CheckedTextView) findViewById(R.id.theme_light_cow_role);
        CheckedTextView redPaperTxtView = (CheckedTextView) findViewById(R.id.theme_red_paper);
        CheckedTextView greenTxtView = (CheckedTextView) findViewById(R.id.theme_pear_green);
        CheckedTextView yellowTxtView = (CheckedTextView) findViewById(R.id.theme_papay_yellow);
        CheckedTextView cutLightTxtView = (CheckedTextView) findViewById(R.id.theme_cut_light);
        CheckedTextView leatherYellowTxtView = (CheckedTextView) findViewById(R.id.theme_leather_yellow);
        // Seven options indexed 0–6, like eSetting.themeId. An id above 6 is logged and falls back
        // to option 0 before that entry is checked. Apply and cancel each get their own listener.
        themeStyle = new CheckedTextView[7];
        themeStyle[0] = clearlyTextView;
        themeStyle[1] = lightCowRoleTxtView;
        themeStyle[2] = redPaperTxtView;
        themeStyle[3] = greenTxtView;
        themeStyle[4] = yellowTxtView;
        themeStyle[5] = cutLightTxtView;
        themeStyle[6] = leatherYellowTxtView;
        selectedItem = eSetting.themeId;
        if (selectedItem > 6) {
            log.error("Invalid themeId:" + selectedItem);
            selectedItem = 0;
        }
        themeStyle[selectedItem].setChecked(true);

        for (int i = 0; i < themeStyle.length; i++) {
            themeStyle[i].setOnClickListener(settingThemeStyleListener);
        }

        TextView applyBtn = (TextView) findViewById(R.id.theme_apply);
        applyBtn.setOnClickListener(new ThemePanelHideListener(this));
        TextView cancelBtn = (TextView) findViewById(R.id.theme_cancel);
        cancelBtn.setOnClickListener(new ThemePanelHideListener2(this));
    }

    /**
     * The ad config check runs before the three settings panels are built; each panel reads
     * eSetting, so onCreate must already have created it.
     */
    public final void initialView() {
        initAdmobePropertyFile();
        initBrigthSettingView();
        initFontSettingView();
        initThemesSettingView();
    }

    /**
     * 是否显示了admob广告
     * 
     * @return
     */
    private boolean isAdcfgExist() {
        // Decides whether the ad bar shows, records the answer in isHaveAdmobeBar, and returns
        // false when ads are off. A nonzero readAt, which processRmBookAd sets after ads are
        // removed for this book, turns them off. If the app config showAd is 0, ads stay off
        // unless the account adv value exists and is not false; in that case showAd flips to 1.
        log.info("isAdcfgExist,bCheckAdvConfig:" + bCheckAdvConfig);
        bCheckAdvConfig = true;
        log.info("isAdcfgExist,rmAd:" + bookItem.readAt);
        if (bookItem.readAt != 0) {
            isHaveAdmobeBar = false;
            return false;
        } else {
            ContentResolver resolver = context.getContentResolver();
            String enableAdv = AccountProvider.getConfig(resolver, "account", "adv");
            AppConfig cfg = AppConfig.getInstance(this);

            log.info("isAdcfgExist,m_strShowAdmob:" + cfg.showAd + ",enableAdv:" + enableAdv);

            if (cfg.showAd.equalsIgnoreCase("0")) {
                if (enableAdv == null || enableAdv.compareTo("false") == 0) {
                    isHaveAdmobeBar = false;
                    return false;
                } else {
                    // 从关变为开
                    log.trace("Enable adv!");
                    cfg.showAd = "1";
                }
            }

            // lastToAdv remembers the last adv value acted on. A different value is stored and
            // sets needToAdv: for example, stored false and now true triggers a reload and the
            // dialog offering ad removal. An adv of false stops here with no bar.
            String srcValue = AccountProvider.getConfig(resolver, "account", "lastToAdv");
            boolean needToAdv = false;
            if (enableAdv != null) {
                if (srcValue == null || srcValue.compareTo(enableAdv) != 0) {
                    needToAdv = true;
                    AccountProvider.setConfig(resolver, "account", "lastToAdv", enableAdv);
                }
                if (enableAdv.compareTo("false") == 0) {
                    log.info("isAdcfgExist,enableAdv:" + enableAdv);

                    isHaveAdmobeBar = false;
                    return false;
                }
            }

            // isShowAdmobe has the final say. The method still returns true when it declines, so
            // callers carry on with the bar hidden.
            if (isShowAdmobe()) {
                isHaveAdmobeBar = true;
                if (needToAdv) {
                    reloadData();
                }

                if (needToAdv
                        && (srcValue != null && srcValue.compareTo("false") == 0)) {
                    // 广告从关闭变为开启时提示用户
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.str_pop_ad_title)
                            .setMessage(R.string.str_pop_ad_tip)
                            .setNegativeButton(R.string.button_cancel, null)
                            .setPositiveButton(R.string.button_ok, new RemoveAdPopClickListener(this))
                            .create().show();
                }
            } else {
                isHaveAdmobeBar = false;
            }
        }

        return true;
    }

    /**
     * 全屏
     * 
     * @return
     */
    private boolean isFullScreen() {
        // Tests FLAG_FULLSCREEN in the current window attributes, which fullScreenSwitch toggles
        // and night mode sets.
        return ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                ? true
                : false;
    }

    /**
     * 是否是夜间模式
     * 
     * @return
     */
    private boolean isNightModel() {
        return eSetting.nightMode;
    }

    /**
     * 跳转到指定章节
     * 
     * @param newChapter
     */
    private void loadJumpChapter(int newChapter) {
        // Accepts only 1 to chapterCount; outside that range it logs and keeps the current
        // chapter. A valid jump always starts at page 0.
        if (newChapter <= 0 || newChapter > bookItem.chapterCount) {
            log.fatal("jump new chapter id " + newChapter + " is large than " + bookItem.chapterCount
                    + ",cacheChId:" + bookItem.currentLastChapterIndex);
            return;
        }

        nCurrentChapterId = newChapter;
        curPageIndexOfChapter = 0;

        dragTurnPageView = null;

        loadNewChapter();
    }

    /*
     * 加载当前章节，不存在则下载
     */
    private void loadNewChapter() {
        // An imported book reads one local file named by updateIndex. A value shorter than 3
        // characters ends the activity, a missing file shows a toast, and otherwise messages 17
        // and 35 (after 300 ms) show it. An online chapter is shown the same way when cached; if
        // not, it is downloaded first with bWaitingDownload set, so the callback shows it.
        if (bImportBook) {
            if (bookItem.updateIndex == null || bookItem.updateIndex.length() < 3) {
                log.fatal("import book file path is null");
                finish();
                return;
            }
            if (!BookDataStore.fileExists(bookItem.updateIndex)) {
                Toast.makeText(context, R.string.str_chapter_empty_hint, Toast.LENGTH_LONG).show();
            } else {
                mHander.sendEmptyMessage(17);
                mHander.sendEmptyMessageDelayed(35, 300);
            }
        } else {
            if (chapterFileIsExist(String.valueOf(nCurrentChapterId))) {
                mHander.sendEmptyMessage(17);
                mHander.sendEmptyMessageDelayed(35, 300);
            } else {
                // 需要下载
                bWaitingDownload = true;
                downloadBookChapter(String.valueOf(nCurrentChapterId));
                mHander.sendEmptyMessage(17);
            }
        }
        // Incremented on every call that does not finish the activity, including the missing-file
        // toast; saveReadProcess stores the count for non-imported books.
        readedChapterCnt++;
    }

    private boolean chapterFileIsExist(String chapterId) {
        // Since isMergedFinished is always true, the first branch runs and the chapterId argument
        // is what gets checked.
        return (isMergedFinished()) ? UrlBuilder.isChapterFileExist(bookItem.bookId,
                chapterId) : BookDataStore.fileExists(UrlBuilder.getChapterFilePath(
                bookItem.bookId, String.valueOf(nCurrentChapterId)));
    }

    /**
     * 下一章
     */
    private void loadNextChapter() {
        // Moves forward only when the navigator reports state 3 for the next chapter. Its first
        // page becomes nextViewContent, the page view plays a left tap, and the navigator window
        // then shifts forward. bJumpChapter is set before that check either way, and nothing
        // happens past chapterCount.
        if (readBookFactory == null) {
            return;
        }
        currentViewContent = readBookFactory.getCurrentPage();
        if (readBookFactory.getCurrentChapterId() > bookItem.chapterCount) {
            return;
        }

        bJumpChapter = true;
        if (readBookFactory.getNextChapterState() == 3) {
            nextViewContent = readBookFactory.getNextChapterPages(0);
            dragTurnPageView.simulateLeftTap();
            readBookFactory.shiftWindowForward();
        }
    }

    /**
     * 前一章
     */
    private void loadPrevChapter() {
        // Mirrors loadNextChapter with chapter 1 as the lower bound, using simulateRightTap and
        // loadPreviousChapter(false).
        if (readBookFactory == null) {
            return;
        }

        currentViewContent = readBookFactory.getCurrentPage();
        if (readBookFactory.getCurrentChapterId() <= 1) {
            return;
        }

        bJumpChapter = true;
        if (readBookFactory.getPreviousChapterState() == 3) {
            nextViewContent = readBookFactory.getPreviousChapterPages(0);
            dragTurnPageView.simulateRightTap();
            readBookFactory.loadPreviousChapter(false);
        }
    }

    /**
     * 解析章节索引文件
     */
    public final void parsePropertyFile() {
        // Parses the chapter index on a worker thread through ChapterDirLoadTask.
        new Thread(new ChapterDirLoadTask(this)).start();
    }

    /*
     * 创建绘制对象和章节阅读对象，并打开当前章节的当前页
     */
    private void prepareBookChapter() {
        // A fresh renderer takes the current pagePropertyItem. The previous navigator is released
        // before it is replaced, then the new one opens the saved chapter and page.
        drawBitmapText = new PageContentRenderer(pagePropertyItem);
        if (readBookFactory != null) {
            readBookFactory.release();
        }

        readBookFactory = new ChapterNavigator(new ReaderViewController(this), this);
        readBookFactory.openPage(nCurrentChapterId, curPageIndexOfChapter);
    }

    /**
     * admob进行了操作
     */
    public final void processAdmobeView() {
        log.debug("processAdmobeView");
        // Runs the ad check only if it has not run yet. It then shows the ad container and posts
        // message 27, or hides the container.
        if (!bCheckAdvConfig) {
            isAdcfgExist();// 设置exit
        }
        if (this.isHaveAdmobeBar) {
            llAdmob.setVisibility(View.VISIBLE);
            mHander.sendEmptyMessage(27);
        } else {
            llAdmob.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理书籍的广告去除
     */
    private void processRmBookAd() {
        // Called when ol_rm_book_ad succeeds. readAt becomes 1, which isAdcfgExist and the options
        // menu treat as ads removed; the book is saved and reloadData repaginates.
        Toast.makeText(context, getText(R.string.str_rm_book_ad_ok).toString(), Toast.LENGTH_LONG)
                .show();
        bookItem.readAt = 1;
        BookItemMng.getInstance(context).updateBookItem(bookItem);
        reloadData();
    }

    /**
     * 退出阅读器
     */
    private void quitFromReader() {
        // A book read online (not in the local store) asks before leaving: cancel goes to
        // FinishActivityClickListener and OK to DeleteBookClickListener. A local book finishes at
        // once.
        if (!askUserToAddOnline) {
            finish();
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.str_book_downloaded_title)
                .setMessage(R.string.str_book_downloaded_tip)
                .setNegativeButton(R.string.button_cancel, new FinishActivityClickListener(this))
                .setPositiveButton(R.string.button_ok, new DeleteBookClickListener(this)).create()
                .show();
    }

    private void refreshWidgetUI() {
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Same re-pagination as fullScreenSwitch, with message 25 posted between 17 and the
        // delayed 35; it does nothing before a navigator exists.
        if (readBookFactory == null) {
            log.fatal("readBookFactory is null");
            return;
        }
        dragTurnPageView = null;
        curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
        offsetPosition = readBookFactory.getChapterStateAt(curPageIndexOfChapter);
        log.debug("offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: "
                + curPageIndexOfChapter);
        bSplitPage = true;
        mHander.sendEmptyMessage(17);
        mHander.sendEmptyMessage(25);
        mHander.sendEmptyMessageDelayed(35, 300);
    }

    /**
     * Rebuilds colours and pushes the PageLayout to navigator and renderer. It then repaints only
     * the current page into currentPageBitmap and gives that one bitmap to the page view as both
     * pages.
     */
    public final void resetColorAndBackground() {
        setColorAndBackground();
        if (readBookFactory != null) {
            readBookFactory.setPagePropertyItem(pagePropertyItem);
        }
        if (drawBitmapText != null) {
            drawBitmapText.setPageLayout(pagePropertyItem);
        }
        /*
         * drawBitMapText 同readBookFactory.setPagePropertyItem(pagePropertyItem);动作一样，
         * 他是一个用来绘制的类,设置一些一样的东西可以提高效率,该类是用来生成bitmap用的
         */
        if (bookBkBitmap != null && drawBitmapText != null) {
            drawBitmapText.setBitmap(bookBkBitmap);
        } else if (bookBkColor != 0) {
            drawBitmapText.setBackgroundColor(bookBkColor);
        }
        // A background bitmap takes precedence; the solid colour is used only when there is no
        // bitmap and the colour is nonzero.
        drawBitmapText.drawContent(currentPageCanvas, readBookFactory.getCurrentPage());
        dragTurnPageView.setBitmaps(currentPageBitmap, currentPageBitmap);
    }

    /**
     * 显示广告提示
     * 
     * @param firstShowRmAd
     */
    public final void rmAdPop(boolean firstShowRmAd) {
        // firstShowRmAd is true when the dialog opens from the menu and false when returning from
        // the income screens, so user income is requested only on the menu path.
        if (firstShowRmAd) {
            m_SH.getUserIncome();
        }
        // The order of these four entries is the index the click listener receives. Entry 0's text
        // depends on whether this book's ads are already removed.
        final CharSequence[] items = new CharSequence[4];
        if (bookItem.readAt == 0) {
            items[0] = getString(R.string.str_remove_book_ad2);
        } else {
            items[0] = getString(R.string.str_remove_book_ad1);
        }
        items[1] = getString(R.string.str_mt_get_money);
        items[2] = getString(R.string.str_remove_book_ad_option);
        items[3] = getString(R.string.str_remove_book_ad3);

        // The title puts the book's priority value between two strings, and the clicked index goes
        // to PurchaseDialogClickListener.
        new AlertDialog.Builder(this).setTitle(
                getText(R.string.str_remove_book_ad_tip).toString() + bookItem.priority
                        + getText(R.string.str_pop_priority_tip).toString()).setItems(items,
                new PurchaseDialogClickListener(this)).show();
    }

    /**
     * 保存阅读状态
     */
    private void saveReadProcess() {
        // The navigator's chapter and page overwrite the stored position when a navigator exists;
        // otherwise bookItem keeps what it had. The timestamp is always refreshed and the book
        // goes to scheduleBookItem.
        if (readBookFactory != null) {
            bookItem.bookOrderStatus = readBookFactory.getCurrentPageIndex();
            bookItem.readChapter = readBookFactory.getCurrentChapterId();
        }
        bookItem.timestamp = TimeUtil2.getCurrentDateTime();
        if (!bImportBook) {
            // 保存阅读章节
            BookItemMng.getInstance(getApplicationContext()).setReadedCount(bookId, readedChapterCnt);
        }
        BookItemMng.getInstance(getApplicationContext()).saveReadedCounts();
        BookItemMng.getInstance(getApplicationContext()).scheduleBookItem(bookItem);
    }

    private void saveVolumeValue() {
    }

    /**
     * 按照不同的设置，从新设置背景颜色和背景图片
     */
    private void setColorAndBackground() {
        // Recycles any earlier background bitmap and clears the colour first, so each call starts
        // from no background. Each branch below then sets a colour or a bitmap, and an unknown
        // themeId sets neither.
        if (bookBkBitmap != null && !bookBkBitmap.isRecycled()) {
            bookBkBitmap.recycle();
            bookBkBitmap = null;
        }
        bookBkColor = 0;
        if (eSetting.nightMode == true) {
            log.trace("set night color and bg color");
            // Brightness is scaled from 0–200 to 0–144 and ORed into each RGB channel of a 0x60
            // grey. Brightness 100 gives 72 (0x48), and 0x60 | 0x48 = 0x68, so the colour is
            // 0xff686868; brightness 200 gives 0x90 and 0xfff0f0f0.
            int nightColor = 0xff606060;
            int brighVal = eSetting.brightness;
            brighVal = brighVal * 144 / 200;
            nightColor |= brighVal;
            nightColor |= (brighVal << 16);
            nightColor |= (brighVal << 8);
            pagePropertyItem.setColor(nightColor);
            bookBkColor = 0xff000000;
            pagePropertyItem.textColor = Color.WHITE;
            pagePropertyItem.paint.setColor(pagePropertyItem.textColor);
            // The overlay colour comes from TimeUtil2.getAlphaColor with the raw brightness at
            // night and brightness + 100 by day; night mode also forces full screen.
            llBackTransparent.setBackgroundColor(TimeUtil2.getAlphaColor(eSetting.brightness));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            pagePropertyItem.textColor = Color.BLACK;
            pagePropertyItem.paint.setColor(pagePropertyItem.textColor);
            llBackTransparent.setBackgroundColor(TimeUtil2.getAlphaColor(eSetting.brightness + 100));
            log.trace("setColorAndBackground, themeId:" + eSetting.themeId);
            // Themes 0 and 1 use a solid background from settings, 2 to 5 draw the settings text
            // colour over a drawable, and 6 uses a fixed text colour over its own drawable.
            switch (eSetting.themeId) {
                case 0:
                case 1:
                    pagePropertyItem.setColor(eSetting.textColor);
                    bookBkColor = eSetting.textBackgroundColor;
                    break;
                case 2:
                    pagePropertyItem.setColor(eSetting.textColor);
                    bookBkBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.reader_theme_light_cow_skin);
                    break;
                case 3:
                    pagePropertyItem.setColor(eSetting.textColor);
                    bookBkBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.reader_theme_red_paper_skin);
                    break;
                case 4:
                    pagePropertyItem.setColor(eSetting.textColor);
                    bookBkBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.reader_theme_cut_pear_green_skin);
                    break;
                case 5:
                    pagePropertyItem.setColor(eSetting.textColor);
                    bookBkBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.reader_theme_papay_yellow_skin);
                    break;
                case 6:
                    pagePropertyItem.setColor(0xFFF9D8A6);
                    bookBkBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.reader_theme_leather_yellow_skin);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化编码信息
     */
    public final void setFileEncode() {
        // Copies the encoding reported by the navigator into bookItem.fileExtension.
        bookItem.fileExtension = readBookFactory.getFileEncode();
    }

    /**
     * popup menu的提示
     */
    public final void setPopupMenuInfo() {
        // Syncs chapter and page from the navigator, then reposts messages 14 and 16, removing
        // pending copies first so repeated menu openings queue each one at most once.
        curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
        nCurrentChapterId = readBookFactory.getCurrentChapterId();
        mHander.removeMessages(14);
        mHander.sendEmptyMessage(14);
        mHander.removeMessages(16);
        mHander.sendEmptyMessage(16);
    }

    private void setScreenOrientation() {
        // When locked, screen 0 selects portrait and any other value landscape; when unlocked, the
        // sensor decides. onConfigurationChanged keeps screen current.
        if (eSetting.lockScreen) {
            if (eSetting.screen == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // real auto mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public final void setToolbarChapterInfo() {

        // An imported book derives progress from nCurrentChapterId. An online book whose directory
        // is not loaded shows empty values. Otherwise the chapter row is queried. Progress is an
        // integer percent: chapter 3 of 40 gives 3 * 100 / 40 = 7%.
        if (bImportBook) {

            txtNowChapter.setText(bookItem.updateIndex);
            txtNowProgress.setText(String.format(getString(R.string.str_reading_progress),
                    nCurrentChapterId * 100 / bookItem.chapterCount));

            String localBookTip = getString(R.string.str_reader_tip);
            // The {0} and {1} tokens in str_reader_tip receive the current chapter and the chapter
            // count.
            String temp = localBookTip.replace("{0}", "" + nCurrentChapterId);
            temp = temp.replace("{1}", "" + bookItem.chapterCount);
            bookTip.setText(temp);
        } else if (loadDirState == 1 || loadDirState == 0) {
            txtNowChapter.setText("");
            txtNowProgress.setText("0%");
            bookTip.setText(getString(R.string.str_reader_tip_empty));
        } else {
            ContentResolver resolver = getContentResolver();
            BookChapterItem chapterItem = BookDataStore.queryChapterItem(resolver, bookId,
                    String.valueOf(nCurrentChapterId));

            if (chapterItem == null) {
                txtNowChapter.setText("");
            } else {
                String chapterName = chapterItem.chapterName;
                if (chapterName == null) {
                    txtNowChapter.setText("");
                } else {
                    txtNowChapter.setText(chapterName);
                }
            }

            // Percent and tip need a positive chapterIndex and chapterCount; otherwise progress
            // shows 0% and the tip keeps its earlier text.
            if (chapterItem != null && chapterItem.chapterIndex > 0 && bookItem.chapterCount > 0) {
                txtNowProgress.setText(String.format(getString(R.string.str_reading_progress),
                        chapterItem.chapterIndex * 100 / bookItem.chapterCount));

                String localBookTip = getString(R.string.str_reader_tip);
                String temp = localBookTip.replace("{0}", "" + chapterItem.chapterIndex);
                temp = temp.replace("{1}", "" + bookItem.chapterCount);
                bookTip.setText(temp);
            } else {
                txtNowProgress.setText("0%");
            }

        }

    }

    public final void setToolbarPageInfo() {
    }

    /**
     * 显示书评activity
     */
    public final void showBookRating() {
        // FLAG_ACTIVITY_NEW_TASK is set because the start goes through the context field; the
        // book's id, name and rating count go with rating_type 1.
        Intent intent = new Intent();
        intent.setClass(context, BookRatingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_id", bookItem.bookId);
        intent.putExtra("book_name", bookItem.bookName);
        intent.putExtra("rating_type", 1);
        intent.putExtra("rating_num", bookItem.ratingNum);

        context.startActivity(intent);
    }

    /**
     * 显示加载对话框
     * 
     * @param isShow
     */
    public final void showLoadingDialog(boolean isShow) {
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public final void showMp() {
        hideMenuBar();

        // Each of the three income screens hides the menu bar and records the current page, then
        // starts for REQUEST_MY_MONEY_CODE, which onActivityResult answers with rmAdPop(false).
        currentViewContent = readBookFactory.getCurrentPage();

        Intent intent = new Intent();
        intent.setClass(context, MpActivity.class);
        startActivityForResult(intent, REQUEST_MY_MONEY_CODE);
    }

    /**
     * 显示收益打插明细列表
     */
    public final void showMyConsume() {
        hideMenuBar();

        currentViewContent = readBookFactory.getCurrentPage();

        Intent intent = new Intent();
        intent.setClass(context, MyConsumeActivity.class);
        startActivityForResult(intent, REQUEST_MY_MONEY_CODE);
    }

    /**
     * 用户主动请求增值行为
     */
    public final void showMyMoney() {
        hideMenuBar();

        currentViewContent = readBookFactory.getCurrentPage();

        Intent intent = new Intent();
        intent.setClass(context, MyMoneyActivity.class);
        startActivityForResult(intent, REQUEST_MY_MONEY_CODE);
    }

    /*
     * 显示新手教程
     */

    public final void showTutorial() {
        // Clearing the flag means the tutorial shows only once, fading from opaque to transparent
        // over 5000 ms. Every call also sets the book state to 1, which the state-0 checks in
        // onCreate and initBookData no longer match.
        if (showTutorial) {
            showTutorial = false;
            tutorialLayout.setVisibility(View.VISIBLE);
            AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
            anim1.setDuration(5000);
            anim1.setAnimationListener(new TutorialAnimationListener(this));
            tutorialLayout.startAnimation(anim1);
            showTutorial = false;
        } else {
            tutorialLayout.setVisibility(View.INVISIBLE);
        }
        bookItem.state = 1;
    }

    private void splitLine() {
        // Builds the PageLayout for the current content size and applies colours before any
        // navigator exists. Only bookStatus 4, 5 and 6 get a navigator; onCreate assigns 5 to
        // online books, and 6 marks an imported book.
        pagePropertyItem = new PageLayout(contentWidth, contentHeight, context);
        // 设置背景
        setColorAndBackground();
        if (bookItem.bookStatus == 5) {
            prepareBookChapter();
        } else if (bookItem.bookStatus == 4) {
            prepareBookChapter();
        } else if (bookItem.bookStatus == 6) {
            prepareBookChapter();
        }
    }

    private void startChapter() {
        // Needs the directory loaded (state 2). A book missing from the local store opens
        // ChapterOnlineActivity with no result. A stored book opens ChapterLocalActivity for
        // REQUEST_CHAPTER_CODE with the current chapter, and the pick returns in onActivityResult.
        if (loadDirState != 2) {
            log.error(bookItem.bookId + " is not load dir ok!");
            return;
        }

        Book localItem = BookItemMng.getInstance(getApplicationContext()).getBookItem(
                bookItem.bookId);
        if (null == localItem) {
            Intent intent = new Intent();
            intent.putExtra("bi", bookItem.bookId);
            intent.setClass(context, ChapterOnlineActivity.class);
            startActivity(intent);
        } else {
            currentViewContent = readBookFactory.getCurrentPage();

            Intent intent = new Intent();
            intent.putExtra("bi", bookItem.bookId);
            intent.putExtra("rdcha", String.valueOf(nCurrentChapterId));
            intent.putExtra("fromReader", true);
            intent.setClass(context, ChapterLocalActivity.class);

            startActivityForResult(intent, REQUEST_CHAPTER_CODE);
        }
    }

    public final void startRating() {

        ContentResolver resolver = context.getContentResolver();
        // A stored rurl longer than 5 characters is cleared to an empty string before the dialog,
        // so each stored URL prompts once. Otherwise the book rating screen opens.
        final String rURL = AccountProvider.getConfig(resolver, "account", "rurl");
        if (rURL != null) {
            if (rURL.length() > 5) {
                // continue to post
                AccountProvider.setConfig(resolver, "account", "rurl", "");
                // rate one app
                new AlertDialog.Builder(context)
                        .setTitle(R.string.str_rate_pop_title)
                        .setMessage(R.string.str_rate_pop_cont)
                        .setNegativeButton(R.string.button_cancel, new RatingDialogClickListener(this))
                        .setPositiveButton(R.string.button_ok, new RatingUrlClickListener(this, rURL))
                        .create().show();
                return;
            }
        }
        showBookRating();
    }

    /**
     * 显示原页面
     */
    private void startSrc() {
        // The source address is bookItem.sourceUpdated followed by the chapter's sourceUri; a
        // missing chapter row or empty sourceUri shows a toast instead.
        Intent intent = new Intent();
        intent.setClass(context, WebkitReaderActivity.class);
        intent.putExtra("bi", bookItem.bookId);// 书本id
        ContentResolver resolver = getContentResolver();
        BookChapterItem chapterItem = BookDataStore.queryChapterItem(resolver, bookId,
                String.valueOf(nCurrentChapterId));
        if (chapterItem == null || chapterItem.sourceUri == null
                || chapterItem.sourceUri.length() <= 0) {
            log.error("can't get srcUrl with current chapter:" + nCurrentChapterId);
            Toast.makeText(context, getText(R.string.str_src_url_not_find).toString(),
                    Toast.LENGTH_LONG).show();
            return;
        }
        String srcUrl = bookItem.sourceUpdated + chapterItem.sourceUri;
        intent.putExtra("srcUrl", srcUrl);// 原地址
        intent.putExtra("chapterName", chapterItem.chapterName);// 章节名称
        context.startActivity(intent);
    }

    /**
     * 隐藏显示menu
     */
    private void swapShowFloatingMenuBar() {
        // Toggles the bar with a fade. Each opening cancels the previous HideMenuTimer and starts
        // a new one of 20000 ms.
        if (llShowMenu.getVisibility() == View.VISIBLE) {
            // 显示中，则隐藏
            llShowMenu.setVisibility(View.INVISIBLE);
            isShowFloatMenuBar = false;
            llShowMenu.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        } else {
            llShowMenu.setVisibility(View.VISIBLE);
            isShowFloatMenuBar = true;
            llShowMenu.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            // add 20s delay for auto hide!
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            long timerCounter = 20000L;
            countDownTimer = new HideMenuTimer(this, timerCounter, timerCounter);
            countDownTimer.start();
        }
    }

    /**
     * 控件大小改变了
     */
    public final void viewSizeChange() {
        // Content height is the screen height minus the ad bar, and also minus the status bar only
        // when there is a bar, no full screen and no night mode. For example, 800 − 75 − 38 = 687
        // px. Two RGB_565 bitmaps of that size and their canvases are made, then splitLine
        // rebuilds layout and navigator.
        getViewSize();
        contentWidth = screenWidth;
        contentHeight = screenHeight - admobeBarHeight;

        /*
         * 1. 有状态栏,2.没有设置全屏,3非夜晚模式，这样高度需要减去状态栏高度
         */
        if (isHaveStateBar && !this.isFullScreen() && !isNightModel()) {
            contentHeight -= statusBarHeight;
        }
        loadContentViewGroup.removeAllViews();
        log.debug("contentWidth: " + contentWidth + ", contentHeight: " + contentHeight
                + ", isHaveStateBar: " + isHaveStateBar);
        // viewSizeChange根据view的大小来初始化Canvas:Bitmap
        currentPageBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
        nextPageBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
        currentPageCanvas = new Canvas(currentPageBitmap);
        nextPageCanvas = new Canvas(nextPageBitmap);
        splitLine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the chapter picker, chapter_id (default 1) is compared with the current chapter.
        // From chapter 5, a pick of 6 loads the next chapter, 4 the previous, 9 or 2 jumps, and 5
        // does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        log.verbose("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        if (requestCode == REQUEST_CHAPTER_CODE) {
            if (data != null) {
                String curChapter = String.valueOf(data.getIntExtra("chapter_id", 1));
                log.trace("curChapter: " + nCurrentChapterId + ", newChapter: " + curChapter);
                if (!curChapter.equalsIgnoreCase(String.valueOf(nCurrentChapterId))) {
                    int jumpChapter = Integer.valueOf(curChapter);
                    if (jumpChapter > nCurrentChapterId) {
                        if (jumpChapter == nCurrentChapterId + 1) {
                            // 加载下一章
                            loadNextChapter();
                        } else {
                            // 需要跳章
                            loadJumpChapter(jumpChapter);
                        }
                    } else {
                        if (jumpChapter == nCurrentChapterId - 1) {
                            // 加载前一章
                            loadPrevChapter();
                        } else {
                            loadJumpChapter(jumpChapter);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_MY_MONEY_CODE) {
            rmAdPop(false);// 主动请求增值行为
        }
    }

    @Override
    public void onClickItst() {
        log.info("onClickItst");
    }

    @Override
    public void onCloseItst() {
        log.info("onCloseItst");
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Stores screen 0 for portrait and 1 for landscape. The reading position is saved before
        // re-pagination, because ConfigeChangeSplitPage reads the chapter back from bookItem.
        log.trace("onConfigurationChanged:" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏模式
            BookSettings.saveScreen(context, 0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏模式
            BookSettings.saveScreen(context, 1);
        }

        saveReadProcess();
        ConfigeChangeSplitPage();
    }

    /**
     * Takes the chapter from bookItem (raised to 1 if not positive) and the page from the
     * navigator, then posts 17 and 35 after 900 ms, a longer delay than the other re-pagination
     * paths. Nothing happens before a navigator exists.
     */
    private void ConfigeChangeSplitPage() {

        if (readBookFactory == null) {
            log.error("readBookFactory is null");
            return;
        }

        dragTurnPageView = null;
        curPageIndexOfChapter = bookItem.bookOrderStatus;
        nCurrentChapterId = bookItem.readChapter;
        if (nCurrentChapterId <= 0) {
            nCurrentChapterId = 1;
        }
        curPageIndexOfChapter = readBookFactory.getCurrentPageIndex();
        offsetPosition = readBookFactory.getChapterStateAt(curPageIndexOfChapter);
        log.debug("offsetPosition: " + offsetPosition + ", curPageIndexOfChapter: "
                + curPageIndexOfChapter);
        bSplitPage = true;
        mHander.sendEmptyMessage(17);
        mHander.sendEmptyMessageDelayed(35, 900);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sensor orientation is requested before super.onCreate; setScreenOrientation later
        // applies any saved lock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 手动gc内存
        VMRuntime.getRuntime().gcSoftReferences();

        // handle input
        Intent intent = getIntent();

        if (null != intent) {
            bookId = intent.getStringExtra("bi");
            if (null == bookId || bookId.length() <= 0) {
                log.fatal("bookId is null");
                finish();
            }
            // 初始化bookItem
            BookItemMng bookStore = BookItemMng.getInstance(getApplicationContext());

            // A book not in the local store is read online. Its record is fetched online and set
            // to status 5 so splitLine gives it a navigator, and askUserToAddOnline makes back ask
            // before leaving. If both lookups fail, the activity finishes.
            bookItem = bookStore.getBookItem(bookId);
            if (null == bookItem) {
                log.trace("no local bookItem for bookId:" + bookId + ",online read");
                bookItem = bookStore.getOnlineBookItem(bookId);
                if (bookItem == null) {
                    log.fatal("not find online book item, bookId:" + bookId);
                    finish();
                    return;
                }
                bookItem.bookStatus = 5;
                askUserToAddOnline = true;
            }

            curPageIndexOfChapter = bookItem.bookOrderStatus;
            nCurrentChapterId = bookItem.readChapter;
            if (nCurrentChapterId <= 0) {
                nCurrentChapterId = 1;
            }
            readedChapterCnt = BookItemMng.getInstance(this).getReadedCount(bookId);

            log.verbose("onCreate bookId: " + bookId + ", nCurPage: " + curPageIndexOfChapter
                    + ", nCurrentChapterId: " + nCurrentChapterId + ", readedChapterCnt: "
                    + readedChapterCnt);

            if (bookItem.bookStatus == 6) {
                bImportBook = true;
            }
        }

        setContentView(R.layout.book_reader);
        context = this;

        PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        mWakeLock.setReferenceCounted(false);

        loadContentViewGroup = (ViewGroup) findViewById(R.id.read_lover_vg);
        llShowMenu = (LinearLayout) findViewById(R.id.ll_show_menu);
        llShowBrightSetting = (LinearLayout) findViewById(R.id.brightness_setting);
        llShowFontSetting = (LinearLayout) findViewById(R.id.font_setting);
        llShowThemesSetting = (LinearLayout) findViewById(R.id.themes_setting);
        txtNowChapter = (TextView) findViewById(R.id.tv_now_chapter);
        txtNowProgress = (TextView) findViewById(R.id.tv_now_progress);

        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        loadingView.setVisibility(View.INVISIBLE);// 隐藏
        splitTipView = (TextView) findViewById(R.id.split_screen_tip);

        // eSetting has to exist before the tutorial check and before any settings panel, colour or
        // orientation code reads it.
        eSetting = new BookSettings(this);
        if (bookItem.state == 0 && eSetting.closeTutorial) {
            // 在打开第一本书的时候显示新手教程
            showTutorial = true;
        }

        if (eSetting.pageSimulate) {
            pageEffect = PageTurnMode.Simulation;
        } else {
            pageEffect = PageTurnMode.None;
        }

        tutorialLayout = (LinearLayout) findViewById(R.id.tutorial);
        llBackTransparent = (LinearLayout) findViewById(R.id.ll_backtransparent);
        llAdmob = (LinearLayout) findViewById(R.id.ll_admob);
        llAdmob.setVisibility(View.INVISIBLE);
        bookTip = (TextView) findViewById(R.id.book_tip);

        setScreenOrientation();

        // ReaderDelayedMessageRunnable runs on its own thread, while message 17 is posted right
        // away from here.
        new Thread(new ReaderDelayedMessageRunnable(this)).start();

        mHander.sendEmptyMessage(17);
    }

    /**
     * 退出阅读器
     */
    @Override
    protected void onDestroy() {
        log.verbose("onDestroy");
        // loadDirState is static, so it is reset here for the next reader. clear() runs before
        // super.onDestroy, and the three ad objects are torn down afterwards.
        loadDirState = 0;
        clear();
        super.onDestroy();

        if (m_adChinaItst != null) {
            m_adChinaItst.stop();
        }
        if (m_inMobiItst != null) {
            m_inMobiItst.destroy();
        }
        if (m_mobisagePoster != null) {
            m_mobisagePoster.destoryAdView();
        }

        // 手动gc内存
        VMRuntime.getRuntime().gcSoftReferences();
    }

    @Override
    public void onDisplayItst() {
        log.info("onDisplayItst");
    }

    @Override
    public void onFailedToReceiveItstAd() {
        log.info("onFailedToReceiveItstAd");
    }

    /**
     * 监听到按键时间
     * 
     * @param keyCode
     * @param event
     * 
     * @return a value of type boolean true 屏蔽系统的处理，即系统不提供阅读界面，只提供自定义的阅读界面 false
     *         使用系统提供的阅读界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log.debug("onKeyDown,keyCode:" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the first visible layer in the order menu, brightness, font, theme,
                // and quits only when none is open; the key is always consumed.
                if (llShowMenu.getVisibility() == View.VISIBLE) {
                    // 当菜单显示的时候，隐藏菜单
                    llShowMenu.setVisibility(View.INVISIBLE);
                    isShowFloatMenuBar = false;
                    llShowMenu.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                } else if (llShowBrightSetting.getVisibility() == View.VISIBLE) {
                    // 当亮度设置可见时，隐藏亮度设置
                    llShowBrightSetting.setVisibility(View.INVISIBLE);
                    llShowBrightSetting.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                } else if (llShowFontSetting.getVisibility() == View.VISIBLE) {
                    llShowFontSetting.setVisibility(View.INVISIBLE);
                    llShowFontSetting.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                } else if (llShowThemesSetting.getVisibility() == View.VISIBLE) {
                    llShowThemesSetting.setVisibility(View.INVISIBLE);
                    llShowThemesSetting.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                } else {
                    quitFromReader();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                // The menu key is swallowed while the loading view is visible, so the options menu
                // cannot open during loading.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    log.debug("loading data,please wait");
                    return true;
                }
                log.debug("KEYCODE_MENU," + isShowFloatMenuBar);
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        log.verbose("onNewIntent");
        // A missing or empty bi is ignored without calling super. The same id (ignoring case)
        // keeps the current state, and a different one reloads through initBookData.
        if (null != newIntent) {
            String newBookId = newIntent.getStringExtra("bi");
            if (null == newBookId || newBookId.length() <= 0) {
                log.fatal("newBookId is null");
                return;
            } else {
                if (!newBookId.equalsIgnoreCase(bookId)) {
                    // 不是同一本书
                    log.fatal("newBookId is bookId: " + newBookId);
                    bookId = newBookId;
                    initBookData(newBookId);
                }
            }

            super.onNewIntent(newIntent);
        }

    }

    /**
     * 处理菜单项
     * 
     * @param item
     * 
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        log.debug("onOptionsItemSelected," + item.getItemId());

        // Every item ends by hiding the floating bar. Lock screen and page simulation flip the
        // stored setting and then repaginate through ConfigeChangeSplitPage; remove-ad is refused
        // with a toast for imported books.
        switch (item.getItemId()) {
            case MENU_LAST:
                loadPrevChapter();
                break;
            case MENU_CHAPTER:
                startChapter();
                break;
            case MENU_NEXT:
                loadNextChapter();
                break;
            case MENU_RATING:
                startRating();
                break;
            case MENU_SET_THEME:
                llShowThemesSetting.setVisibility(View.VISIBLE);
                break;
            case MENU_RM_AD:
                if (bImportBook) {
                    Toast.makeText(context, getText(R.string.str_action_invalid_tip).toString(),
                            Toast.LENGTH_LONG).show();
                } else {
                    rmAdPop(true);
                }
                break;
            case MENU_SET_BRIGHT:
                llShowBrightSetting.setVisibility(View.VISIBLE);
                break;
            case MENU_SET_FONT:
                llShowFontSetting.setVisibility(View.VISIBLE);
                break;
            case MENU_LOCK_SCREEN: {
                if (eSetting.lockScreen) {
                    eSetting.setLockScreen(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    eSetting.setLockScreen(true);
                    if (eSetting.screen == 0)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                ConfigeChangeSplitPage();
            }
                break;
            case MENU_PAGE_SIMULATE:
                if (eSetting.pageSimulate) {
                    eSetting.setPageSimulate(false);
                    pageEffect = PageTurnMode.None;
                } else {
                    eSetting.setPageSimulate(true);
                    pageEffect = PageTurnMode.Simulation;
                }
                ConfigeChangeSplitPage();
                break;
            case MENU_SRC:
                startSrc();
                break;
            default:
                break;
        }
        hideMenuBar();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        log.trace("onOptionsMenuClosed");
        hideMenuBar();
        super.onOptionsMenuClosed(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log.trace("onPause");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt on every opening. Rating, remove-ad and source are left out for imported books,
        // and remove-ad also once readAt is nonzero. The lock and page-effect entries are labelled
        // according to the current setting.
        boolean isLockPage = eSetting.lockScreen;
        boolean isJustPageV = eSetting.pageSimulate;
        menu.clear();
        menu.add(0, MENU_LAST, 0, R.string.str_last).setIcon(R.drawable.l01);
        menu.add(0, MENU_CHAPTER, 0, R.string.str_chapter).setIcon(R.drawable.l02);
        menu.add(0, MENU_NEXT, 0, R.string.str_next).setIcon(R.drawable.l03);

        if (!bImportBook) {
            menu.add(0, MENU_RATING, 0, R.string.str_rating).setIcon(R.drawable.new_com);
        }

        if (bookItem.readAt == 0 && !bImportBook) {
            menu.add(0, MENU_RM_AD, 0, R.string.str_rm_ad).setIcon(R.drawable.l09);
        }
        menu.add(0, MENU_SET_THEME, 0, R.string.str_set_theme).setIcon(R.drawable.l06);

        menu.add(0, MENU_SET_BRIGHT, 0, R.string.str_set_bright).setIcon(R.drawable.l07);

        menu.add(0, MENU_SET_FONT, 0, R.string.str_set_font).setIcon(R.drawable.l08);

        if (isLockPage) {
            menu.add(0, MENU_LOCK_SCREEN, 0, R.string.str_unlock_screen).setIcon(R.drawable.l10);
        } else {
            if (eSetting.screen == 0) {
                menu.add(0, MENU_LOCK_SCREEN, 0, R.string.str_lock_horz).setIcon(R.drawable.l12);
            } else {
                menu.add(0, MENU_LOCK_SCREEN, 0, R.string.str_lock_vert).setIcon(R.drawable.l11);
            }
        }

        if (isJustPageV) {
            menu.add(0, MENU_PAGE_SIMULATE, 0, R.string.str_page_none).setIcon(R.drawable.l10);
        } else {
            menu.add(0, MENU_PAGE_SIMULATE, 0, R.string.str_page_simulation).setIcon(R.drawable.l10);
        }

        if (!bImportBook) {
            menu.add(0, MENU_SRC, 0, R.string.str_src_url).setIcon(R.drawable.l13);
        }

        // Refreshes position info and toggles the floating bar each time the menu is prepared; the
        // return value comes from the superclass onCreateOptionsMenu.
        setPopupMenuInfo();
        swapShowFloatingMenuBar();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onReceivedItstAd() {
        // Shows the AdChina interstitial as soon as it has loaded.
        if (m_adChinaItst != null) {
            m_adChinaItst.showItst();
        }
        log.info("onReceivedItstAd");
    }

    @Override
    protected void onRestart() {
        log.verbose("onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        log.debug("onResume");
        super.onResume();
    }

    @Override
    public void onServiceCallback(Bundle data) {
        super.onServiceCallback(data);
        log.trace("onServiceCallback");
        // errcode defaults to 0, which is read as success, and taskid defaults to -1111. A tracked
        // chapter download is removed from downloadTaskId before its result is handled.
        if (data != null) {
            String action = data.getString("__action");
            int resultCode = data.getInt("errcode", 0);
            log.trace("action: " + action + ", errCode: " + resultCode + ", param: " + data);

            int taskId = data.getInt("taskid", -1111);
            if (downloadTaskId != null && downloadTaskId.contains(taskId)) {
                downloadTaskId.remove(taskId);
                if (resultCode != 0) {
                    // 404时只重置加载下一章/前一章的标志
                    int responseCode = data.getInt("code");
                    // A 404 only clears whichever of the next/previous loading flags is set; other
                    // errors post message 5 when a chapter is being waited for.
                    if (responseCode == 404) {
                        if (bLoadNextChapter) {
                            bLoadNextChapter = false;
                        } else if (bLoadPrevChapter) {
                            bLoadPrevChapter = false;
                        }
                    } else {
                        if (bWaitingDownload) {
                            mHander.sendEmptyMessage(5);
                        }
                    }
                } else {
                    // The uri path gives the book directory and chapter: for /x/abc/12.txt,
                    // mergedDirs is abc and mergedDestAllChapter is 12. The downloaded file is
                    // copied into the BlockCache at the all-chapter index path under the merged
                    // name, then deleted.
                    String fullName = data.getString("uri");
                    int index = fullName.lastIndexOf("/");

                    String mergedIndexFile = fullName.substring(index + 1);
                    String mergedFullName = fullName.substring(0, index);
                    String mergedDirs = mergedFullName.substring(mergedFullName.lastIndexOf("/") + 1);
                    int postfixIndex = mergedIndexFile.indexOf(".");
                    String mergedDestAllChapter = mergedIndexFile.substring(0, postfixIndex);

                    log.debug("bookId: " + mergedDirs + ", chapterId: " + mergedDestAllChapter);
                    BlockCache mDisCache = new BlockCache();
                    mDisCache.open(UrlBuilder.getAllChapterIndexPath(mergedDirs), true, 0L);

                    String mergedChapterFileName = UrlBuilder.getMergeChapterIndexFileName(
                            mergedDirs, mergedDestAllChapter);
                    // 临时文件名
                    String filePath = UrlBuilder.getChapterFilePath(mergedDirs,
                            mergedDestAllChapter);
                    File file = new File(filePath);
                    // read and encript into
                    // AllChapterIndex
                    mDisCache.put3(mergedChapterFileName, FileUtil.readFileBytes(file), 0);

                    // 删除已经merged的文件
                    if (isMergedFinished()) {
                        file.delete();
                    }
                    // An awaited chapter is shown 300 ms later. Otherwise message 34 carries the
                    // book directory and the chapter number (12 in the example) for background
                    // handling.
                    if (bWaitingDownload) {
                        // 更新完成后再进行显示
                        bWaitingDownload = false;
                        mHander.sendEmptyMessageDelayed(35, 300);
                    } else {
                        // 并不是立刻想显示，而是准备后台补充
                        Message message = new Message();
                        message.what = 34;
                        message.obj = mergedDirs;
                        message.arg1 = Integer.valueOf(mergedDestAllChapter.substring(0, postfixIndex));// 补充此处的信息
                        mHander.sendMessage(message);
                    }
                }
            } else if (taskId == downloadPropertyTaskId) {// 属性文件下载完成
                if (resultCode != 0) {
                    // reset loaded flag
                    mHander.sendEmptyMessage(7);
                    loadDirState = 0;
                } else {
                    // parse book order properties
                    mHander.sendEmptyMessage(6);
                }
            }

            // Whatever the task id, the action string picks extra work. A fresh ad config reruns
            // the ad check and refreshes the bar; a successful ad removal calls processRmBookAd; a
            // successful mt_upload stores the date under upload_contact_time.
            if (action.equalsIgnoreCase("action_download_admob_xml")) {
                if (resultCode == 0) {
                    // when admob xml is ok
                    // refrsh admob
                    isAdcfgExist();

                    processAdmobeView();
                }
            } else if (action.equalsIgnoreCase("ol_rm_book_ad")) {
                log.debug("on VALUE_ACTION_RM_BOOK_AD result");
                if (resultCode == 0) {
                    log.trace("it's OK to remove book AD");
                    processRmBookAd();
                } else {
                    // something, show again!!
                    log.trace("something, show again, errCode:" + resultCode);
                }
            } else if (action.equalsIgnoreCase("get_user_income")) {
                log.debug("on VALUE_ACTION_GET_USER_INCOME result:" + resultCode);
            } else if (action.equalsIgnoreCase("mt_upload")) {
                int responseCode = data.getInt("code");
                log.debug("upload contact with responseCode:" + responseCode);
                if (resultCode == 0) {
                    SharedPreferences sharedPrefs = context.getSharedPreferences("serial_prefs",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("upload_contact_time", TimeUtil2.getCurrentDate());
                    editor.commit();
                }
            }
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        log.debug("onServiceConnected");

        // Work that needs the service starts here, in this order: ad config freshness, the current
        // chapter (shown or downloaded), the chapter directory, then the full-screen ad schedule.
        getAdmobXml();

        loadNewChapter();
        getChapterDir();// initialize book key and
        // chapter informations

        checkFullAdv();
    }

    @Override
    protected void onStart() {
        log.verbose("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        log.verbose("onStop");
        // The reading position is saved every time the screen stops, before super.onStop.
        saveReadProcess();
        super.onStop();
    }
}
