/*
 * Maps view identifiers to integer IDs under the 0x7f05 prefix. Declarations are sorted by name,
 * but the values follow another order: top, bottom, left and right hold 0x7f050000 to 0x7f050003,
 * and IDs sharing a prefix mostly hold consecutive values, so reading by value brings a group
 * together; register_view and its fields, for example, run from 0x7f0500bc to 0x7f0500c4. A name
 * may also appear in another resource class with a different value.
 */
package com.braranor.read;

public final class R$id {
    /**
     * about_title_container, about_title_tv and about_version_tv are consecutive at 0x7f050004 to
     * 0x7f050006, right after top, bottom, left and right.
     */
    public static final int about_title_container=0x7f050004;
    public static final int about_title_tv=0x7f050005;
    public static final int about_version_tv=0x7f050006;
    /**
     * location_, store_, friend_ and activity_ each have a btn, tag and text ID in that order,
     * filling 0x7f0500a4 to 0x7f0500af; activity_ is the last triple.
     */
    public static final int activity_btn=0x7f0500ad;
    public static final int activity_tag=0x7f0500ae;
    public static final int activity_text=0x7f0500af;
    public static final int ad=0x7f050038;
    public static final int ad_import=0x7f050037;
    /**
     * apk_name, apk_download_totalsize, apk_download_progress and pg_apk_progress are consecutive
     * at 0x7f0500b4 to 0x7f0500b7 although their names sort apart.
     */
    public static final int apk_download_progress=0x7f0500b6;
    public static final int apk_download_totalsize=0x7f0500b5;
    public static final int apk_name=0x7f0500b4;
    public static final int author_cat=0x7f0500b8;
    public static final int back_transparent=0x7f050039;
    public static final int body=0x7f05000e;
    /**
     * book_author (0x7f05007f) and book_authur (0x7f05008c) are separate constants with different
     * values; a lookup matches only a view declared with the same one.
     */
    public static final int book_author=0x7f05007f;
    public static final int book_author_label=0x7f050017;
    public static final int book_author_value=0x7f050018;
    public static final int book_authur=0x7f05008c;
    public static final int book_cat_label=0x7f050015;
    public static final int book_cat_value=0x7f050016;
    public static final int book_cover=0x7f05007b;
    public static final int book_desc=0x7f050025;
    public static final int book_dl_label=0x7f050022;
    public static final int book_dl_value=0x7f050023;
    /**
     * From book_list (0x7f050013) to bve_list (0x7f050027) the values step through label and value
     * pairs: cat at 0x7f050015/16, author at 0x7f050017/18, star at 0x7f050019/1a, then totalhot,
     * rcthot and dl from 0x7f05001e to 0x7f050023.
     */
    public static final int book_list=0x7f050013;
    public static final int book_logo=0x7f050014;
    public static final int book_name=0x7f05006f;
    public static final int book_rating=0x7f05001d;
    public static final int book_rcthot_label=0x7f050020;
    public static final int book_rcthot_value=0x7f050021;
    public static final int book_reading=0x7f050024;
    public static final int book_rec=0x7f05001c;
    public static final int book_src=0x7f050070;
    public static final int book_src_label=0x7f050026;
    public static final int book_star_label=0x7f050019;
    public static final int book_star_value=0x7f05001a;
    public static final int book_tip=0x7f050036;
    public static final int book_totalhot_label=0x7f05001e;
    public static final int book_totalhot_value=0x7f05001f;
    /**
     * book_user_nav (0x7f050058) is followed by btn and label pairs for rating, rec, read and buy
     * up to 0x7f050060; user_nav at 0x7f0500e8 repeats this with act, book, friend and fan from
     * 0x7f0500eb to 0x7f0500f2.
     */
    public static final int book_user_nav=0x7f050058;
    public static final int book_user_nav_btn_buy=0x7f05005f;
    public static final int book_user_nav_btn_rating=0x7f050059;
    public static final int book_user_nav_btn_read=0x7f05005d;
    public static final int book_user_nav_btn_rec=0x7f05005b;
    public static final int book_user_nav_buy=0x7f050060;
    public static final int book_user_nav_rating=0x7f05005a;
    public static final int book_user_nav_read=0x7f05005e;
    public static final int book_user_nav_rec=0x7f05005c;
    public static final int bottom=0x7f050001;
    public static final int bright_down_part_cancel_menu_bar=0x7f050048;
    public static final int bright_up_part_cancel_menu_bar=0x7f050046;
    public static final int brightness=0x7f050047;
    public static final int brightnessSetting=0x7f050045;
    public static final int btnCheck=0x7f050068;
    public static final int btn_back=0x7f050064;
    public static final int button1=0x7f050009;
    public static final int button2=0x7f050011;
    /**
     * The bve_src, bve_chnum and bve_size label and value pairs fill 0x7f05004c to 0x7f050051,
     * then bve_status, bve_update_time, bve_chapter_name, read_download and the left and right
     * buttons run to 0x7f050057.
     */
    public static final int bve_chapter_name=0x7f050054;
    public static final int bve_chnum_label=0x7f05004e;
    public static final int bve_chnum_value=0x7f05004f;
    public static final int bve_left_btn=0x7f050056;
    public static final int bve_list=0x7f050027;
    public static final int bve_right_btn=0x7f050057;
    public static final int bve_size_label=0x7f050050;
    public static final int bve_size_value=0x7f050051;
    public static final int bve_src_label=0x7f05004c;
    public static final int bve_src_value=0x7f05004d;
    public static final int bve_status=0x7f050052;
    public static final int bve_update_time=0x7f050053;
    public static final int cancel_btn=0x7f0500d9;
    public static final int cat_list=0x7f050066;
    public static final int catcb=0x7f050062;
    public static final int catname=0x7f050063;
    public static final int chapterCache=0x7f05006b;
    public static final int chapterName=0x7f05003e;
    public static final int chapterOnline=0x7f05006a;
    public static final int chapter_list=0x7f05006d;
    public static final int chapter_more=0x7f050069;
    public static final int command=0x7f05007a;
    public static final int consume_desc=0x7f050097;
    public static final int consume_list=0x7f050096;
    /**
     * consume_list, consume_desc, contact_flag and contact_list hold 0x7f050096 to 0x7f050099,
     * followed by my_history, current_money, income_list and income_desc up to 0x7f05009d.
     */
    public static final int contact_flag=0x7f050098;
    public static final int contact_list=0x7f050099;
    /**
     * The share buttons hold 0x7f0500d2 to 0x7f0500d9 in the order weibo, qq, weixin, pengyouquan,
     * sms, mail, copy, cancel, the same order as the share_ strings at 0x7f060005 to 0x7f06000c.
     */
    public static final int copy_btn=0x7f0500d8;
    public static final int current_money=0x7f05009b;
    public static final int current_path=0x7f050073;
    public static final int delete_tag=0x7f05006e;
    public static final int desc=0x7f050092;
    /**
     * download_operation_tips, download_precent_tips, download_size_tips and download_progress run
     * 0x7f050087 to 0x7f05008a, while download_tip_bk and download_tip sit earlier at 0x7f05007d
     * and 0x7f05007e.
     */
    public static final int download_operation_tips=0x7f050087;
    public static final int download_precent_tips=0x7f050088;
    public static final int download_progress=0x7f05008a;
    public static final int download_size_tips=0x7f050089;
    public static final int download_tip=0x7f05007e;
    public static final int download_tip_bk=0x7f05007d;
    public static final int downloadable_tag=0x7f05007c;
    public static final int dynamic_layout=0x7f050034;
    public static final int empty=0x7f050067;
    public static final int event_content=0x7f0500ea;
    public static final int fan_friend=0x7f0500e2;
    public static final int fan_label=0x7f0500e3;
    public static final int fan_value=0x7f0500e4;
    public static final int file_img=0x7f050071;
    public static final int file_name=0x7f050072;
    public static final int first_linear=0x7f0500b0;
    /**
     * fontSetting (0x7f050040) is followed by font_up_part_cancel_menu_bar, set_font_value,
     * set_font_seekbar and font_down_part_cancel_menu_bar; brightnessSetting repeats the pattern
     * at 0x7f050045 to 0x7f050048, while themesSetting has only its two bars at 0x7f05004a and
     * 0x7f05004b.
     */
    public static final int fontSetting=0x7f050040;
    public static final int font_down_part_cancel_menu_bar=0x7f050044;
    public static final int font_up_part_cancel_menu_bar=0x7f050041;
    public static final int friend_btn=0x7f0500aa;
    public static final int friend_label=0x7f0500e5;
    public static final int friend_tag=0x7f0500ab;
    public static final int friend_text=0x7f0500ac;
    public static final int friend_value=0x7f0500e6;
    public static final int header=0x7f0500f5;
    /**
     * hotPos_tag and hotPos_value (0x7f0500db, 0x7f0500dc) begin a run to friend_value
     * (0x7f0500e6) through the rctHot_, reading_, fan_ and friend_ label and value IDs.
     */
    public static final int hotPos_tag=0x7f0500db;
    public static final int hotPos_value=0x7f0500dc;
    public static final int icon=0x7f05000b;
    public static final int import_list=0x7f050074;
    public static final int income_desc=0x7f05009d;
    public static final int income_list=0x7f05009c;
    public static final int input_book_name=0x7f050077;
    public static final int input_keyword=0x7f0500c8;
    public static final int invite_code_edit=0x7f050079;
    public static final int invite_code_view=0x7f050078;
    public static final int invite_friend=0x7f050093;
    public static final int invite_friend_tip=0x7f050094;
    public static final int item_empty=0x7f050029;
    /**
     * item_list and item_empty are adjacent at 0x7f050028 and 0x7f050029, directly after bve_list.
     */
    public static final int item_list=0x7f050028;
    public static final int last_chapter_name=0x7f050086;
    public static final int last_layout=0x7f050085;
    public static final int left=0x7f050002;
    public static final int left_button=0x7f0500f3;
    public static final int loadMoreButton=0x7f050061;
    public static final int loadingSection=0x7f05003b;
    public static final int location_btn=0x7f0500a4;
    public static final int location_tag=0x7f0500a5;
    public static final int location_text=0x7f0500a6;
    /**
     * login_view (0x7f05008d) precedes view and field pairs for account and password up to
     * 0x7f050091; register_view (0x7f0500bc) does the same for nickname, email, phone and password
     * up to 0x7f0500c4.
     */
    public static final int login_account=0x7f05008f;
    public static final int login_account_view=0x7f05008e;
    public static final int login_password=0x7f050091;
    public static final int login_password_view=0x7f050090;
    public static final int login_view=0x7f05008d;
    public static final int mail_btn=0x7f0500d7;
    /**
     * main (0x7f050033 here) and user_base are also layout names in R$layout, at 0x7f03001c and
     * 0x7f030032, with values unrelated to these.
     */
    public static final int main=0x7f050033;
    public static final int message=0x7f05000f;
    public static final int moreContent=0x7f0500f9;
    public static final int mp_list=0x7f050095;
    public static final int my_history=0x7f05009a;
    public static final int myview=0x7f050007;
    public static final int navigation=0x7f0500b1;
    public static final int notice=0x7f050012;
    public static final int order_tag=0x7f0500ba;
    public static final int order_value=0x7f0500bb;
    public static final int other_src=0x7f050081;
    public static final int pengyouquan_btn=0x7f0500d5;
    public static final int pg_apk_progress=0x7f0500b7;
    public static final int postRating=0x7f0500a1;
    public static final int progress=0x7f05003f;
    public static final int progressBar_text=0x7f0500a3;
    public static final int qq_btn=0x7f0500d3;
    public static final int ratingContent=0x7f0500a2;
    public static final int rating_cnt=0x7f050084;
    public static final int rating_content=0x7f05002e;
    public static final int rating_time=0x7f05002d;
    public static final int rctHot_label=0x7f0500de;
    public static final int rctHot_reading=0x7f0500dd;
    public static final int rctHot_value=0x7f0500df;
    public static final int read_download=0x7f050055;
    public static final int read_rate=0x7f050082;
    public static final int readed_empty=0x7f050075;
    public static final int readingChapter=0x7f05006c;
    public static final int reading_cnt=0x7f050083;
    public static final int reading_label=0x7f0500e0;
    public static final int reading_value=0x7f0500e1;
    public static final int recCb=0x7f05009f;
    public static final int recNotes=0x7f0500a0;
    public static final int rec_rating=0x7f05001b;
    public static final int register_email=0x7f0500c0;
    public static final int register_email_view=0x7f0500bf;
    public static final int register_nickname=0x7f0500be;
    public static final int register_nickname_view=0x7f0500bd;
    public static final int register_password=0x7f0500c4;
    public static final int register_password_view=0x7f0500c3;
    public static final int register_phone=0x7f0500c2;
    public static final int register_phone_view=0x7f0500c1;
    public static final int register_view=0x7f0500bc;
    public static final int returnBack=0x7f0500fa;
    public static final int right=0x7f050003;
    public static final int right_button=0x7f0500da;
    /**
     * rsValue (0x7f05009e), recCb, recNotes, postRating, ratingContent and progressBar_text run
     * consecutively to 0x7f0500a3.
     */
    public static final int rsValue=0x7f05009e;
    public static final int rsp_bad_btn=0x7f050032;
    public static final int rsp_bad_value=0x7f050031;
    public static final int rsp_good_btn=0x7f050030;
    public static final int rsp_good_value=0x7f05002f;
    public static final int save=0x7f050065;
    public static final int scrollView=0x7f05000d;
    /**
     * show_search_bar, search_btn, search_range, input_keyword and search_contact are consecutive
     * at 0x7f0500c5 to 0x7f0500c9.
     */
    public static final int search_btn=0x7f0500c6;
    public static final int search_contact=0x7f0500c9;
    public static final int search_range=0x7f0500c7;
    public static final int search_result=0x7f05008b;
    public static final int set_font_seekbar=0x7f050043;
    public static final int set_font_value=0x7f050042;
    public static final int share=0x7f0500b2;
    public static final int show_admob=0x7f050035;
    public static final int show_menu=0x7f05003d;
    public static final int show_search_bar=0x7f0500c5;
    public static final int show_welcome_logo=0x7f0500f8;
    public static final int sms_btn=0x7f0500d6;
    public static final int src_update=0x7f050080;
    public static final int store_btn=0x7f0500a7;
    public static final int store_tag=0x7f0500a8;
    public static final int store_text=0x7f0500a9;
    public static final int testview1=0x7f050008;
    public static final int text=0x7f0500b3;
    /**
     * The seven theme_style_ IDs hold 0x7f0500ca to 0x7f0500d0 in the order wbbt, bbwt, pink,
     * parchment, bamboo, seablue, dark, the same order as the color_ strings in R$string.
     */
    public static final int theme_style_bamboo=0x7f0500ce;
    public static final int theme_style_bbwt=0x7f0500cb;
    public static final int theme_style_dark=0x7f0500d0;
    public static final int theme_style_parchment=0x7f0500cd;
    public static final int theme_style_pink=0x7f0500cc;
    public static final int theme_style_seablue=0x7f0500cf;
    public static final int theme_style_wbbt=0x7f0500ca;
    public static final int themesSetting=0x7f050049;
    public static final int themes_down_part_cancel_menu_bar=0x7f05004b;
    public static final int themes_up_part_cancel_menu_bar=0x7f05004a;
    public static final int time_event=0x7f0500e9;
    public static final int tip_import_book_info=0x7f050076;
    /**
     * titlebar (0x7f05000a), icon, title, scrollView, body, message and twobuttons (0x7f050010)
     * are consecutive, with button1 just before at 0x7f050009 and button2 just after at
     * 0x7f050011.
     */
    public static final int title=0x7f05000c;
    public static final int title_label=0x7f0500f4;
    public static final int title_tip=0x7f0500d1;
    public static final int titlebar=0x7f05000a;
    public static final int top=0x7f050000;
    public static final int tutorialView=0x7f05003a;
    public static final int twobuttons=0x7f050010;
    public static final int update_time=0x7f0500b9;
    /**
     * user_area (0x7f05002a) starts a run through rsp_bad_btn (0x7f050032): user_logo, user_name,
     * rating_time, rating_content, then value and button pairs for rsp_good and rsp_bad.
     */
    public static final int user_area=0x7f05002a;
    public static final int user_base=0x7f0500e7;
    public static final int user_logo=0x7f05002b;
    public static final int user_name=0x7f05002c;
    public static final int user_nav=0x7f0500e8;
    public static final int user_nav_act=0x7f0500ec;
    public static final int user_nav_book=0x7f0500ee;
    public static final int user_nav_btn_act=0x7f0500eb;
    public static final int user_nav_btn_book=0x7f0500ed;
    public static final int user_nav_btn_fan=0x7f0500f1;
    public static final int user_nav_btn_friend=0x7f0500ef;
    public static final int user_nav_fan=0x7f0500f2;
    public static final int user_nav_friend=0x7f0500f0;
    public static final int web_reader=0x7f0500f6;
    public static final int weibo_btn=0x7f0500d2;
    public static final int weixin_btn=0x7f0500d4;
    public static final int welcome_app=0x7f0500f7;
    public static final int wondertek_webview=0x7f05003c;
}
