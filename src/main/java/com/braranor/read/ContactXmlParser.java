/*
 * Reads contact and invite-code records from XML files held in FileCache directories and turns
 * them into lists of ContactInfo. Both public methods open a directory with a cutoff seven days
 * before now, fetch one named file and hand its bytes to parseContactXml, which streams the
 * document with an XmlPullParser and applies the caller's filter. They differ when the directory
 * or file is missing: the invite-code reader gives an empty list, the contact reader gives null.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ContactXmlParser {
    private static final Logger logger = LoggerFactory.getLogger();
    
    /**
     * Passes hasEmailAddress true and no query, so every parsed record with a non-empty contactId
     * is kept; the file is read from the getOltDirectory folder.
     */
    public static ArrayList getInviteCodeList() {
        
        String fileName = FunUrlBuilder.getInviteCodeResultFileName();
        ArrayList inviteCodeList = new ArrayList();
        
        String olcDir = FunUrlBuilder.getOltDirectory();

        FileCache fileCache = new FileCache();
        
        // 1000*60*60*24*7 is 604,800,000 ms, seven days, which still fits in an int before being
        // subtracted from the current time.
        boolean isOk = fileCache.open(olcDir, true, System.currentTimeMillis() - (1000*60*60*24*7));
        if (!isOk) {
            logger.warnIfEnabled("fail to open:" + olcDir);
        } else {
        
            byte[] contactData = fileCache.get2(fileName);
            
            if (contactData != null) {
              inviteCodeList = parseContactXml(contactData, null, true, null);
            } else {
                logger.infoIfEnabled(fileName + " no data for inviate code");
            }
        }
        
        return inviteCodeList;
    }
    

    /**
     * hasEmailAddress and query go straight to the parser's filter; callers must allow for a null
     * result when the cache cannot be opened or the file is absent.
     */
    public static ArrayList getContactList(boolean hasEmailAddress, String query) {
        
        String fileName = FunUrlBuilder.getContactListFileName();
        ArrayList contactList;
        
        String olcDir = FunUrlBuilder.getOlpDirectory();

        FileCache fileCache = new FileCache();
        
        boolean isOk = fileCache.open(olcDir, true, System.currentTimeMillis() - (1000*60*60*24*7));
        if (!isOk) {
            logger.warnIfEnabled("fail to open:" + olcDir);
            contactList = null;
        } else {
        
            byte[] contactData = fileCache.get2(fileName);
            
            if (contactData != null) {
               contactList = parseContactXml(contactData, null, hasEmailAddress, query);
            } else {
                logger.infoIfEnabled(fileName + " no data for inviate code");
                contactList = null;
            }
        }
        
        return contactList;       
    }
    
    /**
     * A flat streaming parse. A "contact" start tag closes the previous record and starts a
     * new one, so fields must come after a contact tag. Field text before the first one hits a
     * null contact; the exception is caught and an empty list is returned.
     */
    private static ArrayList parseContactXml(byte[] data, String funId, 
                boolean hasEmailAddress, String query){
        ArrayList contactList = new ArrayList();
        try {
        	ByteArrayInputStream istream = new ByteArrayInputStream(data);
            // XML Pull Parser

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlParser = factory.newPullParser();

            xmlParser.setInput(istream, "UTF-8");

            int eventType = xmlParser.getEventType();
            String attribName = "";
            // Set on every start tag and cleared on every end tag, so whitespace text between a
            // closing tag and the next opening tag is ignored even though attribName still holds
            // the last tag name.
            boolean startParsing = false;
            ContactInfo contact = null;
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	
            	if(eventType == XmlPullParser.START_TAG) {
            		attribName = xmlParser.getName();
            		startParsing = true;
                    // Each contact start tag hands in the record built so far and starts a new one.
                    if (attribName.equalsIgnoreCase("contact")) {
                        if (contact != null && contact.contactId != null && contact.contactId.length() > 0) {
                            // A record is kept only with a non-empty contactId, and then only if
                            // hasEmailAddress is true, canInvite is set, or a query is given; with
                            // a query it must also appear, case-sensitively, in the name, phone or
                            // email. Example: query "555" keeps a record whose phone is "5551234"
                            // even when canInvite is false.
                            if (hasEmailAddress || contact.canInvite || query != null) {
                                if (query == null) {
                                    contactList.add(contact);
                                } else if (contact.name != null && contact.name.contains(query)) {
                                    contactList.add(contact);
                                } else if (contact.phone != null && contact.phone.contains(query)) {
                                    contactList.add(contact);
                                } else if (contact.email != null && contact.email.contains(query)) {
                                    contactList.add(contact);
                                }
                            }
                        }
                        contact = new ContactInfo();
                    }
            	} else if(eventType == XmlPullParser.TEXT) {
                    if (attribName == null ||
                    	xmlParser.getText() == null) {
                        eventType = xmlParser.next();
                        continue;
                    } else if (!startParsing){
                        eventType = xmlParser.next();
                        continue;
                    }

                    if (attribName.equalsIgnoreCase("contact")) {
                        // The record was started at the contact start tag.
                    } else if (attribName.equalsIgnoreCase("contactId")) {
                        contact.contactId = xmlParser.getText().trim();
                    } else if (attribName.equalsIgnoreCase("name")) {
                        contact.name= xmlParser.getText().trim();
                    } else if (attribName.equalsIgnoreCase("email")) {
                        contact.email = xmlParser.getText().trim();
                    } else if (attribName.equalsIgnoreCase("phone")) {
                        contact.phone = xmlParser.getText().trim();
                    } else if (attribName.equalsIgnoreCase("userId")) {
                        // userId text is recognised so it is not logged as unknown, but it is not
                        // stored on the record.
                        xmlParser.getText().trim();
                    } else if (attribName.equalsIgnoreCase("time")) {
                        contact.time = xmlParser.getText().trim();
                    } else if (attribName.equalsIgnoreCase("canInvite")) {
                        String canInvite = xmlParser.getText().trim();
                        // Only the exact lowercase text "true" sets canInvite; "TRUE" or "1" give
                        // false.
                        if (canInvite.equals("true")) {
                            contact.canInvite = true;
                        } else {
                            contact.canInvite = false;
                        }
                    } else if (attribName.equalsIgnoreCase("status")) {
                        String status = xmlParser.getText().trim();
                        // A non-numeric status throws NumberFormatException, which ends parsing in
                        // the outer catch; the records already added are still returned.
                        contact.status = Integer.parseInt(status);
                    } else if (attribName.equalsIgnoreCase("code")) {
                        String code = xmlParser.getText().trim();
                        contact.code = code;
                    } else {
                       logger.infoIfEnabled("unkown arrtrib: " + attribName + ", text: " + xmlParser.getText());
                    } 
            		
            	} else if(eventType == XmlPullParser.END_TAG){
                	startParsing = false;
                }
            	
                eventType = xmlParser.next();
            }
            // The last record has no following contact tag to hand it in, so it is filtered and
            // added here after the document ends, by the same rules as above.
            if (contact != null && contact.contactId != null && contact.contactId.length() > 0) {
                if (hasEmailAddress || contact.canInvite || query != null) {
                    if (query == null) {
                        contactList.add(contact);
                    } else if (contact.name != null && contact.name.contains(query)) {
                        contactList.add(contact);
                    } else if (contact.phone != null && contact.phone.contains(query)) {
                        contactList.add(contact);
                    } else if (contact.email != null && contact.email.contains(query)) {
                        contactList.add(contact);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactList;
    }
}
