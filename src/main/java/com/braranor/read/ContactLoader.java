/*
 * Reads the cached invite-code result file from the offline directory cache and turns its contact
 * XML into a list of DownloadTask3 records. getContacts opens a BlockCache on the directory from
 * UrlBuilder, fetches the file's bytes with get3 and hands them to parseContacts. A failure at any
 * step yields an empty or partial list rather than an exception. parseContacts walks the XML with
 * a pull parser, starting a record at each contact start tag and copying child element text into
 * that record's fields.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ContactLoader {
    private static final Logger2 logger = LoggerFactory2.getLogger();
    
    /**
     * Returns an empty list when the cache cannot be opened or holds no bytes for the file. Parse
     * errors end in the records completed so far, so the result is never null.
     */
    public static ArrayList getContacts() {
        String filePath = UrlBuilder.getReportInviteCodeResultFileName();
        ArrayList contactList = new ArrayList();
        String contactXmlPath = UrlBuilder.getOltDirPath();
        
        // The do/while(false) lets each failure break straight to the return, with the empty list
        // already in place as the result.
        do {
            BlockCache contactXmlCache = new BlockCache();
            // The third argument is the current time minus 604800000 ms, which is seven days; what
            // open does with it is up to BlockCache.
            if (!contactXmlCache.open(contactXmlPath, true, System.currentTimeMillis() - 604800000L)) {
              logger.notice("fail to open:" + contactXmlPath);
              break;
            }
            byte[] data = contactXmlCache.get3(filePath);
            if (data != null) {
               contactList = parseContacts(data, null, true, null);
            } else {
               logger.debug(filePath+" no data for inviate code");
            }
        } while ( false );
        
        return contactList;
    }
    
    /**
     * Child elements map as contactId to taskId, name to taskName, email to taskUrl and phone to
     * taskPath, and canInvite sets finished. A record is kept only if its taskId is non-null and
     * non-empty after trimming, so a contact without a contactId element, or with only whitespace
     * in it, is dropped. Example: for two contact elements with ids 7 and 8, record 7 is added
     * when the second contact start tag arrives and record 8 after the loop.
     */
    private static ArrayList parseContacts(byte[] data, String tag, boolean canInvite, String extraText) {
                ArrayList contactList = new ArrayList();
                DownloadTask3 task = null;
        
                try {
                        String lastElement = "";
                        // Set at every start tag and cleared at every end tag, so only text before
                        // a child's closing tag is read. Whitespace between one child's end tag
                        // and the next start tag is skipped.
                        boolean bFoundElement = false;
                        ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();               
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput ( bis, "UTF-8" );
                        
                        int eventType = xpp.getEventType(); 
                        while(eventType != XmlPullParser.END_DOCUMENT){
                                if(eventType == XmlPullParser.START_TAG) {
                                        lastElement = xpp.getName();
                                        // A new record begins at each contact start tag. The
                                        // record built so far is handed in at that point.
                                        if (lastElement.equalsIgnoreCase("contact")) {
                                                if(task != null && task.taskId != null && task.taskId.length() > 0) {
                                                        contactList.add(task);
                                                    }
                                                task = new DownloadTask3();
                                        }
                                        bFoundElement = true;
                                }else if(eventType == XmlPullParser.TEXT) {
                                        // lastElement starts as an empty string and is then always
                                        // a tag name, so this check mainly covers getText
                                        // returning null.
                                        if(lastElement == null || xpp.getText() == null) {
                                                eventType = xpp.next();
                                                continue;
                                        }
                                        if(bFoundElement == false ) {
                                              eventType = xpp.next();
                                              continue;
                                           }
                                        // Text directly inside a contact element, such as the
                                        // indentation before the first child, carries no field; the
                                        // record was already started at the contact start tag.
                                        if (lastElement.equalsIgnoreCase("contact")) {
                                        } else if (lastElement.equalsIgnoreCase("contactId")) {
                                                // If a field element comes before the first contact
                                                // start tag, task is still null and the exception ends
                                                // parsing. Records completed before that point are
                                                // kept.
                                                task.taskId = xpp.getText().trim();
                                        } else if (lastElement.equalsIgnoreCase("name")) {
                                                task.taskName = xpp.getText().trim();
                                        } else if (lastElement.equalsIgnoreCase("email")) {
                                                task.taskUrl = xpp.getText().trim();
                                        } else if (lastElement.equalsIgnoreCase("phone")) {
                                                task.taskPath = xpp.getText().trim();
                                        } else if (lastElement.equalsIgnoreCase("userId")) {
                                                String userId = xpp.getText().trim();
                                        } else if (lastElement.equalsIgnoreCase("time")) {
                                                String time = xpp.getText().trim();
                                        } else if (lastElement.equalsIgnoreCase("canInvite")) {
                                                String canI = xpp.getText().trim();
                                                       // Only the exact text "true" after trimming sets
                                                       // canInvite (kept in finished). Any other value, including "TRUE",
                                                       // clears it.
                                                       if(canI.equals("true"))
                                                        task.finished = true;
                                                       else
                                                        task.finished = false;
                                        } else if (lastElement.equalsIgnoreCase("status")) {
                                                String status = xpp.getText().trim();
                                                // Status text is not trimmed before parseInt, so
                                                // only a plain integer passes. Anything else throws,
                                                // and the catch returns the records added so far
                                                // while the record in progress is lost.
                                                int sts = Integer.parseInt(status);
                                        } else if (lastElement.equalsIgnoreCase("code")) {
                                                String code = xpp.getText().trim();
                                        } else {
                                                // Unknown elements are only logged, so new fields in
                                                // the XML are skipped until a branch is added for
                                                // them.
                                                logger.debug("unkown arrtrib: "+lastElement+", text: "+ xpp.getText());
                                            }
                                    }else if(eventType == XmlPullParser.END_TAG) {
                                            bFoundElement = false;
                                    }
                                eventType = xpp.next();
                            }
                        // The last contact has no following contact start tag to flush it, so it is
                        // added here under the same non-empty id rule.
                        if(task != null && task.taskId != null && task.taskId.length() > 0) {
                          contactList.add(task);
                           }
                    }catch(Exception e) {                
                        // Errors are printed and not rethrown; callers cannot tell a failed parse
                        // from a short list.
                        e.printStackTrace();
                    }
                return contactList;
            }
}
