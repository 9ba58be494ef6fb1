/*
 * Builds one shared configuration object from three sources: the bundled config.properties asset,
 * device build details, and name/value rows kept through AccountStore under the
 * "uclient_framework_cfg" and "functionentry" groups. getInstance builds it lazily under a lock
 * and falls back to constructor defaults if loading throws, while reload swaps in a new object
 * only when a fresh load succeeds. loadConfig reads the asset first, then function entries, then
 * saved rows, so saved market and showAd values win and asset values only fill blanks. saveConfig
 * writes the mutable fields back to the same rows that loadSavedConfig reads.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.braranor.fun.App;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class ConfigLoader {
	private final static Logger log = LoggerFactory.getLogger();

	public String apName;
	public String serverHost;
	public String serviceUrl;

	private static ConfigLoader m_instance = null;
	/**
	 * Zero-length array used only as the monitor that guards m_instance in getInstance and reload.
	 */
	private static byte[] m_syncLock = new byte[0];

	private Map functionEntries;
	/**
	 * Static, so it outlives any one instance; it is assigned only when external storage is
	 * mounted at load time.
	 */
	private static String externalCacheDir = null;
	public String cachePath;
	private boolean useExternalCache = false;

	public String extraInfo;

	public int sdkVersion;
	public boolean isOms;

	public String clientType;
	public String swVersion;

	public String market;
	/**
	 * Asset value, used only to fill market when the saved row is missing or empty.
	 */
	private String propMarket;

	private String showAd;
	private String propShowAd;

	private String adCfg;
	private String propAdCfg;

	public long lastNetworkConnectTs;

	/**
	 * Parsed from the saved "back_host_list" row with CookieUtils.parseCookies and joined back
	 * with CookieUtils.joinCookies on save.
	 */
	public Map backHostList;
	// backup host urls
	public java.util.ArrayList backHostUrls;

	// url used to check that the server is reachable
	public String hostReachCheckUrl;
	// when conn to serverHost failed, count it
	public long hostFailedTs;
	public long hostFailedCount;

	/**
	 * Defaults used when nothing is loaded; serviceUrl is computed once here from the default
	 * host, and later changes to serverHost do not rebuild it.
	 */
	private ConfigLoader() {
		apName = "internet";
		serverHost = "f1.reader-service.example";
		serviceUrl = "http://" + serverHost + "/phone/services";
		functionEntries = new TreeMap();
		cachePath = null;
		isOms = true;
		// Same fallback that loadConfig passes to parseIntOrDefault when the SDK string cannot be
		// parsed.
		sdkVersion = 3;
		clientType = "";
		swVersion = "";
		propMarket = "";
		market = "";
		showAd = "";
		propShowAd = "";
		propAdCfg = "";
		adCfg = "";
		lastNetworkConnectTs = 0;
		backHostList = new HashMap();
		backHostUrls = new java.util.ArrayList();
		hostReachCheckUrl = "";
		hostFailedTs = 0;
		hostFailedCount = 0;
	}

	public static ConfigLoader getInstance(Context ctx) {
		// The lock is held across the whole load, so concurrent first callers wait and only one
		// load runs.
		synchronized (m_syncLock) {
			if (m_instance == null) {
				try {
					m_instance = loadConfig(ctx);
				} catch (Throwable e) {
					log
							.errorIfEnabled("exception load cfg, reset to default:"
									+ e.getMessage());
					// Clearing the field makes the check below install a default-constructed
					// object, so callers never receive null.
					m_instance = null;
				}
				if (m_instance == null) {
					m_instance = new ConfigLoader();
				}
			}
		}

		return m_instance;
	}

	public static void reload(Context ctx) {
		ConfigLoader loaded = null;
		// Loading runs outside the lock so readers are not blocked; on failure or null the
		// previous instance stays in place.
		try {
			loaded = loadConfig(ctx);
		} catch (Throwable e) {
			log.errorIfEnabled("Exception reload cfg:" + e.getMessage());
			loaded = null;
		}
		if (loaded != null) {
			synchronized (m_syncLock) {
				m_instance = loaded;
			}
		}
	}

	private static ConfigLoader loadConfig(final Context ctx) {
		ConfigLoader cfg = new ConfigLoader();
		Properties prop = null;
		InputStream fs = null;
		try {
			prop = new Properties();
			AssetManager am = ctx.getAssets();
			// A missing asset throws here and is caught below, leaving the prop fields at their
			// empty defaults; a missing key instead yields null from getProperty, which the later
			// checks allow for.
			fs = am
					.open("config.properties");
			prop.load(fs);
			cfg.propMarket = prop.getProperty("market");
			cfg.propShowAd = prop.getProperty("showAd");
			if (App.debugMode) {
				log.debug("property market = " + cfg.propMarket
						+ ",m_strPropShowAdmob:" + cfg.propShowAd);
			}
			cfg.propAdCfg = prop.getProperty("adcfg");
			if (App.debugMode) {
				log.debug("property adcfg="
						+ cfg.propAdCfg);
			}
		} catch (Exception e) {
			log.errorIfEnabled("Exception load conf.properties:"
					+ e.getMessage());
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception ignored) {
				}
			}
		}

		if (App.debugMode) {
			log.debug("service entry: " + cfg.serviceUrl + ", host: "
					+ cfg.serverHost);
		}

		// Build.VERSION.SDK is a string, so an unparsable value gives 3, which then selects the
		// older probe class.
		cfg.sdkVersion = CookieUtils.parseIntOrDefault(
				android.os.Build.VERSION.SDK, 3);
		try {
			// OMS is detected by whether a platform class can be loaded; ClassNotFoundException is
			// an Exception, so its absence sets isOms to false.
			if (cfg.sdkVersion <= 3) {
				Class.forName("oms.mms.IDMService");
			} else {
				Class.forName("oms.frmwork.gesture.GestureEvent");
			}
			cfg.isOms = true;
		} catch (Exception e) {
			log.debug("The os is not OMS");
			cfg.isOms = false;
		}

		// For example, a non-OMS device with release "2.2", brand "B" and model "M" gets
		// "Android2.2/fun/B/M".
		cfg.clientType = (cfg.isOms ? "OPhone" : "Android")
				+ android.os.Build.VERSION.RELEASE + "/fun/"
				+ android.os.Build.BRAND
				+ "/" + android.os.Build.MODEL;
		cfg.swVersion = DeviceUtil.getVersionName(ctx);
		log.debug("OMS = " + cfg.isOms + ", sdkVersion = " + cfg.sdkVersion
				+ ",swVer:" + cfg.swVersion);
		log.debug("hdrClientType:" + cfg.clientType);

		// read configs
		cfg.loadFunctionEntries(ctx.getContentResolver());

		String phonePath = ctx.getFilesDir().getAbsolutePath();
		// A trailing separator is ensured so that appending "UMeFun/cache/" yields a subdirectory
		// rather than a longer file name.
		if (!phonePath.endsWith(File.separator)) {
			phonePath += File.separator;
		}
		String cachePath = ctx.getCacheDir().getAbsolutePath();
		if (!cachePath.endsWith(File.separator)) {
			cachePath += File.separator;
		}

		if (App.debugMode) {
			log.verbose("phonePath: " + phonePath + ", cachePath: "
					+ cachePath);
		}

		// External storage is preferred when mounted; otherwise the cache lives under the app's
		// internal cache directory.
		cfg.useExternalCache = DeviceUtil.isSdCardMounted();
		if (cfg.useExternalCache) {
			externalCacheDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + "UMeFun/cache/";
			cfg.cachePath = externalCacheDir;
		} else {
			cfg.cachePath = cachePath + "UMeFun/cache/";
		}
		if (App.debugMode) {
			log.debug("cache_path=" + cfg.cachePath);
		}

		// This must run after the asset read, because the blank checks below compare saved values
		// against asset values.
		cfg.loadSavedConfig(ctx.getContentResolver());
		if ((cfg.market == null || cfg.market.length() <= 0)
				&& (cfg.propMarket != null && cfg.propMarket.length() > 0)) {
			// use config overwrite.
			cfg.market = cfg.propMarket;
			// Writing the asset value back means later loads find it saved and no longer depend on
			// the asset.
			AccountStore.setValue(ctx.getContentResolver(),
					"uclient_framework_cfg", "market", cfg.market);
			log.infoIfEnabled("Load market flag from properties. "
					+ cfg.market);
		}

		if ((cfg.showAd == null || cfg.showAd.length() <= 0)
				&& (cfg.propShowAd != null && cfg.propShowAd.length() > 0)) {
			// use config overwrite.
			cfg.showAd = cfg.propShowAd;
			AccountStore.setValue(ctx.getContentResolver(),
					"uclient_framework_cfg", "showAd", cfg.showAd);
			log.infoIfEnabled("Load showAd flag from properties. " + cfg.showAd);
		}

		// market cannot be null here, because it starts as "" and is only ever replaced by
		// non-empty values; "all" is mapped to "ziyou".
		if (cfg.market.equalsIgnoreCase("all")) {
			cfg.market = "ziyou";
		}

		return cfg;
	}

	private void loadSavedConfig(ContentResolver res) {
		final String mySql = "confgroup=\"uclient_framework_cfg\"";
		Cursor c = null;
		try {
			c = res.query(AccountStore.confUri, null, mySql, null, null);

			// A null cursor makes getCount throw; the catch below then leaves every field at its
			// default.
			if (c.getCount() > 0) {
				c.moveToFirst();
				String name, value;
				do {
					name = c.getString(c.getColumnIndexOrThrow("name"));
					value = c
							.getString(c.getColumnIndexOrThrow("value"));
					if (App.debugMode) {
						log.debug(name + " = " + value);
					}
					// Empty values are skipped so defaults survive, and names that match none of
					// the branches below are ignored.
					if (value == null || value.length() <= 0) {
						continue;
					}

					if ("ap_name".equals(name)) {
						this.apName = value;
					} else if ("last_network_connect_ts".equals(name)) {
						// An unparsable timestamp becomes 0 instead of aborting the loop.
						this.lastNetworkConnectTs = CookieUtils.parseLongOrDefault(value, 0L);
					} else if ("market".equals(name)) {
						this.market = value;
					} else if ("showAd".equals(name)) {
						this.showAd = value;
					} else if ("ad_cfg".equals(name)) {
						this.adCfg = value;
					} else if ("server_host".equals(name)) {
						this.serverHost = value;
					} else if ("back_host_list".equals(name)) {
						this.backHostList = CookieUtils.parseCookies(value);
					} else if ("back_host_urls".equals(name)) {
						this.backHostUrls = CookieUtils.splitDecodedList(value);
					} else if ("host_reach_check_url".equals(name)) {
						this.hostReachCheckUrl = value;
					} else if ("host_failed_ts".equals(name)) {
						this.hostFailedTs = CookieUtils.parseLongOrDefault(value, 0L);
					} else if ("host_failed_cnt".equals(name)) {
						this.hostFailedCount = CookieUtils.parseLongOrDefault(value, 0L);
					}
				} while (c.moveToNext());
			}

			c.deactivate();
		} catch (Exception e) {
			log.errorIfEnabled(e.getMessage());
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception ignored) {
				}
			}
		}

		// A host that is missing or only one character long, such as "x", is reset to the default
		// host.
		if (this.serverHost == null || this.serverHost.length() < 2) {
			this.serverHost = "f1.reader-service.example";
		}
		if (App.debugMode) {
			Log.i("getSavedCfg", "server_host:" + this.serverHost);
		}
	}

	/**
	 * Returns defValue when the name is absent or maps to an empty string; for example, a stored
	 * "" with default "d" gives "d".
	 */
	public final String getFunctionEntry(String name, String defValue) {
		String v = (String) functionEntries.get(name);
		return v != null && v.length() > 0 ? v : defValue;
	}

	/**
	 * Each field is written as its own row in the same group that loadSavedConfig reads; the
	 * method returns true whatever the individual writes do.
	 */
	public final boolean saveConfig(ContentResolver cr) {
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"ap_name", apName);
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"last_network_connect_ts", Long.toString(lastNetworkConnectTs));
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"market", market);
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"showAd", showAd);
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"ad_cfg", adCfg);
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"server_host", serverHost);
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"back_host_list",
				CookieUtils.joinCookies("", backHostList));
		// The URL list encoding is guarded on its own, so a failure there skips only that row and
		// the rows after it are still written.
		try {
			AccountStore.setValue(cr, "uclient_framework_cfg",
					"back_host_urls",
					CookieUtils.joinUrlEncoded(backHostUrls));
		} catch (Throwable e) {
			log.errorIfEnabled("Exception save cfg:" + e.getMessage());
		}
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"host_reach_check_url", hostReachCheckUrl);
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"host_failed_ts", Long.toString(hostFailedTs));
		AccountStore.setValue(cr, "uclient_framework_cfg",
				"host_failed_cnt", Long.toString(hostFailedCount));
		return true;
	}

	public final void loadFunctionEntries(ContentResolver res) {
		final String mySql = "confgroup=\"functionentry\"";
		Cursor c = null;
		try {
			// Clearing first lets a repeated call replace the entries, not merge them; when names
			// repeat, the later row overwrites the earlier one in the TreeMap.
			functionEntries.clear();

			c = res.query(AccountStore.confUri, null, mySql, null, null);

			if (c.getCount() > 0) {
				c.moveToFirst();
				String name, value;
				do {
					name = c.getString(c.getColumnIndexOrThrow("name"));
					value = c
							.getString(c.getColumnIndexOrThrow("value"));
					functionEntries.put(name, value);
				} while (c.moveToNext());
			}

			if (App.debugMode) {
				// Counts the cursor's rows, not distinct names, so duplicates are included in the
				// logged number.
				log.infoIfEnabled("Service entry loaded: " + c.getCount());
			}

			c.deactivate();
		} catch (Exception e) {
			log.errorIfEnabled("Exception:" + e.getMessage());
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
