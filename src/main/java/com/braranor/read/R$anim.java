/*
 * Holds IDs for four animations, 0x7f040000 to 0x7f040003, rising in declaration order.
 */
package com.braranor.read;

public final class R$anim {
    public static final int anim_in=0x7f040000;
    public static final int anim_out=0x7f040001;
    public static final int fade_in=0x7f040002;
    public static final int fade_out=0x7f040003;
}
