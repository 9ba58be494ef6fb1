/*
 * Groups the R$attr IDs into three arrays, each with index constants giving an attribute's place
 * in its array, for use with obtainStyledAttributes and the TypedArray it returns. Every index
 * matches its array: AdView_backgroundColor is 1, and element 1 of the AdView array is 0x7f010001,
 * the ID of backgroundColor.
 */
package com.braranor.read;

public final class R$styleable {
    public static final int[] com_admob_android_ads_AdView={
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
    public static final int com_admob_android_ads_AdView_backgroundColor=1;
    public static final int com_admob_android_ads_AdView_textColor=2;
    public static final int com_admob_android_ads_AdView_keywords=3;
    public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
    public static final int com_admob_android_ads_AdView_testing=0;
    public static final int com_admob_android_ads_AdView_refreshInterval=4;
    /**
     * Panel lists animationDuration, position, linearFlying, openedHandle and closedHandle in
     * value order, which the indexes 0 to 4 below follow; changing either side alone makes lookups
     * read the wrong attribute.
     */
    public static final int[] Panel={
        0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
    public static final int Panel_openedHandle=3;
    public static final int Panel_animationDuration=0;
    public static final int Panel_position=1;
    public static final int Panel_linearFlying=2;
    public static final int Panel_closedHandle=4;
    /**
     * SmoothButton covers the last four attributes, 0x7f01000b to 0x7f01000e, indexed 0 to 3.
     */
    public static final int[] SmoothButton={
        0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e };
    public static final int SmoothButton_transitionDrawableLength=1;
    public static final int SmoothButton_transitionTextColorDown=3;
    public static final int SmoothButton_transitionDrawable=0;
    public static final int SmoothButton_transitionTextColorUp=2;
}
