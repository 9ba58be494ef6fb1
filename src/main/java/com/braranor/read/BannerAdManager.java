/*
 * Rotates banner ads from several networks inside one container. Settings come from
 * SharedPreferences: first the saved string with timestamps, then the original string, then a
 * built-in default, and parseConfig turns each into AdConfig entries. On each showAd the original
 * settings are reloaded once per new day. The current loader's state is then checked: a no-fill or
 * failure time is recorded, or the current ad is kept. Otherwise the ad is released, the next name
 * is picked from a stored counter and slot rules, and the matching loader is built and loaded.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class BannerAdManager {

    /**
     * Every loader constructor writes this, so it holds the type of the loader built most
     * recently.
     */
    public static String currentAdType;
    private static final Logger2 logger = LoggerFactory2.getLogger();
    /**
     * Held per manager. Each construction with an activity resets it to -1, meaning no config has
     * been picked yet.
     */
    private int lastAdIndex = -1;
    private Activity activity = null;
    private ViewGroup container = null;
    private AdLoader currentAd = null;
    private String currentAdName = null;
    /**
     * Set when a new ad starts; showAd measures request timeouts and forced changes from this
     * time.
     */
    private long currentAdStartTime = 0;
    private List adConfigs = new ArrayList();

    public BannerAdManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        if (this.activity != null) {
            SharedPreferences settings = this.activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
            String advCfgStr = settings.getString("saved_banner_adv_cfg_str", null);

            // Strings shorter than five characters count as absent.
            if (advCfgStr == null || advCfgStr.length() < 5) {
                logger.notice("use org config to replace bannerAdvCfgStr:" + advCfgStr);
                adConfigs = loadDefaultConfig();
            } else {
                adConfigs = parseConfig(advCfgStr);
            }

            lastAdIndex = -1;
        }
    }

    /**
     * Splits the string into entries on ':' and each entry into fields on '_'. Entries with fewer
     * than eight fields are skipped. Eleven fields mean the saved form that saveConfig writes: it
     * is already in milliseconds and carries the three timestamps. Any other count of eight or
     * more uses the short form in seconds, minutes and hours, and ignores fields after the eighth.
     * A non-numeric field throws NumberFormatException out of the parse.
     */
    private static List parseConfig(String advCfgStr) {
        List configs = new ArrayList();
        String[] items = advCfgStr.split(":");

        int length = items.length;

        // This only happens when the string holds nothing but ':' separators, because split drops
        // trailing empty strings.
        if (length <= 0) {
            logger.fatal("fail to parse banner cfg string:" + advCfgStr);
            return configs;
        }

        for (int i = 0; i < length; i++) {
            String item = items[i];
            String[] vs = item.split("_");
            logger.debug("Item length:" + vs.length + "," + item);

            if (vs.length < 8) {
                logger.fatal("Invalid item:" + item);
                continue;
            }

            AdConfig cfg = new AdConfig();
            cfg.adName = vs[0];
            cfg.slot = Integer.parseInt(vs[1]);
            cfg.mod = Integer.parseInt(vs[2]);

            if (11 == vs.length) {
                cfg.forceChangeMs = Integer.parseInt(vs[3]);
                cfg.requestTimeoutMs = Integer.parseInt(vs[4]);
                cfg.failRetryMs = Integer.parseInt(vs[5]);
                cfg.noFillRetryMs = Integer.parseInt(vs[6]);
                cfg.successCooldownMs = Integer.parseInt(vs[7]);
                cfg.lastFailTime = Long.parseLong(vs[8]);
                cfg.lastNoFillTime = Long.parseLong(vs[9]);
                cfg.lastLoadTime = Long.parseLong(vs[10]);
            } else {
                // Short form example: "inmobi_1_3_60_30_15_60_20" gives forceChangeMs 60000,
                // requestTimeoutMs 30000, failRetryMs 900000, noFillRetryMs 3600000 and
                // successCooldownMs 72000000. More than 596 hours overflows int.
                cfg.forceChangeMs = Integer.parseInt(vs[3]) * 1000;
                cfg.requestTimeoutMs = Integer.parseInt(vs[4]) * 1000;
                cfg.failRetryMs = Integer.parseInt(vs[5]) * 60 * 1000;
                cfg.noFillRetryMs = Integer.parseInt(vs[6]) * 60 * 1000;
                cfg.successCooldownMs = Integer.parseInt(vs[7]) * 60 * 60 * 1000;
            }

            configs.add(cfg);
        }

        return configs;
    }

    /**
     * Blocks the entry while its no-fill wait runs. After that, the entry is available once the
     * failure wait is over. Example: a failure at 1000 with failRetryMs 900000 keeps the entry out
     * until now reaches 901000.
     */
    private static boolean isAdAvailable(AdConfig cfg, Long now) {
        //如果上一次在无广告状态
        if ((cfg.lastNoFillTime + cfg.noFillRetryMs) > now) {
            logger.notice(cfg.adName + " is in no adv status. noAdvT:" + cfg.lastNoFillTime + " + " + cfg.noFillRetryMs + " >" + now);
            return false;
        }

        return (cfg.lastFailTime + cfg.failRetryMs) <= now;
    }

    /**
     * Uses the stored original string when it has at least five characters; otherwise it parses
     * the built-in default.
     */
    private List loadDefaultConfig() {
        SharedPreferences settings = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String configStr = settings.getString("org_banner_adv_cfg_str", null);

        if (configStr == null || configStr.length() < 5) {
            logger.notice("use dft config to replace bannerAdvCfgStr:" + configStr);
            configStr = "inmobi_1_3_60_30_15_60_20:baidu_2_3_60_15_15_30_1:adwo_3_6_60_30_30_60_1:adsage_6_12_38_20_10_20_20:smartmad_12_24_60_10_60_3000_30:adchina_0_24_38_1440_60_3000_30";
        }

        return parseConfig(configStr);
    }

    /**
     * Writes each entry in the eleven-field form, so the next parse takes the millisecond values
     * as they are and does not scale them again. For example, 60000 is written as 60000, not 60.
     */
    private void saveConfig() {
        String configStr = "";

        for (Object config : adConfigs) {
            AdConfig cfg = (AdConfig) config;

            if (configStr.length() > 0) {
                configStr += ":";
            }

            configStr += cfg.adName + "_" + cfg.slot + "_" + cfg.mod + "_" + cfg.forceChangeMs + "_" + cfg.requestTimeoutMs
                    + "_" + cfg.failRetryMs + "_" + cfg.noFillRetryMs + "_" + cfg.successCooldownMs + "_"
                    + cfg.lastFailTime + "_" + cfg.lastNoFillTime + "_" + cfg.lastLoadTime;
        }

        logger.debug("saved:" + configStr);
        SharedPreferences settings = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString("saved_banner_adv_cfg_str", configStr);
        editor.commit();
    }

    /**
     * Reads the stored counter, adds one, and walks the entries in order. The first entry whose
     * slot equals the counter modulo its mod, and which isAdAvailable allows, is chosen, and its
     * index goes into lastAdIndex. With no such match, the first available entry is used; with
     * none available, the first entry at index 0. The counter, including any bumps, is stored for
     * the next call.
     */
    private String pickNextAdName() {
        SharedPreferences settings = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        Integer bannerCount = settings.getInt("get_last_banner_cnt", 0) + 1;
        logger.debug("bannerCnt:" + bannerCount);
        String advName = null;
        String advNameV = null;
        String advNameV1 = null;
        int advId = -1;
        int advId1 = -1;

        Long now = System.currentTimeMillis();

        for (Object config : adConfigs) {
            AdConfig cfg = (AdConfig) config;
            advId++;
            logger.debug(cfg.adName + ",left:" + cfg.slot + ",mod:" + cfg.mod);

            if (advNameV == null) {
                advNameV = cfg.adName;
            }

            // Fallback choice: the first available entry, whether or not its slot matches.
            if (advNameV1 == null && isAdAvailable(cfg, now)) {
                advNameV1 = cfg.adName;
                advId1 = advId;
            }

            // With the default list, a stored count of 5 gives 6 here. inmobi (6 % 3 = 0), baidu
            // and adwo miss, and adsage (6 % 12 = 6) matches. A mod of 0 throws
            // ArithmeticException.
            if (cfg.slot == (bannerCount % cfg.mod)) {
                if (isAdAvailable(cfg, now)) {
                    advName = cfg.adName;
                    lastAdIndex = advId;
                    break;
                }

                // A blocked match moves the counter on, so later entries are tested against the
                // next value. If inmobi is blocked at 1, baidu is tested at 2 and matches.
                bannerCount++;
            }
        }

        if (advName == null) {
            lastAdIndex = advId1;
        } else {
            advNameV1 = advName;
        }

        // An empty list also reaches this point; the method then returns null and sets lastAdIndex
        // to 0.
        if (advNameV1 == null) {
            lastAdIndex = 0;
            advNameV1 = advNameV;
        }

        SharedPreferences settings1 = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        Editor editor = settings1.edit();
        editor.putInt("get_last_banner_cnt", bannerCount);
        editor.commit();
        logger.debug("genAdName, advName:" + advNameV1 + ",lastAdvId:" + lastAdIndex + ",bannerCnt:" + bannerCount);
        return advNameV1;
    }

    public final void showAd() {
        logger.debug("showAd");
        SharedPreferences settings = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        String lastDate = settings.getString("get_store_ad_date", null);
        Calendar today = Calendar.getInstance();
        Integer day = today.get(Calendar.DAY_OF_MONTH);
        boolean dateChanged = false;

        // Only the day of the month is stored and compared. A new day is seen when that number
        // changes or when nothing is stored yet.
        if (lastDate != null && lastDate.length() > 0) {
            if (lastDate.equalsIgnoreCase("" + day)) {
                logger.debug("date is the same, return false." + lastDate + "," + day);
            } else {
                logger.debug("date is the not the same, return true." + lastDate + "," + day);
                SharedPreferences settings1 = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
                Editor editor = settings1.edit();
                editor.putString("get_store_ad_date", day.toString());
                editor.commit();
                dateChanged = true;
            }
        } else {
            logger.debug("date is null, return true");
            SharedPreferences settings1 = activity.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
            Editor editor = settings1.edit();
            editor.putString("get_store_ad_date", day.toString());
            editor.commit();
            dateChanged = true;
        }

        // On a new day the original settings replace the list, including its recorded fail and
        // no-fill times, and are saved at once.
        if (dateChanged) {
            logger.debug("reload org cfg");
            adConfigs = loadDefaultConfig();
            saveConfig();
        }

        AdState state = AdState.None;

        if (currentAd != null) {
            if (lastAdIndex >= 0) {
                state = currentAd.getState();
                logger.debug("showAd, currentAdv: " + currentAdName + ",lastAdvId:" + lastAdIndex + ",state:" + state);
                AdConfig cfg = (AdConfig) adConfigs.get(lastAdIndex);

                // For both NO_FILL and Failed, the time is recorded and the code falls through to
                // a switch. The entry then stays out of picks for noFillRetryMs or failRetryMs.
                if (AdState.NO_FILL.equals(state)) {
                    cfg.lastNoFillTime = System.currentTimeMillis();
                    logger.debug(currentAdName + ",lastAdvId:" + lastAdIndex + ", is no fill");
                    saveConfig();
                } else if (AdState.Failed.equals(state)) {
                    logger.debug(currentAdName + ",lastAdvId:" + lastAdIndex + ", failed");
                    cfg.lastFailTime = System.currentTimeMillis();
                    saveConfig();
                } else if (AdState.Requesting.equals(state)) {
                    // Example: with requestTimeoutMs 30000, a request running for 31000 ms counts
                    // as a failure and is replaced. At 20000 ms, showAd returns and the request
                    // keeps running.
                    long t = System.currentTimeMillis() - currentAdStartTime;

                    if (t > cfg.requestTimeoutMs) {
                        cfg.lastFailTime = System.currentTimeMillis();
                        logger.debug(currentAdName + ",lastAdvId:" + lastAdIndex + ", is timeout");
                        saveConfig();
                    } else {
                        //不切换
                        return;
                    }
                } else if (AdState.Got.equals(state)) {
                    long t = System.currentTimeMillis() - currentAdStartTime;

                    // A loaded ad is kept until forceChangeMs has passed since it started, e.g.
                    // 60000 ms for the default inmobi entry.
                    if (t > cfg.forceChangeMs) {
                        //超过了切换的时间，要切换到新的
                        logger.debug(currentAdName + " is success to get, but time out and force to get a new one");
                    } else {
                        //不切换
                        logger.debug(currentAdName + " is success to get, and still not time out to force change");
                        return;
                    }
                }
            }
        }

        hideAd();
        currentAdStartTime = System.currentTimeMillis();

        AdLoader ad = null;

        // Without a container no name is picked, currentAd stays null, and showAd returns before
        // load.
        if (container != null) {
            currentAdName = pickNextAdName();
            logger.debug("Gen ad: " + currentAdName);

            if ("smartmad".equals(currentAdName)) {
                ad = new SmartMadBanner(activity, container);
            } else if ("adwo".equals(currentAdName)) {
                ad = new AdwoBanner(activity, container);
            } else if ("inmobi".equals(currentAdName)) {
                ad = new InMobiBanner(activity, container);
            } else if ("adsage".equals(currentAdName)) {
                ad = new AdSageBanner(activity, container);
            } else if ("adbaidu".equals(currentAdName)) {
                ad = new BaiduBanner(activity, container);
            } else if ("adchina".equals(currentAdName)) {
                ad = new AdChinaBanner(activity, container);
            } else if ("mogo".equals(currentAdName)) {
                ad = new MogoBanner(activity, container);
            } else {
                currentAdName = "adbaidu";
                ad = new BaiduBanner(activity, container);
            }
        }

        currentAd = ad;

        if (currentAd == null) {
            logger.trace("Failed to create ad");
            return;
        }

        currentAd.load();
    }

    /**
     * Works when there is no current ad too. Either way the container is emptied and the name and
     * loader are cleared, while lastAdIndex is left as it is.
     */
    public final void hideAd() {
        if (container != null) {
            container.removeAllViews();
        }

        if (currentAd != null) {
            currentAd.release();
        }

        logger.debug("hide ad:" + currentAdName);
        currentAd = null;
        currentAdName = null;
    }

}
