/*
 * Maps layout resource names to integer IDs. The values run without gaps from 0x7f030000 (about)
 * to 0x7f030039 (welcome) and rise in the same order as the alphabetical declarations, so an
 * entry's ID is 0x7f030000 plus its position; main, the 29th entry, is 0x7f03001c.
 */
package com.braranor.read;

public final class R$layout {
    public static final int about=0x7f030000;
    public static final int activity_guomob_text=0x7f030001;
    public static final int alert_dialog=0x7f030002;
    public static final int author_book_list=0x7f030003;
    /**
     * book_cover here is 0x7f030004, distinct from the drawable book_cover (0x7f020000) and the
     * view ID book_cover (0x7f05007b).
     */
    public static final int book_cover=0x7f030004;
    public static final int book_detail=0x7f030005;
    public static final int book_rating_detail=0x7f030006;
    public static final int book_rating_item=0x7f030007;
    public static final int book_reader=0x7f030008;
    public static final int book_src_item=0x7f030009;
    public static final int book_user_detail=0x7f03000a;
    public static final int book_user_nav_bar=0x7f03000b;
    public static final int btn_load_more=0x7f03000c;
    public static final int category_item=0x7f03000d;
    public static final int category_list=0x7f03000e;
    public static final int chapter_item=0x7f03000f;
    public static final int chapter_list=0x7f030010;
    public static final int delete_book_item=0x7f030011;
    public static final int import_book_item=0x7f030012;
    public static final int import_book_list=0x7f030013;
    public static final int import_book_name=0x7f030014;
    public static final int invite_code=0x7f030015;
    /**
     * Name order puts item layouts next to their lists: list_dialog and list_dialog_item,
     * my_contact_item and my_contact_list, my_money and my_money_item.
     */
    public static final int list_dialog=0x7f030016;
    public static final int list_dialog_item=0x7f030017;
    public static final int local_book_item=0x7f030018;
    public static final int local_search_result=0x7f030019;
    public static final int local_search_result_item=0x7f03001a;
    public static final int login=0x7f03001b;
    public static final int main=0x7f03001c;
    public static final int mp_item=0x7f03001d;
    public static final int mp_list=0x7f03001e;
    /**
     * The contact list adapter inflates the layout named my_consume (0x7f03001f) for each new row;
     * my_consume_item follows at 0x7f030020.
     */
    public static final int my_consume=0x7f03001f;
    public static final int my_consume_item=0x7f030020;
    public static final int my_contact_item=0x7f030021;
    public static final int my_contact_list=0x7f030022;
    public static final int my_money=0x7f030023;
    public static final int my_money_item=0x7f030024;
    public static final int my_rating=0x7f030025;
    public static final int navigation_bar=0x7f030026;
    public static final int navigation_view_frame=0x7f030027;
    public static final int notification_view=0x7f030028;
    public static final int ntf_dl_apk=0x7f030029;
    public static final int online_book_item=0x7f03002a;
    public static final int register=0x7f03002b;
    public static final int search_bar_item=0x7f03002c;
    public static final int search_contact=0x7f03002d;
    public static final int setting_themes=0x7f03002e;
    public static final int setting_title=0x7f03002f;
    public static final int share_bar=0x7f030030;
    public static final int title_with_right_btn=0x7f030031;
    /**
     * user_base also names a view ID in R$id (0x7f0500e7); the two values are unrelated constants.
     */
    public static final int user_base=0x7f030032;
    public static final int user_detail=0x7f030033;
    public static final int user_event_item=0x7f030034;
    public static final int user_item=0x7f030035;
    public static final int user_nav_bar=0x7f030036;
    public static final int view_title=0x7f030037;
    public static final int webkit_reader=0x7f030038;
    public static final int welcome=0x7f030039;
}
