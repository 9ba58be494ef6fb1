/*
 * Loads the reader's display preferences from the private "booksetting" SharedPreferences into
 * fields, clamping text size and line spacing, then lets the stored theme override the text
 * colours. The constructor ends by calling applyTheme, which writes almost every field back with a
 * synchronous commit, so each construction also saves the clamped and themed values. Separate
 * setters save the lock-screen and page-simulation flags one key at a time. The static saveScreen
 * writes only the screen key and does not touch any instance.
 */
package com.braranor.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public final class BookSettings 
{

	
	public Logger2 log = LoggerFactory2.getLogger();
	public Context context = null;
	private boolean slidePageTurn;
	public int screen;
	public int textSize;
	public int brightness;
	public int nonNightBrightness;
	public  boolean nightMode = false;
	public boolean lockScreen = true;
	public boolean pageSimulate = true;
	public boolean closeTutorial;
	private int specialEffect;
	public int themeId;
	public int textColor;
	public int textBackgroundColor;
	private String customBgImage;
	private int customBgColor;
	private int customTextColor;
	private int customImageTextColor;
	private float shadowRadius;
	private float shadowDy;
	private float shadowDx;
	private int textShadowColor;
	/**
	 * Package-visible so PageLayout can clamp and read it. The value is stored as a float, but
	 * loading keeps only whole numbers.
	 */
	float lineSpacingAdd;
	private int paddingBottom;
	/**
	 * Package-visible for PageLayout, which clamps its own settings object to 13..20 on the left
	 * and 8..20 on the right.
	 */
	int paddingLeft;
	int paddingRight;
	private int paddingTop;
	public BookSettings(Context context)
	{
		this.context = context;
		
		// With a null context nothing is read, so every field keeps its Java default or
		// initializer (lockScreen true, textSize 0). applyTheme is skipped too, which matters
		// because it dereferences context.
		if(this.context!=null)
		{
		 SharedPreferences sp = this.context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
		screen = sp.getInt("com.braranor.read.screen", 0);
		int screenMin = AppUtils.getScreenMinSize(this.context);
		// The default text size scales with the smaller screen side: 1024 or more gives 56,
		// 800..1023 gives 46, 640..799 gives 36, and anything smaller gives 26. A 720 px side
		// therefore defaults to 36.
		int defpx = screenMin >= 1024 ? 56 : (screenMin >= 800 ? 46 : (screenMin >= 640 ? 36 : 26));
		// clamp takes upper before lower, so stored sizes are held to 15..89; a saved 100 becomes
		// 89.
		textSize = clamp(sp.getInt("com.braranor.read.textsize", defpx), 89, 15);
		specialEffect = sp.getInt("com.braranor.read.specialeffect", 0);
		closeTutorial = sp.getBoolean("com.braranor.read.closetutorial", true);
		slidePageTurn = sp.getBoolean("com.braranor.read.slidepageturn", true);
		// Padding is always reset to zero rather than loaded, so the padding keys that applyTheme
		// stores are never read back.
		paddingLeft = 0;
		paddingRight = 0;
		paddingBottom = 0;
		paddingTop = 0;
		textShadowColor = sp.getInt("com.braranor.read.text.shadowcolor", Color.BLACK);
		shadowDx = sp.getFloat("com.braranor.read.shadowdx", 0);
		shadowDy = sp.getFloat("com.braranor.read.shadowdy", 0);
		shadowRadius = sp.getFloat("com.braranor.read.shadowradius", 0f);
		// The stored float is truncated to int before clamping to 3..8, so 6.7 loads as 6.0 and 12
		// loads as 8.0.
		lineSpacingAdd = (float)clamp((int)sp.getFloat("com.braranor.read.text.line.spacing.add", 6.0f), 8, 3);
	    customBgColor = sp.getInt("com.braranor.read.customcolor.bgcolor", Color.WHITE);
	    customTextColor = sp.getInt("com.braranor.read.customcolor.textcolor", Color.BLACK);
	    customImageTextColor = sp.getInt("com.braranor.read.customimage.textcolor", Color.BLACK);
	    customBgImage = sp.getString("com.braranor.read.customimage.bgimage", null);
	    
		brightness = sp.getInt("com.braranor.read.brightness", 40);
		nonNightBrightness = sp.getInt("com.braranor.read.nonnightbrightness", 40);
		// This is only a starting value: applyTheme replaces textColor for every theme id, and
		// replaces textBackgroundColor for ids 0 and 1.
		textColor = sp.getInt("com.braranor.read.textcolor", Color.WHITE);
		textBackgroundColor = sp.getInt("com.braranor.read.text.background.color", Color.WHITE);
		themeId = sp.getInt("com.braranor.read.themeid", 0);
		nightMode = sp.getBoolean("com.braranor.read.nightmodel", false);
		lockScreen = sp.getBoolean("com.braranor.read.lockscreen", false);
		pageSimulate = sp.getBoolean("com.braranor.read.pagesimulate", true);

		// Must stay last, because it saves every field and each one has to be loaded before that
		// happens.
		applyTheme(themeId);
		}
	}
	
	/**
	 * Writes only the screen key. A BookSettings built earlier still holds the old screen value
	 * and writes it back the next time its applyTheme runs.
	 */
	public static void saveScreen(Context context, int screen) {
	     SharedPreferences sp = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
	     SharedPreferences.Editor ed = sp.edit();
	     ed.putInt("com.braranor.read.screen", screen);
	     ed.commit();
	 }
	
	/**
	 * Clamps again to 15..89 and stores the result, because textSize is public and may have been
	 * set outside that range after construction.
	 */
	public final int getTextSize() {
		int size = this.textSize;
	    if ( size > 89) {
	            size =  89;
	        }
	     else if (size < 15) {
	              size= 15;
	        }
	    this.textSize = size;
	        return size;
	    }
	
	/**
	 * Returns upper when n is above it, lower when n is below it, and n otherwise; clamp(2, 8, 3)
	 * gives 3.
	 */
	private static int clamp(int n, int upper, int lower) {
	    return n > upper? upper: (n < lower? lower: n);
	}
	/**
	 * Ids 0 and 1 set both text and background colours. Ids 2 to 6 and any other value set only
	 * textColor, leaving the background as loaded. This method needs a non-null context.
	 */
	public void applyTheme(int themeId)
	{
		switch (themeId) {
        case 0:
        	textColor = Color.BLACK;
        	textBackgroundColor = Color.WHITE;
            break;
        case 1:
        	textColor = Color.WHITE;;
        	textBackgroundColor = Color.BLACK;
            break;
        case 2:
        	textColor = Color.BLACK;
            break;
        case 3:
        	textColor = Color.BLACK;
            break;
        case 4:
        	textColor = Color.BLACK;
            break;
        case 5:
        	textColor = Color.BLACK;;
            break;
        case 6:
        	textColor = 0xfff9d8a6;;
            break;
       default:
       	textColor = Color.BLACK;;
           break;
		}
	   // themeId here is the parameter, so the stored id is the one passed in, while the themeId
	   // field keeps its earlier value. Padding top and bottom are always written as 0.
	   SharedPreferences sp = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
       SharedPreferences.Editor ed = sp.edit();
   
       ed.putInt("com.braranor.read.specialeffect", specialEffect);
       ed.putInt("com.braranor.read.screen", screen);
       ed.putInt("com.braranor.read.textsize", textSize);
       ed.putInt("com.braranor.read.brightness", brightness);
       ed.putInt("com.braranor.read.nonnightbrightness", nonNightBrightness);
       ed.putBoolean("com.braranor.read.closetutorial", closeTutorial);
       ed.putInt("com.braranor.read.themeid",themeId );
       ed.putBoolean("com.braranor.read.slidepageturn", slidePageTurn);
       ed.putInt("com.braranor.read.padding.left", paddingLeft);
       ed.putInt("com.braranor.read.padding.right", paddingRight);
       ed.putInt("com.braranor.read.padding.bottom", 0);
       ed.putInt("com.braranor.read.padding.top", 0);
       ed.putInt("com.braranor.read.text.shadowcolor", textShadowColor);
       ed.putFloat("com.braranor.read.shadowdx", shadowDx);
       ed.putFloat("com.braranor.read.shadowdy", shadowDy);
       ed.putFloat("com.braranor.read.shadowradius", shadowRadius);
       ed.putFloat("com.braranor.read.text.line.spacing.add", lineSpacingAdd);
       ed.putInt("com.braranor.read.textcolor", textColor);
       ed.putInt("com.braranor.read.text.background.color", textBackgroundColor);
       ed.putInt("com.braranor.read.customcolor.bgcolor", customBgColor);
       ed.putInt("com.braranor.read.customcolor.textcolor", customTextColor);
       ed.putInt("com.braranor.read.customimage.textcolor", customImageTextColor);
       ed.putString("com.braranor.read.customimage.bgimage", customBgImage);
       ed.commit();
		
	}
	
    /**
     * Updates the field and its single key immediately; like applyTheme, it needs a non-null
     * context.
     */
    public final void setLockScreen(boolean locked) {
        this.lockScreen = locked;
        SharedPreferences sp = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("com.braranor.read.lockscreen", locked);
        ed.commit();
    }
    
    public final void setPageSimulate(boolean use) {
        this.pageSimulate = use;
        SharedPreferences sp = context.getSharedPreferences("booksetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("com.braranor.read.pagesimulate", use);
        ed.commit();
    }
}
