/*
 * Holds process-wide settings that loadConfig builds from the bundled config.properties, device
 * build data, the storage state and the provider's "uclient_framework_cfg" and "functionentry"
 * groups. getInstance creates the singleton lazily under lock and falls back to a
 * default-constructed object if loading throws. reload builds a new object and swaps it in only on
 * success. Fields are public and mutable, and saveConfig writes the persisted subset back through
 * AccountProvider.setConfig. Provider rows override field defaults, and properties-file values
 * only fill market and showAd when the provider had none.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Application preferences<br>
 *
 * 
 */
public final class AppConfig {

    private static final Logger2 logger = LoggerFactory2.getLogger();

    public String apName = "internet";
    public String serverHost = "cl1.bookservice.example";
    /**
     * serviceUrl is computed from the initial serverHost at construction, and loadConfigEntries
     * recomputes it after the host may have changed.
     */
    public String serviceUrl = "http://" + serverHost + "/phone/services";

    /**
     * Sorted name-to-value map of the "functionentry" group, refilled by loadFunctionEntries and
     * read through getFunctionEntry.
     */
    private Map functionEntries = new TreeMap();

    public boolean sdCardAvailable = false;

    public String cacheDir = null;
    /**
     * Static, so it survives reload and is shared by every instance; it is assigned only when an
     * SD card is mounted.
     */
    private static String sdCardCacheDir = null;
    private String clientType = "";
    public String swVersion = "";
    /**
     * The *Property fields hold raw config.properties values, or null when a key is absent, and
     * serve only as fallbacks after the provider rows are read.
     */
    private String marketProperty = "";
    public String market = "";
    public String showAd = "";
    private String showAdProperty = "";
    private String adConfigProperty = "";
    private String adConfig = "";
    public boolean isOms = true;
    /**
     * 3 is also the fallback when Build.VERSION.SDK cannot be parsed.
     */
    public int sdkVersion = 3;
    public String sessionKey;
    public long lastNetworkConnectTs = 0;

    public Map backHostList = new HashMap();
    public ArrayList backHostUrls = new ArrayList();

    public String hostReachCheckUrl = "";
    public long hostFailedTs = 0;
    public long hostFailedCnt = 0;

    /**
     * A zero-length array used only as the monitor guarding instance.
     */
    private static byte[] lock = new byte[0];

    private static AppConfig instance = null;

    private AppConfig() {
    }

    public static AppConfig getInstance(Context c) {
        // Loading runs inside the lock, so concurrent first callers wait and then receive the same
        // object.
        synchronized (lock) {
            if (null == instance) {
                try {
                    instance = AppConfig.loadConfig(c);
                } catch (Throwable t) {
                    logger.fatal("exception load cfg, reset to default:" + t.getMessage());
                    // Resetting to null lets the following check install a default object, so
                    // getInstance never returns null.
                    instance = null;
                }

                if (null == instance) {
                    instance = new AppConfig();
                }

            }
        }

        return instance;
    }

    /**
     * Loading happens outside the lock, and a failed load keeps the current instance instead of
     * replacing it with defaults.
     */
    public static void reload(Context c) {
        AppConfig conf = null;

        try {
            conf = loadConfig(c);
        } catch (Throwable t) {
            logger.fatal("Exception reload cfg:" + t.getMessage());
            conf = null;
        }

        if (null != conf) {
            synchronized (lock) {
                instance = conf;
            }
        }
    }

    /**
     * Order matters: loadConfigEntries must run before the market and showAd fallbacks, because
     * those only apply when the provider supplied no value, and the adv override runs after them
     * so it wins.
     */
    private static AppConfig loadConfig(Context context) {
        AppConfig instance = new AppConfig();

        try {
            // load from default config.properties
            Properties conf = new Properties();
            // A missing or unreadable asset is logged, and the property fields then keep their
            // empty-string defaults.
            InputStream is = context.getAssets().open("config.properties");
            try {
                conf.load(is);
            } finally {
                is.close();
            }
            instance.marketProperty = conf.getProperty("market");
            instance.showAdProperty = conf.getProperty("showAd");
            instance.adConfigProperty = conf.getProperty("adcfg");
        } catch (Exception e) {
            logger.fatal("Exception load conf.properties:" + e.getMessage());
        }

        // init config
        instance.sdkVersion = StringUtil.parseIntOrDefault(Build.VERSION.SDK, 3);

        // OMS test
        try {
            // Class.forName throws when the probed class is absent; that exception is caught below
            // and sets isOms to false. The class probed depends on whether sdkVersion is at most
            // 3.
            if (instance.sdkVersion <= 3) {
                Class.forName("oms.mms.IDMService");
            } else {
                Class.forName("oms.frmwork.gesture.GestureEvent");
            }
            instance.isOms = true;
        } catch (Exception err) {
            logger.trace("The os is not OMS");
            instance.isOms = false;
        }

        // set http header of client type
        instance.clientType = (instance.isOms ? "OPhone" : "Android")
                + Build.VERSION.RELEASE + "/book/" + Build.BRAND + "/" + Build.MODEL;

        // init sw version
        instance.swVersion = AppUtils.getVersionName(context);
        logger.trace("OMS = " + instance.isOms + ", sdkVersion = " + instance.sdkVersion + ",swVer:" + instance.swVersion);
        logger.trace("hdrClientType:" + instance.clientType);

        // load function entries
        instance.loadFunctionEntries(context.getContentResolver());

        String pkgDir = context.getFilesDir().getAbsolutePath();
        if (!pkgDir.endsWith(File.separator)) {
            pkgDir = pkgDir + File.separator;
        }

        // The trailing separator guarantees that appending "UMeRead/cache/" forms a subdirectory,
        // for example "/data/data/app/cache" becomes "/data/data/app/cache/UMeRead/cache/".
        String privateCacheDir = context.getCacheDir().getAbsolutePath();
        if (!privateCacheDir.endsWith(File.separator)) {
            privateCacheDir = privateCacheDir + File.separator;
        }

        instance.sdCardAvailable = AppUtils.isSdCardMounted();
        if (instance.sdCardAvailable) {
            sdCardCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "UMeRead/cache/";
            // Even with a mounted card, a true "is_sdcard_error" flag in "serial_prefs" sends the
            // cache to private storage.
            if (context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE)
                    .getBoolean("is_sdcard_error",false)) {
                logger.fatal("sdcard is error!");
                instance.cacheDir = privateCacheDir +"UMeRead/cache/";
            } else {
                instance.cacheDir = sdCardCacheDir;
            }
        } else {
            instance.cacheDir = privateCacheDir + "UMeRead/cache/";
        }

        // Provider values replace the field defaults here, after the storage paths are chosen.
        instance.loadConfigEntries(context.getContentResolver());

        // load market and showAd term
        if ((null == instance.market || instance.market.length() <= 0)
                && null != instance.marketProperty
                && instance.marketProperty.length() > 0) {
            instance.market = instance.marketProperty;
            AccountProvider.setConfig(context.getContentResolver(),
                    "uclient_framework_cfg", "market", instance.market);

            logger.debug("Load market flag from properties. " + instance.market);
        }
        if ((null == instance.showAd || instance.showAd.length() <= 0)
                && null != instance.showAdProperty
                && instance.showAdProperty.length() > 0) {
            instance.showAd = instance.showAdProperty;
            AccountProvider.setConfig(context.getContentResolver(),
                    "uclient_framework_cfg", "showAd", instance.showAd);

            logger.debug("Load showAd flag from properties. " + instance.showAd);
        }

        // enable adv when the account entry is set and not "false"
        String adinfo = AccountProvider.getConfig(context.getContentResolver(),
                "account",
                "adv");

        // The comparison is case-sensitive, so any stored value other than exactly "false",
        // including "FALSE", forces showAd to "1".
        if (null != adinfo && adinfo.compareTo("false") != 0) {
            logger.debug("Enable adv!");
            instance.showAd = "1";
        }

        // market cannot be null here, because it starts as "" and is only replaced by non-empty
        // values.
        if (instance.market.equalsIgnoreCase("all")) {
            instance.market = "ziyou";
        }

        return instance;
    }

    /**
     * Copies known names of the "uclient_framework_cfg" group into fields. Empty or null values
     * are skipped so defaults stay in place, and unknown names are ignored. If an exception
     * occurs, the fields loaded before it are kept.
     */
    private void loadConfigEntries(ContentResolver cr) {
        Cursor cursor = null;

        try {
            cursor = cr.query(AccountProvider.confUri, null, "confgroup=\""
                    + "uclient_framework_cfg" + "\"", null, null);

            if (cursor.getCount() > 0) {

                String name = "", value = "";
                cursor.moveToFirst();
                do {
                    name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    if (null != value && value.length() > 0) {
                        if ("ap_name".equals(name)) {
                            apName = value;
                        } else if ("last_network_connect_ts".equals(name)) {
                            // Non-numeric timestamps and counters fall back to 0.
                            lastNetworkConnectTs = StringUtil.parseLongOrDefault(value, 0l);
                        } else if ("market".equals(name)) {
                            market = value;
                        } else if ("showAd".equals(name)) {
                            showAd = value;
                        } else if ("ad_cfg".equals(name)) {
                            adConfig = value;
                        } else if ("server_host".equals(name)) {
                            serverHost = value;
                        } else if ("back_host_list".equals(name)) {
                            // saveConfig writes this entry with StringUtil.mapToCookieString and
                            // back_host_urls with StringUtil.joinUrlEncoded.
                            backHostList = StringUtil.parseCookies(value);
                        } else if ("back_host_urls".equals(name)) {
                            backHostUrls = StringUtil.splitDecodeList(value);
                        } else if ("host_reach_check_url".equals(name)) {
                            hostReachCheckUrl = value;
                        } else if ("host_failed_ts".equals(name)) {
                            hostFailedTs = StringUtil.parseLongOrDefault(value, 0l);
                        } else if ("host_failed_cnt".equals(name)) {
                            hostFailedCnt = StringUtil.parseLongOrDefault(value, 0l);
                        }
                    }
                } while (cursor.moveToNext());
            }

            cursor.deactivate();
        } catch (Exception ex) {
            logger.fatal(ex.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        if (null == serverHost || serverHost.length() < 2) {
            serverHost = "cl1.bookservice.example";
        }
        serviceUrl = "http://" + serverHost + "/phone/services";
    }

    /**
     * A missing, null or empty entry returns def.
     */
    public final String getFunctionEntry(String name, String def) {
        String value = (String) functionEntries.get(name);
        if (null == value || value.length() <= 0) {
            value = def;
        }

        return value;
    }

    /**
     * Each field is a separate upsert, and setConfig swallows its own errors, so the method
     * returns true even if some writes fail.
     */
    public final boolean saveConfig(ContentResolver cr) {
        // save ap name, supports APN
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "ap_name", apName);
        AccountProvider.setConfig(cr, "uclient_framework_cfg",
                "last_network_connect_ts", Long.toString(lastNetworkConnectTs));

        AccountProvider.setConfig(cr, "uclient_framework_cfg", "market", market);
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "showAd", showAd);
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "ad_cfg", adConfig);
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "server_host", serverHost);
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "back_host_list",
                StringUtil.mapToCookieString("", backHostList));

        // Wrapped so that a Throwable raised while encoding the list does not stop the remaining
        // writes.
        try {
            AccountProvider.setConfig(cr, "uclient_framework_cfg", "back_host_urls",
                    StringUtil.joinUrlEncoded(backHostUrls));
        } catch (Throwable t) {
            logger.fatal("Exception save cfg:" + t.getMessage());
        }
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "host_reach_check_url", hostReachCheckUrl);
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "host_failed_ts", Long.toString(hostFailedTs));
        AccountProvider.setConfig(cr, "uclient_framework_cfg", "host_failed_cnt", Long.toString(hostFailedCnt));

        return true;
    }

    public final void loadFunctionEntries(ContentResolver cr) {
        Cursor cursor = null;

        // Cleared first so entries removed from the provider disappear; after a failed query the
        // map may be empty or partial.
        functionEntries.clear();

        try {
            cursor = cr.query(AccountProvider.confUri, null, "confgroup=\""
                    + "functionentry" + "\"", null, null);

            if (cursor.getCount() > 0) {

                String name = "", value = "";
                cursor.moveToFirst();
                do {
                    name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    value = cursor
                            .getString(cursor.getColumnIndexOrThrow("value"));
                    // Values are stored as they are, including null or empty ones, which
                    // getFunctionEntry turns into its default.
                    functionEntries.put(name, value);
                } while (cursor.moveToNext());
            }

            cursor.deactivate();
        } catch (Exception ex) {
            logger.fatal("Exception:" + ex.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
