/*
 * Logs in against the configured reglogin endpoint and stores the account data the server returns.
 * run appends device, version, login-mode and credential values to the URL, loads cookies and
 * sends the request with the LoginCallback built in the constructor. That callback hands the body
 * to parseLoginResponse, which copies the ui, cm and ti permanent cookies and each recognised XML
 * element into AccountStore. It then marks the task failed unless status was 0 or 460.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

import java.io.InputStream;
import java.util.Map;

import org.kxml2.io.KXmlParser;

public final class LoginTask extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger();
    private int loginType = 0;
    private String userName = null;
    private String nickName = null;
    private String token = null;
    private String verifyCode = null;
    private AbstractHttpHandler callback2 = null;

    public LoginTask(Context context, TaskResultSender sender, int loginType, String userName,
            String nickName, String token, String verifyCode) {
        super(context, sender);
        this.loginType = loginType;
        this.userName = userName;
        this.nickName = nickName;
        this.token = token;
        this.verifyCode = verifyCode;
        this.callback2 = new LoginCallback(this);
    }

    @Override
    public final void run() {
        String url = ConfigLoader.getInstance(this.context).getFunctionEntry("reglogin",
                "/fun/cauth/clientLogon.action");
        String imsi = DeviceUtil.getSubscriberId(this.context);
        String version = DeviceUtil.getVersionName(this.context);
        log.infoIfEnabled("IMSI " + imsi + version);
        // Each setUrlParam call returns the updated URL, so its result must be reassigned. The
        // fixed values go in first: the IMSI, the literal 5, the app version name and the platform
        // SDK string.
        url = CookieUtils.setUrlParam(url, "", imsi);
        url = CookieUtils.setUrlParam(url, "", "5");
        url = CookieUtils.setUrlParam(url, "", version);
        url = CookieUtils.setUrlParam(url, "", Build.VERSION.SDK);

        // The mode value depends on loginType and on which credentials are present. Type 2 with
        // userName and verifyCode sends 2, and type 2 with only nickName and verifyCode sends 4;
        // everything else sends 1. For example, type 2 with a null userName, nickName x and code
        // 1234 sends 4.
        switch (this.loginType) {
            case 2:
                if (this.userName != null && this.verifyCode != null) {
                    url = CookieUtils.setUrlParam(url, "", "2");
                } else if (this.nickName != null && this.verifyCode != null) {
                    url = CookieUtils.setUrlParam(url, "", "4");
                } else {
                    url = CookieUtils.setUrlParam(url, "", "1");
                }
                break;
            default:
                url = CookieUtils.setUrlParam(url, "", "1");
                break;
        }

        // Credential values are added only when non-null, so a null field leaves its parameter out
        // of the URL.
        if (this.userName != null) {
            url = CookieUtils.setUrlParam(url, "", this.userName);
        }
        if (this.nickName != null) {
            url = CookieUtils.setUrlParam(url, "", this.nickName);
        }

        if (this.token != null) {
            url = CookieUtils.setUrlParam(url, "", this.token);
        }

        if (this.verifyCode != null) {
            url = CookieUtils.setUrlParam(url, "", this.verifyCode);
        }

        String imie = imsi;
        // Concatenating with an empty string makes the argument non-null, so a null IMSI is hashed
        // as the text null.
        url = CookieUtils.setUrlParam(url, "", DeviceUtil.getSha1Short(imie + ""));
        url = CookieUtils.setUrlParam(url, "", "1");

        String marketid = ConfigLoader.getInstance(this.context).market;
        // The market id is sent only when it is configured and non-empty.
        if ((marketid != null) && (marketid.length() > 0)) {
            url = CookieUtils.setUrlParam(url, "", marketid);
        }

        // loadCookies runs before request, and parseLoginResponse later reads the permanent
        // cookies from the same observer.
        observer.loadCookies();
        observer.request("", url, null, null, this.callback2, getTag());
    }

    /** Parses the login response and stores the returned account values. */
    protected final void parseLoginResponse(InputStream in, String encoding) {
        ContentResolver resolver = this.context.getContentResolver();
        // The cookie values are stored first and independently of the XML, so they are kept even
        // when parsing fails later. Each missing cookie is only logged.
        Map<String, String> cookies = observer.getPermCookies();
        log.infoIfEnabled("get " + cookies.size() + " perm cookies");

        String value = cookies.get("ui");
        if (value != null) {
            AccountStore.setValue(resolver, "account", "ui", value);
        } else {
            log.errorIfEnabled("not get cookieUi!");
        }

        value = cookies.get("cm");
        if (value != null) {
            AccountStore.setValue(resolver, "account", "cm", value);
        } else {
            log.errorIfEnabled("not get cookieCm!");
        }
        value = cookies.get("ti");
        if (value != null) {
            AccountStore.setValue(resolver, "account", "ti", value);
        } else {
            log.errorIfEnabled("not get cookieTi!");
        }

        int status = -1;
        String user = nickName;
        if ((user == null) || (user.length() <= 0)) {
            user = this.userName;
        }
        if ((user == null) || (user.length() <= 0)) {
            user = this.token;
        }
        try {
            KXmlParser parser = new KXmlParser();
            // A null encoding lets the XmlPullParser detect the encoding from the document itself.
            parser.setInput(in, null);
            // This first nextTag moves onto the root element. The loop then visits each child
            // start tag and stops when nextTag returns the root's end tag.
            parser.nextTag();
            while (parser.nextTag() == KXmlParser.START_TAG) {
                String name = parser.getName();
                if ((name == null) || (name.length() <= 0)) {
                    continue;
                }
                // Names are lower-cased, so the comparisons below match elements whatever their
                // case, such as Status or USERID.
                name = name.toLowerCase();
                // nextText reads a child's text and leaves the parser on its end tag. A child with
                // nested elements makes it throw, which ends the loop through the catch below.
                String content = parser.nextText();
                // The password element is masked in the log, while its real value is still stored
                // below.
                log.infoIfEnabled(name + ":" + ("password".equals(name) ? "***" : content));

                if ("status".equals(name)) {
                    // A non-numeric status throws NumberFormatException, which ends parsing with
                    // status still at -1.
                    status = Integer.parseInt(content);
                } else if ("msg".equals(name)) {
                    continue;
                } else if ("latver".equals(name)) {
                    AccountStore.setValue(resolver, "account", "latver", content);
                } else if ("latdes".equals(name)) {
                    AccountStore.setValue(resolver, "account", "latdes", content);
                } else if ("upgradebonus".equals(name)) {
                    AccountStore.setValue(resolver, "account", "upgradebonus", content);
                } else if ("toup".equals(name)) {
                    AccountStore.setValue(resolver, "account", "toup", content);
                } else if ("forceup".equals(name)) {
                    AccountStore.setValue(resolver, "account", "forceup", content);
                } else if ("url".equals(name)) {
                    AccountStore.setValue(resolver, "account", "url", content);
                } else if ("rurl".equals(name)) {
                    AccountStore.setValue(resolver, "account", "rurl", content);
                } else if ("acode".equals(name)) {
                    AccountStore.setValue(resolver, "account", "acode", content);
                } else if ("".equals(name)) {
                    AccountStore.setValue(resolver, "account", "", content);
                } else if ("".equals(name)) {
                    AccountStore.setValue(resolver, "account", "", content);
                } else if ("userid".equals(name)) {
                    AccountStore.setValue(resolver, "account", "userid", content);
                } else if ("usertype".equals(name)) {
                    AccountStore.setValue(resolver, "account", "usertype", content);
                } else if ("sysiconid".equals(name)) {
                    AccountStore.setValue(resolver, "account", "sysiconid", content);
                } else if ("username".equals(name)) {
                    AccountStore.setValue(resolver, "account", "username", content);
                } else if ("nickname".equals(name)) {
                    AccountStore.setValue(resolver, "account", "nickname", content);
                } else if ("email".equals(name)) {
                    AccountStore.setValue(resolver, "account", "email", content);
                } else if ("emailstatus".equals(name)) {
                    AccountStore.setValue(resolver, "account", "emailstatus", content);
                } else if ("phone".equals(name)) {
                    AccountStore.setValue(resolver, "account", "phone", content);
                } else if ("phonestatus".equals(name)) {
                    AccountStore.setValue(resolver, "account", "phonestatus", content);
                } else if ("password".equals(name)) {
                    AccountStore.setValue(resolver, "account", "password", content);
                } else if ("money".equals(name)) {
                    AccountStore.setValue(resolver, "account", "money", content);
                } else if ("toshowadvfromtime".equals(name)) {
                    AccountStore.setValue(resolver, "account", "toshowadvfromtime", content);
                } else {
                    // Elements not listed above are logged and skipped, so storing a new field
                    // needs its own branch.
                    log.errorIfEnabled("Unsupported value: " + name + "=" + content);
                }
            }
        } catch (Exception e) {
            // Any failure stops parsing, but values already written to AccountStore stay written.
            log.errorIfEnabled("[RegisterTask.parseXml]" + e.getMessage());
        }

        // Only 0 and 460 count as success. A response without a status element, or parsing that
        // failed before reaching it, leaves -1 and reports an error with that code.
        if ((0 != status) && (460 != status)) {
            log.warnIfEnabled("server return error status " + status);
            setError(status, "server return error status " + status);
        }
    }

}
