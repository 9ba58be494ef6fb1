/*
 * Maps drawable resource names to integer IDs. The values run without gaps from 0x7f020000 to
 * 0x7f02004c and rise in the same order as the alphabetical declarations, so an entry's ID is
 * 0x7f020000 plus its position; loading, the 32nd entry, is 0x7f02001f.
 */
package com.braranor.read;

public final class R$drawable {
    /**
     * book_cover also names a layout (0x7f030004) and a view ID (0x7f05007b); each resource class
     * is its own namespace, so the three constants differ.
     */
    public static final int book_cover=0x7f020000;
    public static final int btn_cancel=0x7f020001;
    public static final int btn_choose_selector=0x7f020002;
    public static final int btn_confirm=0x7f020003;
    public static final int btn_continue_dl=0x7f020004;
    public static final int btn_del_book=0x7f020005;
    public static final int btn_dl_pause=0x7f020006;
    /**
     * btn_dl_serial and btn_dl_total each come as three drawables, plain, _on and _sel, at
     * 0x7f020007 to 0x7f020009 and 0x7f02000a to 0x7f02000c.
     */
    public static final int btn_dl_serial=0x7f020007;
    public static final int btn_dl_serial_on=0x7f020008;
    public static final int btn_dl_serial_sel=0x7f020009;
    public static final int btn_dl_total=0x7f02000a;
    public static final int btn_dl_total_on=0x7f02000b;
    public static final int btn_dl_total_sel=0x7f02000c;
    public static final int btn_search=0x7f02000d;
    public static final int btn_search_bg=0x7f02000e;
    public static final int btn_search_bg_nf=0x7f02000f;
    public static final int chapter_list_item_selector=0x7f020010;
    /**
     * The five color_ drawables sit at 0x7f020011 to 0x7f020015; this set differs from the seven
     * color_ strings in R$string.
     */
    public static final int color_bamboo=0x7f020011;
    public static final int color_blue_sea=0x7f020012;
    public static final int color_dark=0x7f020013;
    public static final int color_grey=0x7f020014;
    public static final int color_pink=0x7f020015;
    public static final int cur_chapter=0x7f020016;
    public static final int dir_icon=0x7f020017;
    public static final int download_pg=0x7f020018;
    public static final int download_pg2=0x7f020019;
    public static final int download_progress=0x7f02001a;
    public static final int file_icon=0x7f02001b;
    public static final int list_item_bk=0x7f02001c;
    public static final int list_item_bk_on=0x7f02001d;
    public static final int list_item_bk_selector=0x7f02001e;
    public static final int loading=0x7f02001f;
    public static final int logo=0x7f020020;
    /**
     * The twelve menu_ drawables run from 0x7f020021 (menu_bright) to 0x7f02002c (menu_unlock).
     */
    public static final int menu_bright=0x7f020021;
    public static final int menu_chapter=0x7f020022;
    public static final int menu_comments=0x7f020023;
    public static final int menu_fontsize=0x7f020024;
    public static final int menu_landscape=0x7f020025;
    public static final int menu_next=0x7f020026;
    public static final int menu_portrait=0x7f020027;
    public static final int menu_pre=0x7f020028;
    public static final int menu_rmad=0x7f020029;
    public static final int menu_src=0x7f02002a;
    public static final int menu_themes=0x7f02002b;
    public static final int menu_unlock=0x7f02002c;
    public static final int navigation_bar_bk=0x7f02002d;
    public static final int popup_bg=0x7f02002e;
    /**
     * Name order separates popup_btn (0x7f02002f) from popup_btn_onclick (0x7f020032), with the
     * two popup_btn_cfm entries between them.
     */
    public static final int popup_btn=0x7f02002f;
    public static final int popup_btn_cfm=0x7f020030;
    public static final int popup_btn_cfm_onclick=0x7f020031;
    public static final int popup_btn_onclick=0x7f020032;
    public static final int searchbar_bg_front=0x7f020033;
    public static final int seek_bg=0x7f020034;
    public static final int seek_bg_pg=0x7f020035;
    public static final int seek_thumb_btn=0x7f020036;
    public static final int select_btn_bk=0x7f020037;
    public static final int sep_line=0x7f020038;
    public static final int serial_tag=0x7f020039;
    public static final int setting_back=0x7f02003a;
    public static final int setting_item_bk=0x7f02003b;
    public static final int setting_seek_style=0x7f02003c;
    /**
     * The seven share_ drawables hold 0x7f02003d to 0x7f020043 in alphabetical order, unlike the
     * order of the share buttons in R$id.
     */
    public static final int share_copy=0x7f02003d;
    public static final int share_mail=0x7f02003e;
    public static final int share_msg=0x7f02003f;
    public static final int share_pengyouquan=0x7f020040;
    public static final int share_qq=0x7f020041;
    public static final int share_weibo=0x7f020042;
    public static final int share_weixin=0x7f020043;
    /**
     * The five tab_ drawables are consecutive at 0x7f020044 to 0x7f020048.
     */
    public static final int tab_book=0x7f020044;
    public static final int tab_event=0x7f020045;
    public static final int tab_fun=0x7f020046;
    public static final int tab_my_favorate=0x7f020047;
    public static final int tab_user=0x7f020048;
    public static final int title_bk=0x7f020049;
    public static final int title_btn_bk=0x7f02004a;
    public static final int user_icon=0x7f02004b;
    public static final int welcome=0x7f02004c;
}
