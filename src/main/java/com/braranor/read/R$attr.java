/*
 * Holds IDs for fifteen custom attributes, 0x7f010000 through 0x7f01000e, declared by name rather
 * than by value. R$styleable splits them into three arrays: the six lowest for AdView, the next
 * five for Panel and the last four for SmoothButton.
 */
package com.braranor.read;

public final class R$attr {
    /**
     * animationDuration (0x7f010006) is element 0 of the Panel array in R$styleable, which is why
     * Panel_animationDuration is 0.
     */
    public static final int animationDuration=0x7f010006;
    public static final int backgroundColor=0x7f010001;
    public static final int closedHandle=0x7f01000a;
    public static final int isGoneWithoutAd=0x7f010005;
    public static final int keywords=0x7f010003;
    public static final int linearFlying=0x7f010008;
    public static final int openedHandle=0x7f010009;
    public static final int position=0x7f010007;
    public static final int refreshInterval=0x7f010004;
    public static final int testing=0x7f010000;
    public static final int textColor=0x7f010002;
    public static final int transitionDrawable=0x7f01000b;
    public static final int transitionDrawableLength=0x7f01000c;
    public static final int transitionTextColorUp=0x7f01000d;
    public static final int transitionTextColorDown=0x7f01000e;
}
