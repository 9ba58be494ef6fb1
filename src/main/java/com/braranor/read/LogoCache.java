/*
 * Looks up logo images saved under the paths FunUrlBuilder builds and decodes them into Bitmaps.
 * The singleton holds no state and ignores its context; all methods are static, so they work
 * without getInstance.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class LogoCache {
    private static final Logger logger = LoggerFactory.getLogger();
    private static LogoCache instance;
    
    private LogoCache() {
        
    }
    
    public static LogoCache getInstance(Context context) {
        
        if (instance == null) {
            instance = new LogoCache();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }
    
    public static boolean fileExists(String logoPath) {
        if (logoPath == null) {
            return false;
        }
        return FileUtils.fileExists(logoPath);
    }
    
    /**
     * Null keys give false without touching the file system.
     */
    public static boolean isLogoCached(String url, String logoId) {
        String logoPath = null;
        
        if (url == null || logoId == null) {
            return false;
        }
        
        logoPath = FunUrlBuilder.getLogoFile(url, logoId);
        return FileUtils.fileExists(logoPath);
    }
    
    public static Bitmap loadLogo(String url, String logoId) {
        Bitmap logoBmp = null;
        
        if (url == null || logoId== null) {
            return null;
        }
        
        String logoPath = FunUrlBuilder.getLogoFile(url, logoId);
        
        // decodeFile returns null when the file is missing or cannot be decoded, so a null result
        // covers both cases.
        logoBmp = BitmapFactory.decodeFile(logoPath);
        return logoBmp;
        
    }
}
