/*
 * Keeps a process-wide cache of book items keyed by their funId and of reading progress keyed by
 * id, both in memory only, and tracks up/down votes and favourites that survive restarts through
 * SharedPreferences. Each vote or favourite set has two mirrors: a map for lookups and the raw
 * colon-terminated string that is written back whole on every change. The constructor loads both
 * sets from preferences, so getInstance must be called with a usable Context before any other
 * method. releaseMemory nulls every map and the singleton; the vote and favourite adders reload
 * from preferences when they find their map null, and hasUpDown, isFav and isUpDownPositive answer
 * false while their map is null.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that holds online book items and reading progress in memory only. Up/down votes and
 * favourite ids persist in the "serial_prefs" SharedPreferences as colon-terminated lists such as
 * "12=1:34=0:" and "12:34:".
 */
public final class BookItemManager {
    private final static Logger logger = LoggerFactory.getLogger();
    /**
     * Created lazily by getInstance and cleared by releaseMemory, after which the next getInstance
     * builds a fresh manager that re-reads preferences.
     */
    private static BookItemManager instance = null;
    /**
     * Replaced on every getInstance call, even when the instance already exists, so preference
     * reads and writes use the context most recently passed in.
     */
    private static Context appContext;

    private Map onlineBookMap;
    private Map progressMap;
    
    /**
     * Raw persisted vote string kept alongside upDownMap; addUpDown appends to it rather than
     * rebuilding it, so the two must stay in step.
     */
    private String upDownStr = null;
    /**
     * Raw persisted favourite string; addFav appends to it and removeFav rebuilds it from favMap's
     * keys.
     */
    private String favStr = null;
    /**
     * Book id to Integer vote, 1 for up and 0 for down.
     */
    private Map upDownMap;
    /**
     * Favourite ids as keys; the value is always 1 and only the presence of a key matters.
     */
    private Map favMap;
    
    
    /**
     * Private so that getInstance is the only way in; the loaders rely on appContext having been
     * set by that call before they read preferences.
     */
    private BookItemManager() {
        onlineBookMap = new HashMap();
        progressMap = new HashMap();
        loadUpDownList();
        loadFavList();
    }
    
    public final static BookItemManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            logger.infoIfEnabled("new BookItemMng instance");
            instance = new BookItemManager();
        }
        return instance;
    }
    
    /**
     * "12=1:34=0:" splits to ["12=1","34=0"] because split drops trailing empty strings. Each
     * entry keeps its vote, 1 for up and 0 for down.
     */
    @SuppressWarnings("unchecked")
    private void loadUpDownList() {
        upDownMap = new HashMap();
        SharedPreferences prefs = appContext.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        upDownStr = prefs.getString("fun_updown_list", null);
        if (upDownStr != null) {
            logger.debug("upDownStr:" + upDownStr);
            String[] upDownList = upDownStr.split(":");
            int itemCnt = upDownList.length;
            logger.debug("parseFunUpDownData, itemCnt:" + itemCnt);
            if (itemCnt <= 0) {
                logger.errorIfEnabled("Fail to parse upDownStr:" + upDownStr);
                return;
            }
            for (String entry : upDownList) {
                String[] idAndVote = entry.split("=");
                // An entry without '=' such as "12" is stored as an up vote; a non-numeric vote
                // after '=' throws NumberFormatException out of the loader.
                upDownMap.put(idAndVote[0], idAndVote.length > 1 ? Integer.valueOf(idAndVote[1]) : 1);
            }
        }
    }

    /**
     * Parses "12:34:" into keys 12 and 34, each mapped to 1. Calling it again replaces both favMap
     * and favStr with what preferences hold now.
     */
    @SuppressWarnings("unchecked")
    private void loadFavList() {
        favMap = new HashMap();
        SharedPreferences prefs = appContext.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        favStr = prefs.getString("fun_fav_list", null);
        if (favStr != null) {
            logger.debug("favStr:" + favStr);
            String[] favList = favStr.split(":");
            int itemCnt = favList.length;
            logger.debug("parseFunFavData, itemCnt:" + itemCnt);
            if (itemCnt <= 0) {
                logger.errorIfEnabled("Fail to parse favStr:" + favStr);
                return;
            }
            for (String id : favList) {
                favMap.put(id, 1);
            }
        }
    }

    public final BookItem getOnlineBook(String bookId) {

        if (bookId == null) {
            logger.errorIfEnabled("BookItemMng get invalid param, bookId: " + bookId);
            return null;
        }
        if (onlineBookMap == null) {
            logger.errorIfEnabled("onlineBookMap is null");
        }
        
        // Returns null for an id that was never added through addOnlineBook.
        return (BookItem) onlineBookMap.get(bookId);
    }
    
    /**
     * Also clears the singleton, so later getInstance calls build a new manager while this object
     * keeps its nulled maps.
     */
    public final void releaseMemory() {
        logger.debug("releaseMemory");
        if (onlineBookMap != null) {
            onlineBookMap.clear();
            onlineBookMap = null;
        }
        if (progressMap != null) {
            progressMap.clear();
            progressMap = null;
        }
        if (upDownMap != null) {
            upDownMap.clear();
            upDownMap = null;
        }
        if (favMap != null) {
            favMap.clear();
            favMap = null;
        }
        instance = null;
    }

    public final void setProgress(String id, int pro) {
        // Overwrites any earlier progress for the same id; values are not range-checked.
        progressMap.put(id, pro);
    }
    
    public final boolean addOnlineBook(BookItem bookItem) {

        // Items are keyed by funId, so adding a second item with the same funId replaces the
        // first.
        if ((bookItem != null && bookItem.funId != null )) {
            onlineBookMap.put(bookItem.funId, bookItem);
            return true;
        } else {
            logger.errorIfEnabled("[addOnlineFunItem] invalid param, FunItem: " + bookItem);
            return false;
        }
    }
    
    public final boolean addUpDown(String id, boolean isLike) {
        logger.debug("addFunUpDown:" + id);
        
        // After releaseMemory this re-reads both the map and upDownStr from preferences, so the
        // append below continues the stored string.
        if (upDownMap == null) {
            loadUpDownList();
        }
        // An existing vote is never changed: a second call for the same id, up or down, returns
        // true without writing.
        if (upDownMap.containsKey(id)) {
            logger.errorIfEnabled("addFunUpDown:" + id + ",exist");
            return true;
        }
        
        if (isLike) {
            upDownMap.put(id, 1);
        } else {
            upDownMap.put(id, 0);
        }
        
        // Example: with "12=1:" stored, addUpDown("34", false) makes "12=1:34=0:", which
        // loadUpDownList later splits back into both entries.
        if (upDownStr != null) {
            upDownStr += id + "=" + upDownMap.get(id) + ":";
        } else {
            upDownStr = id + "=" + upDownMap.get(id) + ":"; 
        }
        SharedPreferences prefs = appContext.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fun_updown_list", upDownStr);
        // commit writes synchronously and its boolean result is ignored, so the method reports
        // true even if the write fails.
        editor.commit();       
        
        logger.infoIfEnabled("upDownStr:" + upDownStr);
        return true; 
    }
    
    public final boolean hasUpDown(String id) {
        return upDownMap != null && upDownMap.containsKey(id) ;
    }
    
    public final Integer getProgress(String id) {
        
        return (Integer) progressMap.get(id);
    }
    
    public final boolean isUpDownPositive(String id) {
        // Compares the stored vote with zero, so 1 gives true and 0 gives false.
        return upDownMap != null ? (Integer) upDownMap.get(id) > 0 : false;
    }
    
    public final boolean addFav(String id) {
        logger.debug("addFunFav:" + id);
        
        if (favMap == null) {
            loadFavList();
        }
        if (favMap.containsKey(id)) {
            logger.errorIfEnabled("addFunFav:" + id + ",exist");
            return true;
        }
        
        favMap.put(id, 1);
        if (favStr != null) {
            // Appends "id:" so the string keeps the trailing-colon form that loadFavList splits.
            favStr += id + ":";
        } else {
            favStr = id + ":"; 
        }
        SharedPreferences prefs = appContext.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fun_fav_list", favStr);
        editor.commit();       
        
        logger.infoIfEnabled("favStr:" + favStr);
        return true; 
    }
    
    public final boolean removeFav(String id) {
        logger.debug("rmFunFav:" + id);
        
        if (favMap == null) {
            loadFavList();
        }
        if (!favMap.containsKey(id)) {
            logger.errorIfEnabled("rmFunFav:" + id + ",in-exist");
        } else {
            // The string is then rebuilt from the remaining keys, so the stored order follows
            // HashMap iteration rather than the order in which ids were added.
            favMap.remove(id);
            // build new favStr
            String newFavStr = null;
            Set<String> idSet = favMap.keySet();
            Iterator<String> it = idSet.iterator();
            String idStr;
            while (it.hasNext()) {
                idStr = it.next();
                if (newFavStr == null) {
                    newFavStr = idStr + ":";
                } else {
                    newFavStr += idStr + ":";
                }
            }
            logger.debug("favStr:" + favStr + ",newFavStr:" + newFavStr);
            favStr = newFavStr;
            
            SharedPreferences prefs = appContext.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // When the last favourite is removed newFavStr is null, and putting null removes the
            // key, so the next load finds no list and starts empty.
            editor.putString("fun_fav_list", newFavStr);
            editor.commit();         
            logger.infoIfEnabled("favStr:" + favStr);
        }
        // Returns true whether or not the id was present.
        return true;
    }
    
    public final boolean isFav(String id) {
        return favMap != null && favMap.containsKey(id) ;
    }
}
