/*
 * Holds user-list display settings in static fields backed by SharedPreferences, and reads
 * user-list XML files from a BlockCache over UrlBuilder's offline directory. getInstance must run
 * first: it stores the Context that the setters and getOrderName use, and on its first call loads
 * the default order and friends-only flag and fills the twelve order labels. The loading and
 * update-check methods build a file name from an order or event flag and a page, open the cache,
 * and either fetch bytes for the parsers or compare the file's timestamp with the clock. The parse
 * methods share one pull-parser pattern and return empty or partial results on bad input instead
 * of throwing.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class UserListManager {
    /**
     * Replaced on every getInstance call. getOrderName's fallback and both setters read it, so
     * they need getInstance to have run first.
     */
    private static Context context = null;
    private static UserListManager instance = null;
    /**
     * The 2 here is replaced on the first getInstance call, either by the stored value or by 1
     * when nothing is stored.
     */
    private static Integer dftUserOrder = 2;
    /**
     * Loaded from preferences on the first getInstance call, with its current value, false, as the
     * default when nothing is stored.
     */
    private static boolean dftShowFriendOnly = false;
    /**
     * Slots 0 to 11 hold the order labels loaded in getInstance, and getOrderName's upper bound of
     * 11 relies on this size.
     */
    private static CharSequence[] orderNames = new CharSequence[12];
    private static final Logger2 logger = LoggerFactory2.getLogger();
    
    /**
     * Only the first call creates the instance and loads settings; later calls only swap in the
     * new Context and return the same instance.
     */
    public static UserListManager getInstance(Context _context) {
            context = _context;
            if(instance == null) {
              instance = new UserListManager();

              // The file name and keys here must match those used in setDftUserOrder and
              // setDftShowFriendOnly, or stored settings will not be found on the next start.
              SharedPreferences books = context.getSharedPreferences("ol_userlist_config", Context.MODE_PRIVATE);

              // The order is stored as a decimal string, matching how setDftUserOrder writes it,
              // so it goes through Integer.parseInt here.
              String userOderSp = books.getString("com.braranor.read.dft_userorder", null);
              logger.debug("dftBookOrderStr:"+userOderSp);
              if(userOderSp != null)
                dftUserOrder = Integer.parseInt(userOderSp);
              else
                dftUserOrder = 1;

              dftShowFriendOnly = books.getBoolean("com.braranor.read.dft_show_friendonly", dftShowFriendOnly);
              logger.debug("dftShowFriendOnly:"+dftShowFriendOnly);

        	  // Labels sit at the index of the order they name: orderNames[n] is what getOrderName
        	  // returns for order n.
        	  orderNames[0] = context.getString(R.string.user_order_dft); 
        	  orderNames[1] = context.getString(R.string.user_order_totalhot);
        	  orderNames[2] = context.getString(R.string.user_order_rcthot);
        	  orderNames[3] = context.getString(R.string.user_order_fansnum); 
        	  orderNames[4] = context.getString(R.string.user_order_friendsnum); 
        	  orderNames[5] = context.getString(R.string.user_order_ratingsnum);
        	  orderNames[6] = context.getString(R.string.user_order_recnum);  
        	  orderNames[7] = context.getString(R.string.user_order_reading);
        	  orderNames[8] = context.getString(R.string.user_order_lastevent);
        	  orderNames[9] = context.getString(R.string.user_order_regdesc);  
        	  orderNames[10] = context.getString(R.string.user_order_regasec);
        	  orderNames[11] = context.getString(R.string.user_order_rand);
            }
            return instance;
        }
    
    /**
     * Returns the shared array itself, so a caller that writes into it changes the labels
     * getOrderName returns. Entries stay null until getInstance has run.
     */
    public static CharSequence[] getUserOrderNames() {
    	return orderNames;
        }

        /**
         * True when page 0 of the activity list for the given flag has no positive timestamp or
         * was written at least 60000 ms (one minute) ago. Example: written at 1000 and checked at
         * 61000, 1000+60000 <= 61000, so an update is due.
         */
        public static boolean isUpdateNeeded(Boolean event) {
                String newUserFilePath = UrlBuilder.getActivityListFileName(event, 0);
                String newUserPath = UrlBuilder.getOltDirPath();
                BlockCache newUserXmlCache = new BlockCache();   
                newUserXmlCache.open(newUserPath, true, System.currentTimeMillis()-604800000L);
                // The decision rests only on getTimestamp; whether open succeeded is not
                // consulted.
                long updateTime = newUserXmlCache.getTimestamp(newUserFilePath);
                if(updateTime <= 0 || updateTime+60000 <= System.currentTimeMillis())
                       return true;
                return false;
        }
        
        /**
         * Orders from 0 to 11 return the stored label for that index. A null order, or one above
         * 11, returns the generic setting label from resources.
         */
        public static String getOrderName(Integer orderBy) {
        	        if(orderBy !=null && orderBy <= 11)
                        return orderNames[orderBy].toString();
                return context.getString(R.string.user_order_setting);
        }

    /**
     * Reads page 0 of the activity list for the given flag and returns the highest zero-based page
     * index parsed from its total element. Returns 0 when the cache cannot be opened, when the
     * file has no bytes, or when no total is found, and returns -1 when total is 0.
     */
    public static int getActivityMaxPageId(Boolean event) {
            String newUserFilePath = UrlBuilder.getActivityListFileName(event, 0);
            String newUserPath = UrlBuilder.getOltDirPath();
            int ret = 0;
            // The do/while(false) lets a failed open break straight to the return of ret, which is
            // still 0.
            do {
              BlockCache newUserXmlCache = new BlockCache();
              if(!newUserXmlCache.open(newUserPath, true, System.currentTimeMillis()-604800000L)) {
                     logger.notice("fail to open:"+newUserPath);
                     break;
                    }
              byte[] data = newUserXmlCache.get3(newUserFilePath);
              if(data != null)
                 ret = UserListManager.parseMaxPageId(data, null);
              logger.trace("getActivityMaxPageId:"+ret);
              } while (false);
            return ret;
        }

    /**
     * Same as getActivityMaxPageId but for the top-user list in the given order. A null order is
     * replaced by dftUserOrder before the file name is built, so null and the default name the
     * same file.
     */
    public static int getOnlineBookMaxPageId(Integer order) {
            if(order == null)
                   order = dftUserOrder;
            String topUserFilePath = UrlBuilder.getTopUserListFileName(order, 0);
            String newBookPath = UrlBuilder.getOltDirPath();
            int ret = 0;
            do {
              BlockCache newBookXmlCache = new BlockCache();
              if(!newBookXmlCache.open(newBookPath, true, System.currentTimeMillis()-604800000L)) {
                     logger.notice("fail to open:"+newBookPath);
                     break;
                    }
              // Page 0 carries the total count used to compute the last page, so it is the file
              // read here whatever page the caller is on.
              byte[] data = newBookXmlCache.get3(topUserFilePath);
              if(data != null)
                 ret = UserListManager.parseMaxPageId(data, null);
              else
                  logger.debug(topUserFilePath+" no online book list for orderBy:"+order);
              } while (false);
            return ret;
        }

    /**
     * Loads one page of the top-user list for the order, with null meaning dftUserOrder. The
     * result is an empty list when the cache cannot be opened or holds no bytes for that page, and
     * otherwise whatever parseUsers produced.
     */
    public static ArrayList getTopUsers( Integer userOrderBy, int pageId) {
                Integer orderBy = userOrderBy;
            if(orderBy == null)
                     orderBy = dftUserOrder;
            // pageId goes to UrlBuilder unchanged; page 0 is the same file that the max-page and
            // update checks read, and the max-page methods return the last valid index.
            String topBookFilePath = UrlBuilder.getTopUserListFileName(orderBy, pageId);
            logger.trace("open file:"+topBookFilePath);
            ArrayList topBookList = new ArrayList();
            String newBookPath = UrlBuilder.getOltDirPath();
            do {
               BlockCache newBookXmlCache = new BlockCache();
               if(!newBookXmlCache.open(newBookPath, true, System.currentTimeMillis()-604800000L)) {
                     logger.notice("fail to open:"+newBookPath);
                     break;
                    }
               byte[] data = newBookXmlCache.get3(topBookFilePath);
               if(data != null) {
                  topBookList = parseUsers(data, null);
               } else
                  logger.debug(topBookFilePath+" no top user list for orderBy:"+orderBy+",page:"+pageId); 
            } while (false);
            return topBookList;
        }

    /**
     * Unlike getTopUsers, the order does not fall back to the default here. Only an order equal to
     * 1 selects the activity list with the flag true, and null or any other value selects false.
     */
    public static ArrayList getActivityUsers( Integer userOrderBy, int pageId) {
            Integer orderBy = userOrderBy;
        // The null test comes before orderBy == 1 because that comparison unboxes the Integer.
        String oltFilePath = UrlBuilder.getActivityListFileName(orderBy != null && orderBy == 1, pageId);
        logger.trace("open file:"+oltFilePath);
        ArrayList oltUserList = new ArrayList();
        String userListPath = UrlBuilder.getOltDirPath();
        do {
           BlockCache newBookXmlCache = new BlockCache();
           if(!newBookXmlCache.open(userListPath, true, System.currentTimeMillis()-604800000L)) {
                 logger.notice("fail to open:"+userListPath);
                 break;
                }
           byte[] data = newBookXmlCache.get3(oltFilePath);
           if(data != null) {
               // Activity users come as the same user XML as the top lists, so parseUsers is
               // reused here.
               oltUserList = parseUsers(data, null);
              logger.trace("activity user len:"+oltUserList.size());
             } else
               logger.debug(oltFilePath+" no top user list for flag:"+orderBy+",page:"+pageId); 
        } while (false);
        return oltUserList;
     }
    
    /**
     * Ten-minute staleness check (600000 ms) on page 0 of the top-user list for the order, with
     * null meaning dftUserOrder. A missing or non-positive timestamp also means true. Example:
     * written at 5000 and checked at 605000, 5000+600000 <= 605000, so an update is due.
     */
    public static boolean shouldUpdateTopUsers(Integer userOrderBy) {
                Integer orderBy = userOrderBy;
            if(orderBy == null)
                     orderBy = dftUserOrder;
            String oltFilePath = UrlBuilder.getTopUserListFileName(orderBy, 0);
            String oltDirPath = UrlBuilder.getOltDirPath();
            BlockCache oltXmlCache = new BlockCache();   
            // As in isUpdateNeeded, the outcome of open is not consulted; getTimestamp alone
            // decides.
            oltXmlCache.open(oltDirPath, true, System.currentTimeMillis()-604800000L);
            long updateTime = oltXmlCache.getTimestamp(oltFilePath);
            if(updateTime <= 0 || updateTime+600000 <= System.currentTimeMillis()) {
                  logger.trace("should update online user list for orderBy:"+orderBy+",updateTm:"+updateTime+",now:"+System.currentTimeMillis());
                  return true;
                  }
            logger.trace("not need to update top user list for orderBy:"+orderBy+",updateTm:"+updateTime+",now:"+System.currentTimeMillis());
            return false;
     }
    
     /**
      * Scans for the first total element and turns its count into a zero-based last page index.
      * Returns 0 when no total appears or when parsing fails before one is read; tag is not read.
      */
     private static int parseMaxPageId(byte[] data, String tag) {
          int ret = 0;
                try {
                        String lastElement = "";
                        ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();               
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput ( bis, "UTF-8" );
                        
                        // Reset on every event that is not text, so only text directly after a
                        // start tag counts. The other parsers here clear their flag only at end
                        // tags.
                        boolean bfound = false;
                        int eventType = xpp.getEventType(); 
                        while(eventType != XmlPullParser.END_DOCUMENT){
                                if(eventType != XmlPullParser.TEXT)
                                bfound = false;
                                if(eventType == XmlPullParser.START_TAG) {
                                        lastElement = xpp.getName();
                                        bfound = true;
                                }else if(eventType == XmlPullParser.TEXT) {
                                        if(lastElement == null || xpp.getText() == null) {
                                                eventType = xpp.next();
                                                continue;
                                        }
                                        if(bfound == false ) {
                                              eventType = xpp.next();
                                              continue;
                                           }
                                        if(lastElement.equalsIgnoreCase("total")) {
                                           // The text is not trimmed, so whitespace around the
                                           // number makes parseInt throw, and the catch leaves the
                                           // method returning 0.
                                           int TotalCnt = Integer.parseInt(xpp.getText());
                                           // number of pages, rounded up, as a zero-based index
                                           ret =  (TotalCnt+UrlBuilder.defaultPageSize-1) / UrlBuilder.defaultPageSize;
                                           // Example with a page size of 20: total 45 gives
                                           // (45+19)/20 = 3 pages, so the last index is 2; total
                                           // 40 gives 2 pages and index 1; total 0 gives 0 pages
                                           // and index -1.
                                           ret--;
                                           logger.trace("maxPageId:"+ret);
                                           // Returns at the first total element, so any later
                                           // total is never seen.
                                           return ret;
                                        }
                                    }
                                eventType = xpp.next();
                            }
                    }catch(Exception e) {                
                        e.printStackTrace();
                    }
          return ret;
     }
     
     public static Integer getDftUserOrder() {
             return dftUserOrder;
         }
    
       /**
        * Updates the static field first, then saves it as a string under the key that getInstance
        * reads. It uses the Context stored by getInstance, and commit writes before returning.
        */
       public static void setDftUserOrder(int newOrder) {      
             dftUserOrder = newOrder;
             logger.debug("setDftUserOrder,"+newOrder);
             SharedPreferences books = context.getSharedPreferences("ol_userlist_config", Context.MODE_PRIVATE);
             SharedPreferences.Editor ed = books.edit();
             ed.putString("com.braranor.read.dft_userorder", dftUserOrder.toString());
             ed.commit();
         }
       
       public static boolean isDftShowFriendOnly() {
              return dftShowFriendOnly;
          }
    
        /**
         * Same pattern as setDftUserOrder, but stored as a boolean under the friends-only key that
         * getInstance reads.
         */
        public static void setDftShowFriendOnly(boolean showFriendOnly) {       
                dftShowFriendOnly = showFriendOnly;
                logger.debug("setShowFriendOnly,"+showFriendOnly);
                SharedPreferences books = context.getSharedPreferences("ol_userlist_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = books.edit();
                ed.putBoolean("com.braranor.read.dft_show_friendonly", dftShowFriendOnly);
                ed.commit();
            }
        
     /**
      * Reads one user's details into a single UserHotInfo. If an element appears more than once,
      * its last text wins. Never returns null: on empty input or a parse error the object comes
      * back with the fields set so far and the rest null; tag is not read.
      */
     public static UserHotInfo parseUserHotInfo(byte[] data, String tag) {
            UserHotInfo hotInfo = new UserHotInfo();
            try {
                   String lastElement = "";
                   boolean bfound = false;
                   ByteArrayInputStream bis = new ByteArrayInputStream(data);
                   XmlPullParserFactory factory = XmlPullParserFactory.newInstance();               
                   factory.setNamespaceAware(true);
                   XmlPullParser xpp = factory.newPullParser();
                   xpp.setInput ( bis, "UTF-8" );                   
                   int eventType = xpp.getEventType(); 
                   while(eventType != XmlPullParser.END_DOCUMENT){
                           if(eventType == XmlPullParser.START_TAG) {
                                   lastElement = xpp.getName();
                                   bfound = true;
                           }else if(eventType == XmlPullParser.TEXT) {
                                   if(lastElement == null || xpp.getText() == null) {
                                           eventType = xpp.next();
                                           continue;
                                   }
                                   if(bfound == false ) {
                                         eventType = xpp.next();
                                         continue;
                                      }
                                   // userId, hotPos, name and fans are trimmed before storing;
                                   // they are kept as strings, with no numeric parsing.
                                   if (lastElement.equalsIgnoreCase("userId")) {
                                           hotInfo.userId = xpp.getText().trim();
                                   }  else if (lastElement.equalsIgnoreCase("hotPos")) {
                                           hotInfo.hotPos = xpp.getText().trim();
                                   }  else if (lastElement.equalsIgnoreCase("name")) {
                                           hotInfo.userName = xpp.getText().trim();
                                   }  else if (lastElement.equalsIgnoreCase("fans")) {
                                           hotInfo.fansCount = xpp.getText().trim();
                                   }
                                   // isFriend compares the untrimmed text with "true", so only
                                   // that exact text sets true; padded text or "TRUE" gives false.
                                   // Without the element, isFriend stays null.
                                   if (lastElement.equalsIgnoreCase("isFriend")) {
                                           String hasMore = xpp.getText();
                                           if(hasMore.compareTo("true") == 0)
                                                   hotInfo.isFriend = true;
                                           else
                                                   hotInfo.isFriend = false;
                                   }
                                   if (lastElement.equalsIgnoreCase("icon")) {
                                       String strIcon= xpp.getText().trim();
                               }                            
                           }else if(eventType == XmlPullParser.END_TAG) {
                                   bfound = false;
                           }
                           eventType = xpp.next();
                       }
               }catch(Exception e) {                
                   e.printStackTrace();
               }
            return hotInfo;
        }

     /**
      * Builds UserItem records from a user list. A record is started on the text event that
      * follows a user start tag, such as the indentation before its first child. At that moment
      * the previous record is added if its id is non-null; an empty id still counts. The last
      * record is added after the loop.
      */
     public static ArrayList parseUsers(byte[] data, String tag) {
             ArrayList bookList = new ArrayList();
             UserItem curUser = null;
                try {
                        String lastElement = "";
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
                                        bFoundElement = true;
                                }else if(eventType == XmlPullParser.TEXT) {
                                        if(lastElement == null || xpp.getText() == null) {
                                                eventType = xpp.next();
                                                continue;
                                        }
                                        if(bFoundElement == false ) {
                                              eventType = xpp.next();
                                              continue;
                                           }
                                        // If a field's text arrives before any user record has
                                        // been started, curUser is null here and the resulting
                                        // exception ends parsing, keeping only the records already
                                        // added.
                                        if (lastElement.equalsIgnoreCase("user")) {
                                                if(curUser != null && curUser.id != null) {
                                                        bookList.add(curUser);
                                                    }
                                                curUser = new UserItem();
                                        } else if (lastElement.equalsIgnoreCase("id")) {
                                        	// Only id, icon and bookId are trimmed; the other text
                                        	// fields are stored exactly as read, including
                                        	// surrounding whitespace.
                                        	curUser.id = xpp.getText().trim();
                                        } else if (lastElement.equalsIgnoreCase("name")) {
                                        	curUser.name = xpp.getText();                            
                                        } else if (lastElement.equalsIgnoreCase("icon")) {
                                        	curUser.icon= xpp.getText().trim();                                                 
                                        } else if (lastElement.equalsIgnoreCase("totalHot")) {
                                			curUser.totalHot = xpp.getText();                                     
                                        } else if (lastElement.equalsIgnoreCase("rctHot")) {
                                        	curUser.rctHot = xpp.getText();                            
                                        } else if (lastElement.equalsIgnoreCase("friends")) {
                                            curUser.friends = xpp.getText();   
                                        } else if (lastElement.equalsIgnoreCase("fans")) {
                                        	curUser.fans = xpp.getText();   
                                        } else if (lastElement.equalsIgnoreCase("haves")) {
                                        	curUser.haves = xpp.getText();    
                                        } else if (lastElement.equalsIgnoreCase("time")) {
                                        	curUser.time = xpp.getText();                                 
                                        } else if (lastElement.equalsIgnoreCase("bookId")) {
                                        	curUser.bookId = xpp.getText().trim();                                 
                                        } else if (lastElement.equalsIgnoreCase("bookName")) {
                                        	curUser.bookName = xpp.getText();                                                   
                                        } else if (lastElement.equalsIgnoreCase("event")) {
                                        	curUser.event = xpp.getText();  
                                        } else if (lastElement.equalsIgnoreCase("content")) {
                                        		curUser.content = xpp.getText(); 
                                        } else if (lastElement.equalsIgnoreCase("eventId")) {
                                        		curUser.eventId = xpp.getText();                                                 
                                        } else if (lastElement.equalsIgnoreCase("hasMore")) {
                                                // hasMore is an exact, untrimmed comparison with
                                                // "true", so padded text gives false.
                                                String hasMore = xpp.getText();
                                                if(hasMore.compareTo("true") == 0)
                                                	curUser.hasMore = true;
                                                else
                                                	curUser.hasMore = false;
                                        } else {
                                        	// Unknown elements are logged only when their text is
                                        	// longer than one character, which keeps
                                        	// single-character text such as a lone newline out of
                                        	// the log.
                                        	if(xpp.getText().length() > 1)
                                        		logger.trace("unknown arrtrib: "+lastElement+", text:"+ xpp.getText());
                                            }
                                    }else if(eventType == XmlPullParser.END_TAG) {
                                            bFoundElement = false;
                                    }
                                eventType = xpp.next();
                            }
                        // The last record has no following user text to add it, so it is added
                        // here under the same non-null id rule.
                        if(curUser != null && curUser.id != null) {
                               bookList.add(curUser);
                           }
                    }catch(Exception e) {                
                        e.printStackTrace();
                    }
                return bookList;
            }
     
     /**
      * Reads rating elements into BookDetail objects through its existing fields: eventId to
      * bookId, userId to bookName, userName to authorName, userIcon to coverName, score to status,
      * rspGood to size, rspBad to price, content to desc and time to updatedTime. A record is kept
      * only when its eventId was seen, which makes bookId non-null.
      */
     public static ArrayList parseRatings(byte[] data, String tag) {
    	 ArrayList ratingsList = new ArrayList();
    	 BookDetail curRating = null;
                  try {
                          String lastElement = "";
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
                                          bFoundElement = true;
                                  }else if(eventType == XmlPullParser.TEXT) {
                                          if(lastElement == null || xpp.getText() == null) {
                                                  eventType = xpp.next();
                                                  continue;
                                          }
                                          if(bFoundElement == false ) {
                                                eventType = xpp.next();
                                                continue;
                                             }
                                          // As in parseUsers, the record starts on the text right
                                          // after the rating start tag, and the previous record is
                                          // added then if it has a bookId.
                                          if (lastElement.equalsIgnoreCase("rating")) {
                                                  if(curRating != null && curRating.bookId != null) {
                                                	  ratingsList.add(curRating);
                                                      }
                                                  curRating = new BookDetail();
                                          } else if (lastElement.equalsIgnoreCase("eventId")) {
                                                  curRating.bookId = xpp.getText();
                                          } else if (lastElement.equalsIgnoreCase("userId")) {
                                                  curRating.bookName = xpp.getText().trim();                            
                                          } else if (lastElement.equalsIgnoreCase("userName")) {
                                                  curRating.authorName = xpp.getText();                                                 
                                          } else if (lastElement.equalsIgnoreCase("userIcon")) {
                                        	  curRating.coverName = xpp.getText();                                     
                                          } else if (lastElement.equalsIgnoreCase("score")) {
                                                  String strScore= xpp.getText();
                                                  // score, rspGood and rspBad are parsed without
                                                  // trimming. Text that is not a plain integer throws
                                                  // and ends parsing, dropping the record in progress
                                                  // and keeping those already added.
                                                  curRating.status = Integer.parseInt(strScore);                            
                                          } else if (lastElement.equalsIgnoreCase("rspGood")) {
                                                  String strVote = xpp.getText();
                                                  curRating.size = Integer.parseInt(strVote);
                                          } else if (lastElement.equalsIgnoreCase("rspBad")) {
                                                  String strVote = xpp.getText();
                                                  curRating.price = Integer.parseInt(strVote);
                                          } else if (lastElement.equalsIgnoreCase("content")) {
                                                  String content = xpp.getText();
                                                  curRating.desc = content;   
                                          } else if (lastElement.equalsIgnoreCase("time")) {
                                        	    curRating.updatedTime = xpp.getText();  
                                          } else if (lastElement.equalsIgnoreCase("hasMore")) {
                                                  String hasMore = xpp.getText();
                                                  boolean more = (hasMore.compareTo("true") == 0);
                                          } else {
                                                  if(xpp.getText().length() > 1)
                                                          logger.trace("unknown arrtrib: "+lastElement+", text:"+ xpp.getText());
                                              }
                                      }else if(eventType == XmlPullParser.END_TAG) {
                                              bFoundElement = false;
                                      }
                                  eventType = xpp.next();
                              }
                          // The final rating has no later rating text to add it, so it is added
                          // here under the same bookId rule.
                          if(curRating != null && curRating.bookId != null) {
                        	  ratingsList.add(curRating);
                             }
                      }catch(Exception e) {                
                          e.printStackTrace();
                      }
                  return ratingsList;
              }   
    
     /**
      * Reads event elements into EventInfo records, keeping eventId, eventName, bookId (trimmed),
      * bookName, content and time. A record is kept only when eventId is non-null, and one starts
      * on the text after each event start tag, as in parseUsers.
      */
     public static ArrayList parseEvents(byte[] data, String tag) {
    	 ArrayList eventsList = new ArrayList();
    	 EventInfo curEvent = null;
          try {
                  String lastElement = "";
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
                                  bFoundElement = true;
                          }else if(eventType == XmlPullParser.TEXT) {
                                  if(lastElement == null || xpp.getText() == null) {
                                          eventType = xpp.next();
                                          continue;
                                  }
                                  if(bFoundElement == false ) {
                                        eventType = xpp.next();
                                        continue;
                                     }
                                  if (lastElement.equalsIgnoreCase("event")) {
                                          if(curEvent != null && curEvent.eventId != null) {
                                        	  eventsList.add(curEvent);
                                              }
                                          curEvent = new EventInfo();
                                  } else if (lastElement.equalsIgnoreCase("userId")) {
                                          String userId = xpp.getText().trim();
                                  } else if (lastElement.equalsIgnoreCase("userName")) {
                                          String userName = xpp.getText();                            
                                  } else if (lastElement.equalsIgnoreCase("eventId")) {
                                	      curEvent.eventId= xpp.getText();                                                 
                                  } else if (lastElement.equalsIgnoreCase("eventName")) {
                                	      curEvent.eventName = xpp.getText();                                     
                                  } else if (lastElement.equalsIgnoreCase("eventType")) {
                                	  String strType= xpp.getText();                          
                                  } else if (lastElement.equalsIgnoreCase("bookId")) {
                                          curEvent.bookId = xpp.getText().trim();
                                  } else if (lastElement.equalsIgnoreCase("bookName")) {
                                          curEvent.bookName = xpp.getText();                            
                                  } else if (lastElement.equalsIgnoreCase("rating")) {
                                          String strScore = xpp.getText();
                                          // parseInt runs on rating, rspGood and rspBad, so
                                          // non-numeric text in any of them ends parsing with only
                                          // the records added so far.
                                          int rating = Integer.parseInt(strScore);            
                                  } else if (lastElement.equalsIgnoreCase("rspGood")) {
                                          String strVote = xpp.getText();
                                          int rspGood = Integer.parseInt(strVote);
                                  } else if (lastElement.equalsIgnoreCase("rspBad")) {
                                          String strVote= xpp.getText();
                                          int rspBad = Integer.parseInt(strVote);                            
                                	} else if (lastElement.equalsIgnoreCase("initEventId")) {
                                        	      String strScore = xpp.getText();  
                                    } else if (lastElement.equalsIgnoreCase("content")) {
                                          String content = xpp.getText();
                                          curEvent.content = content;  
                                  } else if (lastElement.equalsIgnoreCase("hasMore")) {
                                          String hasMore = xpp.getText();
                                          boolean more = (hasMore.compareTo("true") == 0);
                                  } else if (lastElement.equalsIgnoreCase("time")) {
                                      String strTime = xpp.getText();
                                      curEvent.time = strTime;   
                          } else {
                                          if(xpp.getText().length() > 1)
                                                  logger.trace("unknown arrtrib: "+lastElement+", text:"+ xpp.getText());
                                      }
                              }else if(eventType == XmlPullParser.END_TAG) {
                                      bFoundElement = false;
                              }
                          eventType = xpp.next();
                      }
                  // Adds the last event, which has no following event text to add it, under the
                  // same non-null eventId rule.
                  if(curEvent != null && curEvent.eventId != null) {
                	  eventsList.add(curEvent);
                     }
              }catch(Exception e) {                
                  // Errors are printed and not rethrown, so a malformed document gives a shorter
                  // list rather than an exception.
                  e.printStackTrace();
              }
          return eventsList;
      }    
}
