/*
 * Holds decoded book-cover bitmaps keyed by cover name, as a singleton. On construction it reads
 * every book from BookDataStore and loads each cover from the BlockCache at UrlBuilder.getOlpPath;
 * covers that fail to load are recorded as BookLogoEntry items for callers to fetch.
 * addLocalBookLogo adds covers later. releaseLogos recycles all bitmaps and drops the singleton,
 * so the next getInstance rebuilds it.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class BookLogoCache {

    private static BookLogoCache instance = null;
    private static final Logger2 logger = LoggerFactory2.getLogger();
   
    private Map logoCache = null;
    private ArrayList missingLogos = null;
    private Bitmap defaultLogo = null;

    /**
     * Set by every getInstance call before construction, because the constructor reads resources
     * and the data store through it.
     */
    private static Context context = null;
   
    private BookLogoCache() {
        initCache();
        defaultLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_default_logo);
    }
   
    public static BookLogoCache getInstance(Context context) {
        BookLogoCache.context = context;
        if (instance == null) {
            instance = new BookLogoCache();
        }
        return instance;
    }
   
    /**
     * A null cover name counts as present. The cache is opened with a time 100 days before now (24
     * * 60 * 1000 * 60 * 100 ms).
     */
    public static boolean hasLogoFile(String coverName) {
        if (coverName == null) {
            return true;
        }
        String cachePath = UrlBuilder.getOlpPath();
        BlockCache cache = new BlockCache();
        cache.open(cachePath, true, System.currentTimeMillis() - 24L * 60 * 1000 * 60 * 100);
        return cache.contains(coverName);
    }
   
    public static Bitmap loadLogoBitmap(String coverName) {
        if (coverName == null) {
            return null;
        }
        String cachePath = UrlBuilder.getOlpPath();
        BlockCache cache = new BlockCache();
        cache.open(cachePath, true, System.currentTimeMillis() - 24L * 60 * 1000 * 60 * 100);
        Bitmap mBitmap = null;   
        // A null from get3 leaves the result null, and bytes that BitmapFactory cannot decode also
        // give null.
        byte [] mContent = cache.get3(coverName);
        if(mContent != null){   
            mBitmap = BitmapFactory.decodeByteArray(mContent, 0,mContent.length);   
        }
        return mBitmap;
    }
   
    /**
     * Books with no cover name are only logged and appear in neither the cache nor missingLogos.
     */
    private void initCache() {
        ArrayList bookItemList = BookDataStore.queryAllBookItems(context.getContentResolver());
        this.logoCache = new HashMap();
        this.missingLogos = new ArrayList();
        if (bookItemList != null && bookItemList.size() > 0) {
            logger.debug("initialLocalBookLogoCache, book size:" + bookItemList.size());
            Iterator iterator = bookItemList.iterator();
            while (iterator.hasNext()) {
                Book item = (Book)iterator.next();
                if (item.bookCover != null) {
                    Bitmap logoBitmap = loadLogoBitmap(item.bookCover);
                    if (logoBitmap != null) {
                        this.logoCache.put(item.bookCover, logoBitmap);
                    } else {
                        BookLogoEntry entry = new BookLogoEntry(item.bookId, item.bookCover);
                        this.missingLogos.add(entry);
                    }
                } else {
                    logger.trace("book:" + item.bookId + "," + item.bookName + ",cover name is null");
                }
            }
        } else {
            logger.notice("initialLocalBookLogoCache, book size: 0");
        }
    }

    /**
     * An invalid book gets defaultLogo, but a valid book whose cover is not cached gets null, so
     * callers must handle null.
     */
    public final Bitmap getBookLogo(Book bookItem) {
        Bitmap logo = null;
        if (bookItem == null || bookItem.bookId == null || bookItem.bookName == null) {
            Log.e("BookLogoCache", "[getBookLogo] invalid param, bookId: " + bookItem);
            logo = defaultLogo;
        } else {
            if (this.logoCache != null && bookItem.bookCover != null) {
                if (this.logoCache.containsKey(bookItem.bookCover)) {
                    logo = (Bitmap)this.logoCache.get(bookItem.bookCover);
                }
            }
        }
        return logo;
    }
   
    public final ArrayList getMissingLogos() {
        return this.missingLogos;
    }
   
    /**
     * Recycles each cached bitmap before dropping the references, so pixel memory is freed at
     * once; clearing the keySet also empties the map. The instance must not be reused afterwards,
     * because addLocalBookLogo reads the nulled map.
     */
    public final void releaseLogos() {
        if (this.logoCache != null) {
            Set set = this.logoCache.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                String coverName = (String)iterator.next();
                Bitmap logo = (Bitmap)this.logoCache.get(coverName);
                if (logo != null && !logo.isRecycled()) {
                    logo.recycle();
                }   
            }
            set.clear();
            this.logoCache.clear();
            this.logoCache = null;
        }
        if (missingLogos != null && missingLogos.size() > 0) {
            missingLogos.clear();
            missingLogos = null;
        }
        if (defaultLogo != null && !defaultLogo.isRecycled()) {
            defaultLogo.recycle();
            defaultLogo = null;
        }
        instance = null;
    }
   
    /**
     * Does nothing for a cover name that is already cached. A cover that fails to load is logged
     * and is not added to missingLogos.
     */
    public final void addLocalBookLogo(String coverName) {
        if (this.logoCache.containsKey(coverName)) {
            logger.trace("addLocalBookLogo " + coverName + " is already in map");
        } else {
            Bitmap logoBitmap = loadLogoBitmap(coverName);
            if (logoBitmap != null) {
                int oldSize = this.logoCache.size();
                this.logoCache.put(coverName, logoBitmap);
                logger.debug("addLocalBookLogo with " + coverName + ", size from:" + oldSize + ",to:" + this.logoCache.size());
            } else {
                logger.fatal("addLocalBookLogo with null for:" + coverName);
            }
        }
    }
}
