/*
 * Background task that sends a status update for a key and a level, then checks the server's XML
 * reply. run builds the URL from both values and sends it with a ContactStatusCallback. That
 * callback feeds the body to parseResponse, which judges success only from the status element.
 */
package com.braranor.read;

import android.content.Context;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class ContactStatusTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private String bookKey = null;
    /**
     * The constructor replaces this value with its innerstat argument.
     */
    private int level = 1;

    public ContactStatusTask(Context context, TaskResultSender sender
            , String key, int innerstat) {
        super(context, sender);
        bookKey = key;
        level = innerstat;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new ContactStatusCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context)
               + FunUrlBuilder.buildUpdateFriendStatusUrl(bookKey, level);
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, getTag());
    }

    protected final boolean parseResponse(InputStream body, String key) {
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(body, null);
            // Moves onto the root element, so the loop below walks that element's children.
            parser.nextTag();

            // Each pass reads one child element. The loop stops at the root's end tag, and the
            // method then returns false because no status element was seen.
            while (XmlPullParser.START_TAG == parser.nextTag()) {
                String name = parser.getName();
                if (null == name || name.length() <= 0) {
                    continue;
                }
                
                // Lower-casing lets "Status" or "STATUS" match the checks below.
                name = name.toLowerCase();
                // nextText reads the element's text and leaves the parser on its end tag, ready
                // for the next nextTag.
                String value = parser.nextText();
                log.infoIfEnabled(name + ":" + value);
                
                // check status code
                if ("status".equals(name)) {
                    // For example, <r><msg>ok</msg><status>0</status></r> skips msg and returns
                    // true at status. A status of 3 instead sets error -5 with "(3)" appended and
                    // returns false. Elements after status are never read.
                    if (!"0".equals(value)) {
                        setError(-5, 
                                context.getResources().getString(R.string.err_request) + "(" + value + ")");
                        return false;
                    } else {
                        log.infoIfEnabled("server return ok");
                        return true;
                    }
                } else if ("msg".equals(name)) {
                    continue;
                } else {
                    log.errorIfEnabled("[ReportContactIdTask] Unsupported value: " + name + "=" + value);
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a body that is not XML, is logged and returns false
            // without setting an error code.
            log.errorIfEnabled("[ReportContactIdTask]" + e.getMessage());
            return false;
        }

        return false;
    }

	@Override  
    protected final void recycle() {
        if (!isCancelled()) {
            super.recycle();
        }
    }

}
