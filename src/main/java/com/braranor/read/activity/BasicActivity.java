/*
 * Common base for the app's activities. It creates a service client in onCreate and releases it in
 * onDestroy, tracks the paused state, and reapplies the stored screen brightness on every resume.
 * It can also show a banner ad after a delay. Subclasses react to the service by overriding
 * onServiceConnected and onServiceCallback, which are empty here.
 */
package com.braranor.read.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.braranor.read.AdRefreshHandler;
import com.braranor.read.BannerAdManager;
import com.braranor.read.BkServiceClient;
import com.braranor.read.BookSettings;
import com.braranor.read.AppConfig;
import com.braranor.read.ConfigUtils;
import com.braranor.read.BasicServiceCallback;
import com.braranor.read.R;
import com.braranor.read.ServiceConnectRunnable;

public class BasicActivity extends Activity
{
    /**
     * The service client owned by this activity: made in onCreate and released in onDestroy.
     */
    public BkServiceClient m_SH;
    public boolean m_bServiceConnected;
    protected boolean m_bPaused;
    public boolean m_bAdShown;
    public BannerAdManager m_adMgr;
    Handler m_handlerAdDelayShow;
    private static final String TAG = "BasicActivity";

    public BasicActivity()
    {
        m_SH = null;
        m_bServiceConnected = false;
        m_bPaused = false;
        m_bAdShown = false;
        m_adMgr = null;
        m_handlerAdDelayShow = new AdRefreshHandler(this);
    }

    protected void hideAd()
    {
        if(m_adMgr != null)
            m_adMgr.hideAd();
    }

    public boolean isPaused()
    {
        return m_bPaused;
    }

    /**
     * Returns true when there is no network or no SD card, or when now lies outside the configured
     * display window; in that last case both window keys are also cleared. Missing keys leave both
     * bounds at 0, so now >= endTime holds and the result is true. Only a window with start < now
     * < end gives false.
     */
    protected boolean isShowAdmobe()
    {
        boolean ret = false;
        if(ConfigUtils.hasNetWork(this) && ConfigUtils.HasSd())
        {
            String str = ConfigUtils.getOneConfig("display_start_time");
            long startTime = 0L;
            if(str != null && str.length() > 0)
                startTime = ConfigUtils.getStartTime(Long.parseLong(str));
            str = ConfigUtils.getOneConfig("display_end_time");
            long endTime = 0L;
            if(str != null && str.length() > 0)
                endTime = ConfigUtils.getEndTime(Long.parseLong(str));
            if(startTime >= System.currentTimeMillis() || System.currentTimeMillis() >= endTime)
            {
                ConfigUtils.saveOneConfig("display_start_time", "");
                ConfigUtils.saveOneConfig("display_end_time", "");
                ret = true;
            }
        } else
        {
            ret = true;
        }
        return ret;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onContentProgressCanceled()
    {
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        onCreate(savedInstanceState, true);
    }

    /**
     * The bind flag is passed only to setCallback; bind itself is called in every case.
     */
    protected void onCreate(Bundle savedInstanceState, boolean bind)
    {
        super.onCreate(savedInstanceState);
        m_SH = new BkServiceClient(this);
        m_SH.bind(new ServiceConnectRunnable(this));
        m_SH.setCallback(new BasicServiceCallback(this), bind);
    }

    protected void onDestroy()
    {
        m_SH.release();
        super.onDestroy();
    }

    protected void onPause()
    {
        m_bPaused = true;
        super.onPause();
    }

    protected void onResume()
    {
        m_bPaused = false;
        super.onResume();
        setActivityBrightnessSetting();
    }

    public void onServiceCallback(Bundle data)
    {
    }

    public void onServiceConnected()
    {
    }

    /**
     * Maps a 0-200 setting to window brightness as brightness / 200, with 20 or less pinned to 0.1
     * and 200 or more to 1.0. For example, 100 gives 0.5, and 10 gives 0.1 instead of 0.05.
     */
    public void setActivityBrightness(int brightness)
    {
        float value = (float)brightness / 200F;
        if(brightness <= 20)
            value = 0.1F;
        else
        if(brightness >= 200)
            value = 1.0F;
        getWindow().getAttributes();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = value;
        getWindow().setAttributes(params);
    }

    protected void setActivityBrightnessSetting()
    {
        BookSettings currentSetting = new BookSettings(this);
        setActivityBrightness(currentSetting.brightness);
    }

    /**
     * Shows the banner unless AppConfig.showAd is "0", building BannerAdManager once from
     * R.id.ad_import. Each call that finds a manager posts message 0 to the ad handler 2000 ms
     * later.
     */
    public void showAd()
    {
        boolean showAd = AppConfig.getInstance(this).showAd.equalsIgnoreCase("0") ? false : true;
        if(showAd)
        {
            if(m_adMgr == null)
            {
                LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad_import);
                if(adLayout != null)
                    m_adMgr = new BannerAdManager(this, adLayout);
            }
            if(m_adMgr == null)
            {
                Log.e("BasicActivity", "No R.id.ad_import in layout");
            } else
            {
                m_bAdShown = true;
                m_handlerAdDelayShow.sendEmptyMessageDelayed(0, 2000L);
            }
        }
    }
}
