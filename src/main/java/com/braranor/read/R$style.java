/*
 * Holds IDs for four styles, 0x7f080000 to 0x7f080003, rising in declaration order.
 */
package com.braranor.read;

public final class R$style {
    public static final int Newui_DownloadPg_Horizontal=0x7f080000;
    public static final int Theme=0x7f080001;
    public static final int UmeDialog1=0x7f080002;
    public static final int UmeDialog2=0x7f080003;
}
