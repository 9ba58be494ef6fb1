/*
 * Background task that sends a rating update built from a key, an index, a page size and a
 * keyword, then reads the server's XML reply. run sends the URL with a StatusReportCallback, which
 * passes a non-empty body to parseResponse. Success is decided only by the status element of that
 * reply.
 */
package com.braranor.read;

import android.content.Context;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class ReportContactIdTask extends AbstractTask {
    static final Logger log = LoggerFactory.getLogger();
    private String key = null;
    private int index = 0;
    private int pageSize = 0;
    private String keyword = null;
    
    public ReportContactIdTask(Context context, TaskResultSender sender
            , String key, int index, int pageSize, String keyword) {
        super(context, sender);
        this.key = key;
        this.index = index;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        AbstractHttpHandler handler = new StatusReportCallback(this);
        String urlStr = FunUrlBuilder.getBaseUrl(context)
               + FunUrlBuilder.buildUpdateRatingUrl(key, index, pageSize, keyword);
        if (com.braranor.fun.App.debugMode) {
            log.verbose("" + key + "" + index);
        }
        handler.disableReport(false);
        this.observer.executeRequest("", urlStr, null, null, handler, false, getTag());
        if (com.braranor.fun.App.debugMode) {
            log.verbose("end of doExecute");
        }
    }
    
    protected final boolean parseResponse(InputStream body, String key) {
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(body, null);
            // Steps onto the root element; the loop then visits the root's children in order.
            parser.nextTag();

            // The loop ends at the root's end tag; falling out of it returns false, because no
            // status element appeared.
            while (XmlPullParser.START_TAG == parser.nextTag()) {
                String name = parser.getName();
                if (null == name || name.length() <= 0) {
                    continue;
                }
                
                // Lower-casing makes the tag matching below case-insensitive.
                name = name.toLowerCase();
                // Reads the element's text and leaves the parser on its end tag for the next
                // nextTag.
                String value = parser.nextText();
                log.infoIfEnabled(name + ":" + value);
                
                // check status code
                if ("status".equals(name)) {
                    // Only the exact text "0" counts as success. A value such as "00" sets error
                    // -5 with the value in brackets, giving "(00)", and returns false.
                    if (!"0".equals(value)) {
                        setError(-5, 
                                context.getResources().getString(R.string.err_request) + "(" + value + ")");
                        return false;
                    } else {
                        log.infoIfEnabled("server return ok");
                        return true;
                    }
                } else if ("msg".equals(name)) {
                    // msg elements are read but otherwise ignored.
                    continue;
                } else {
                    // Unknown elements are logged and skipped; the loop goes on to the next
                    // sibling.
                    log.errorIfEnabled("[ReportContactIdTask] Unsupported value: " + name + "=" + value);
                }
            }
        } catch (Exception e) {
            // Any parser exception ends with false and no error code. For example, nextText throws
            // on an element that holds child elements.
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
