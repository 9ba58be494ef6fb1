/*
 * Builds the login request URL from device data, the login mode and optional credentials, then
 * sends it through taskListener with a RegisterCallback. When that callback completes, parseXml
 * runs. It first copies the ui, cm and ti permanent cookies into the account config, then stores
 * each recognised child element of the reply's root in the same section. A status other than 0 or
 * 460 is reported through setError, and that includes -1 when no status was read. doWork must run
 * before any reply can reach parseXml.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

import java.io.InputStream;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * @brief Application registration
 */
public final class RegisterTask extends NetworkTask {	
	private static final Logger2 LOG = LoggerFactory2.getLogger();
	/**
	 * Only the value 2 can make the login type differ from "1"; see the switch in doWork.
	 */
	private int mode = 0;
	private String userName = null;
	private String cookie = null;
	private String referer = null;
	private String phone = null;
	/**
	 * Created in the constructor around this task and handed to taskListener.request, so the
	 * server reply comes back to parseXml.
	 */
	private AbstractHttpHandler2 callback = null;

	public RegisterTask(Context context, RequestInfo requestInfo, int mode,
	    String userName, String cookie, String referer, String phone) {
		super(context, requestInfo);
		callback = new RegisterCallback(this);
		this.mode = mode;
		this.userName = userName;
		this.cookie = cookie;
		this.referer = referer;
		this.phone = phone;
	}
	
	@Override
	public final void doWork() { 
		String strUrl = AppConfig.getInstance(context).getFunctionEntry(
			"reglogin", "/book/cauth/clientLogon.action");		
		// The same device id is sent as a value and later fed to computeChecksum.
		String imsi = AppUtils.getDeviceId(context);
		java.lang.String appversion = AppUtils.getVersionName(context);
		LOG.debug("IMSI " + imsi + appversion +"");
		
		// 设备GUID|App Type|程序Version|客户端系统版本
		strUrl = StringUtil.appendParam(strUrl, "", imsi);
		
		    // Evaluates to the string "5".
		    strUrl = StringUtil.appendParam(strUrl, "", new Integer(
		        5).toString());

		strUrl = StringUtil.appendParam(strUrl, "", appversion);				
		//android native os version.
		strUrl = StringUtil.appendParam(strUrl, "", Build.VERSION.SDK);
		
		// 登录方式:
		//  1 系统帐号登录
		//  2 第三方帐号登录
		//	4 曾用帐号登录
		String loginType;
	
		// In mode 2 the type depends on which credentials are non-null. userName with phone gives
		// "2", cookie with phone and no userName gives "4", and anything else gives "1". Every
		// other mode gives "1". Example: mode 2, userName null, cookie and phone set, yields "4".
		switch (mode)
		{
		case 2:
			// 第三方帐号登录
			if (userName != null && phone != null)
				loginType =  "2";
			else if (cookie != null && phone != null)
				loginType = "4";
			else
				loginType = "1";
			break;
		default:
			// 系统帐号登录
			loginType =  "1";
			break;
		}
		strUrl = StringUtil.appendParam(strUrl, "", loginType);
		
		// 登录用户名
		if (userName != null) 
			strUrl = StringUtil.appendParam(strUrl, "", userName);
		// 用户Cookie
		if (cookie != null)
			strUrl = StringUtil.appendParam(strUrl, "", cookie);
		// Each optional credential is appended only when non-null, so the number of appended
		// values varies with what the caller supplied.
		if (referer != null)
			strUrl = StringUtil.appendParam(strUrl, "", referer);
		
		// 注册手机号
		if (phone != null && phone != null)
			strUrl = StringUtil.appendParam(strUrl, "", phone);
		
		// The checksum is taken over the device id, and a fixed "1" follows it.
		strUrl = StringUtil.appendParam(strUrl, "", AppUtils.computeChecksum(imsi + ""));
		strUrl = StringUtil.appendParam(strUrl, "", "1");
		
		// Append the market, if any
		String market = AppConfig.getInstance(context).market;
		if (market != null && market.length() > 0) 
			strUrl = StringUtil.appendParam(strUrl, "", market);
		
		// reset cookies
		taskListener.loadCookies();

		// REQUEST
		taskListener.request("", strUrl, null, null,
		    callback, getTag());
	}

	/**
	 * Receives the response bytes as a stream, wrapped by RegisterCallback after the request
	 * completes.
	 */
	protected final void parseXml(InputStream bodyStream, String responseBody) {
		ContentResolver resolver = context.getContentResolver();

		// save cookies to db
		Map map = taskListener.getPermCookies();
		// getPermCookies must return a non-null map, because its size is read before the three
		// lookups.
		LOG.debug("get " + map.size() + " perm cookies");

		// A missing ui, cm or ti cookie is logged as fatal but does not stop parsing. Only the
		// values that are present are written.
		String cookieUi = (String)map.get("ui");
		if (cookieUi != null) 
			AccountProvider.setConfig(resolver, "account", "ui", cookieUi);
		else
			LOG.fatal("not get cookieUi!");

		String cookieCm = (String)map.get("cm");
		if (cookieCm != null) 
			AccountProvider.setConfig(resolver, "account", "cm", cookieCm);
		else
			LOG.fatal("not get cookieCm!");

		String thirdCookie = (String)map.get("ti");
		if (thirdCookie != null) 
			AccountProvider.setConfig(resolver, "account", "ti", thirdCookie);
		else
			LOG.fatal("not get cookieTi!");

		// user id candidate: cookie, then user name, then referer
		String strUid = null;

		if (cookie != null && cookie.length() > 0) 
			strUid = cookie;
		else if (userName != null && userName.length() > 0) 
			strUid = userName;
		else if (referer != null && referer.length() > 0) 
			strUid = referer;

		// Stays -1 unless a status element parses, so a reply without one ends in setError(-1,
		// ...).
		int status = -1;
		// Any exception ends parsing, but every config value saved before it stays saved.
		try {
			// parse response
			KXmlParser parser = new KXmlParser();
			// A null encoding lets the pull parser detect the encoding from the stream.
			parser.setInput(bodyStream, null);

			// skip the root element
			parser.nextTag();
			                                          
			// parse all the elements
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				// The loop ends at the first tag that is not a start tag, such as the root's end
				// tag.
				String name = parser.getName();
				if (name != null && name.length() > 0) {
				// Names are lowercased before matching, so <Status> and <status> are handled
				// alike.
				name = name.toLowerCase();
				
				// nextText leaves the parser on the element's end tag, so the next nextTag moves
				// to the following sibling. A nested child element makes it throw, which ends
				// parsing through the catch.
				String value = parser.nextText();
				// Password values are masked only in the log; the full value is still stored
				// below.
				LOG.debug(name + ":" + ("password".equals(name) ? "***" : value));
				
				// A non-numeric value throws NumberFormatException, which leaves status unchanged
				// and skips every later element.
				if ("status".equals(name)) 
				  status = Integer.parseInt(value);
				else if ("msg".equals(name)) {
					// msg is ignored
				} else if ("latver".equals(name)) 
					// server latest version.
					AccountProvider.setConfig(resolver, "account", "latver", value);
				else if ("latdes".equals(name)) 
					AccountProvider.setConfig(resolver, "account", "latdes", value);
				else if ("upgradebonus".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "upgradebonus", value);
				} else if ("toup".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "toup", value);
				} else if ("forceup".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "forceup", value);
				} else if ("url".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "url", value);
				} else if ("funurl".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "funurl", value);
				} else if ("rurl".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "rurl", value);
				} else if ("acode".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "acode", value);
				} else if ("".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "", value);
				} else if ("".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "", value);
				} else if ("userid".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "userid", value);
				} else if ("usertype".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "usertype", value);
				} else if ("sysiconid".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "sysiconid", value);
				} else if ("username".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "username", value);
				}else if ("nickname".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "nickname", value);
				} else if ("email".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "email", value);
				} else if ("emailstatus".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "emailstatus", value);
				}else if ("phone".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "phone", value);
				}else if ("phonestatus".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "phonestatus", value);
				}else if ("password".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "password", value);
				} else if ("money".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "money", value);
				} else if ("toshowadvfromtime".equals(name)) {
					AccountProvider.setConfig(resolver, "account", "toshowadvfromtime", value);
				} else {
					// An unrecognised element is logged with its value and otherwise ignored;
					// parsing goes on with the next one.
					LOG.fatal("Unsupported value: " + name + "=" + value);
				}				
				}
			}// end of while.

		} catch (Exception e) {
			// Protocol error, 通讯协议错误
			LOG.fatal("[RegisterTask.parseXml]" + e.getMessage());
		}

		// Both 0 and 460 count as success. For example, 460 sets no error, while 500 calls
		// setError(500, ...).
		if (status != 0 && 460 != status) {
			LOG.notice("server return error status " + status);
			setError(status, "server return error status " + status);
		}
	}
}
