/*
 * Maps string resource names to integer IDs under the 0x7f06 prefix, for lookups such as getText.
 * Declarations are sorted by name, but the values follow another order: app_name holds 0x7f060000,
 * and strings sharing a prefix mostly hold consecutive values, so reading by value brings a group
 * together, such as the login_ texts at 0x7f06001f to 0x7f06002b. Texts split in two (_1/_2,
 * body1/body2, _pre/_last) sit at adjacent values.
 */
package com.braranor.read;

public final class R$string {
    /**
     * Read by value, about_ume_title (0x7f060159), about_ume_body, about_copy_right_title,
     * about_copy_right_body and about_contact (0x7f06015d) are consecutive, each title directly
     * before its body.
     */
    public static final int about_contact=0x7f06015d;
    public static final int about_copy_right_body=0x7f06015c;
    public static final int about_copy_right_title=0x7f06015b;
    public static final int about_ume_body=0x7f06015a;
    public static final int about_ume_title=0x7f060159;
    public static final int activity_title=0x7f0600d0;
    public static final int activity_title_all=0x7f06012f;
    public static final int activity_title_friend=0x7f060130;
    /**
     * alert_dialog_register_title (0x7f06002c) opens a run to alert_dialog_register_cancel
     * (0x7f060036): the append_user_info text and its toast, register_tips, the nickname, email,
     * phone and password prompts, then register_ok, add_user_info_ok and register_cancel.
     */
    public static final int alert_dialog_add_user_info_ok=0x7f060035;
    public static final int alert_dialog_append_user_info=0x7f06002d;
    public static final int alert_dialog_append_user_info_toast=0x7f06002e;
    /**
     * alert_dialog_invite_code (0x7f060011) is followed by its title, ok, cancel, thanks, invalid,
     * duplicate and not_any texts at 0x7f060012 through 0x7f060018.
     */
    public static final int alert_dialog_invite_code=0x7f060011;
    public static final int alert_dialog_invite_code_cancel=0x7f060014;
    public static final int alert_dialog_invite_code_duplicate=0x7f060017;
    public static final int alert_dialog_invite_code_invalid=0x7f060016;
    public static final int alert_dialog_invite_code_not_any=0x7f060018;
    public static final int alert_dialog_invite_code_ok=0x7f060013;
    public static final int alert_dialog_invite_code_thanks=0x7f060015;
    public static final int alert_dialog_invite_code_title=0x7f060012;
    public static final int alert_dialog_register_cancel=0x7f060036;
    public static final int alert_dialog_register_email=0x7f060031;
    public static final int alert_dialog_register_nickname=0x7f060030;
    public static final int alert_dialog_register_ok=0x7f060034;
    public static final int alert_dialog_register_password=0x7f060033;
    public static final int alert_dialog_register_phone=0x7f060032;
    public static final int alert_dialog_register_tips=0x7f06002f;
    public static final int alert_dialog_register_title=0x7f06002c;
    public static final int all_book=0x7f0601c6;
    /**
     * app_name holds 0x7f060000; umefun_app_name, umefun_dl_notice, loading_online and
     * loading_serial follow at 0x7f060001 to 0x7f060004, and the share_ texts start right after.
     */
    public static final int app_name=0x7f060000;
    public static final int author=0x7f06018f;
    /**
     * author_dl_fail and author_none (0x7f0600fb, 0x7f0600fc) lead straight into the keyword_
     * texts at 0x7f0600fd to 0x7f0600ff and the chapter_ texts at 0x7f060100 to 0x7f060104.
     */
    public static final int author_dl_fail=0x7f0600fb;
    public static final int author_none=0x7f0600fc;
    public static final int b=0x7f06008f;
    public static final int book_author_unknow=0x7f060201;
    public static final int book_directory=0x7f0601a2;
    /**
     * book_end (0x7f060192) begins a run through first_chapter (0x7f06019c) that mixes in
     * book_serial_to, no_result, no_delete_book, ebook_begin and ebook_end before the three
     * book_end_ texts and last_chapter.
     */
    public static final int book_end=0x7f060192;
    public static final int book_end_end_title=0x7f060199;
    public static final int book_end_msg=0x7f06019a;
    public static final int book_end_serial_title=0x7f060198;
    public static final int book_extracted_tip=0x7f0601a4;
    /**
     * book_update_tm_tag (0x7f0600c3), book_fin_tm_tag and book_star_tag are followed by the seven
     * book_order_tag_ texts in the order totalhot, rcthot, dl, rec, rating, reading, rmad, ending
     * at 0x7f0600cc; this order differs from that of the ol_book_order_ texts.
     */
    public static final int book_fin_tm_tag=0x7f0600c4;
    public static final int book_order_tag_dl=0x7f0600c8;
    public static final int book_order_tag_rating=0x7f0600ca;
    public static final int book_order_tag_rcthot=0x7f0600c7;
    public static final int book_order_tag_reading=0x7f0600cb;
    public static final int book_order_tag_rec=0x7f0600c9;
    public static final int book_order_tag_rmad=0x7f0600cc;
    public static final int book_order_tag_totalhot=0x7f0600c6;
    /**
     * rating_rsp_times, rating_rsp_good and rating_rsp_bad (0x7f06013c to 0x7f06013e) precede
     * book_rating_no, book_rec_no and the three book_rating_rsp_ texts, which run self, duplicate,
     * ok up to 0x7f060143.
     */
    public static final int book_rating_no=0x7f06013f;
    public static final int book_rating_rsp_duplicate=0x7f060142;
    public static final int book_rating_rsp_ok=0x7f060143;
    public static final int book_rating_rsp_self=0x7f060141;
    public static final int book_rec_no=0x7f060140;
    public static final int book_serail_update_failed=0x7f0601e8;
    public static final int book_serail_updating=0x7f0601e7;
    public static final int book_serial_to=0x7f060193;
    public static final int book_src_user=0x7f060204;
    public static final int book_star_tag=0x7f0600c5;
    public static final int book_tip=0x7f0601fd;
    public static final int book_update_tm_tag=0x7f0600c3;
    /**
     * The book_user_nav_ texts at 0x7f060131 to 0x7f060134 run rating, rec, read, buy, the same
     * order as the book_user_nav_btn_ view IDs in R$id; the book_user_btn_ texts repeat rating,
     * rec, read at 0x7f060137 to 0x7f060139, then download and downloading.
     */
    public static final int book_user_btn_download=0x7f06013a;
    public static final int book_user_btn_downloading=0x7f06013b;
    public static final int book_user_btn_rating=0x7f060137;
    public static final int book_user_btn_read=0x7f060139;
    public static final int book_user_btn_rec=0x7f060138;
    public static final int book_user_load_nk=0x7f060135;
    public static final int book_user_nav_buy=0x7f060134;
    public static final int book_user_nav_rating=0x7f060131;
    public static final int book_user_nav_read=0x7f060133;
    public static final int book_user_nav_rec=0x7f060132;
    public static final int book_user_no=0x7f060136;
    public static final int brightness=0x7f0601cd;
    /**
     * btn_ok, btn_cancel, btn_exit_title and btn_info_exit hold 0x7f06021c to 0x7f06021f, and the
     * four online_activity_ texts (tips, message, sure, cancel) follow up to 0x7f060223.
     */
    public static final int btn_cancel=0x7f06021d;
    public static final int btn_exit_title=0x7f06021e;
    public static final int btn_info_exit=0x7f06021f;
    public static final int btn_ok=0x7f06021c;
    /**
     * The bve_ texts fill 0x7f0600ec to 0x7f0600fa; the labels come first in the order src,
     * chapter_num, size, the same order as bve_src_label, bve_chnum_label and bve_size_label in
     * R$id.
     */
    public static final int bve_book_cat=0x7f0600f4;
    public static final int bve_download=0x7f0600f5;
    public static final int bve_download_fail=0x7f0600fa;
    public static final int bve_download_notice=0x7f0600f8;
    public static final int bve_downloading=0x7f0600f7;
    public static final int bve_downloading_notice=0x7f0600f9;
    public static final int bve_label_chapter_num=0x7f0600ed;
    public static final int bve_label_size=0x7f0600ee;
    public static final int bve_label_src=0x7f0600ec;
    public static final int bve_no_cache=0x7f0600f3;
    public static final int bve_online_read=0x7f0600f1;
    public static final int bve_online_read_src=0x7f0600f2;
    public static final int bve_read=0x7f0600f6;
    public static final int bve_status_fin=0x7f0600ef;
    public static final int bve_status_not_fin=0x7f0600f0;
    /**
     * cat_save (0x7f0600be), cat_empty, cat_title_dft, cat_title_user and cat_fail_udpate
     * (0x7f0600c2) are consecutive in that order.
     */
    public static final int cat_empty=0x7f0600bf;
    public static final int cat_fail_udpate=0x7f0600c2;
    public static final int cat_save=0x7f0600be;
    public static final int cat_title_dft=0x7f0600c0;
    public static final int cat_title_user=0x7f0600c1;
    public static final int chajian_dead=0x7f0601f9;
    public static final int chapter_cache_btn=0x7f060102;
    public static final int chapter_direct_empty=0x7f060101;
    public static final int chapter_direct_loading=0x7f060100;
    public static final int chapter_online_btn=0x7f060103;
    public static final int chapter_online_no_src=0x7f060104;
    public static final int chapter_x=0x7f06009f;
    public static final int choose_action=0x7f0601e1;
    /**
     * client_dl_title (0x7f060152) is followed by the ok, cancel and no button texts, the message,
     * and the two check_version texts up to 0x7f060158.
     */
    public static final int client_dl_btn_cancel=0x7f060154;
    public static final int client_dl_btn_no=0x7f060155;
    public static final int client_dl_btn_ok=0x7f060153;
    public static final int client_dl_check_version=0x7f060157;
    public static final int client_dl_check_version_fail=0x7f060158;
    public static final int client_dl_message=0x7f060156;
    public static final int client_dl_title=0x7f060152;
    /**
     * The seven color_ texts hold 0x7f060093 to 0x7f060099 in the order wbbt, bbwt, girls_pink,
     * parchment, bamboo, sea_blue, dark, the same order as the theme_style_ view IDs in R$id
     * rather than the alphabetical order shown here.
     */
    public static final int color_bamboo=0x7f060097;
    public static final int color_bbwt=0x7f060094;
    public static final int color_dark=0x7f060099;
    public static final int color_girls_pink=0x7f060095;
    public static final int color_parchment=0x7f060096;
    public static final int color_sea_blue=0x7f060098;
    public static final int color_wbbt=0x7f060093;
    /**
     * common_dot, common_sep, common_money_unit, common_more and common_loading hold 0x7f060083 to
     * 0x7f060087 in that order; the contact list adapter reads texts by these names, and by up
     * (0x7f060088), to build each row.
     */
    public static final int common_dot=0x7f060083;
    public static final int common_loading=0x7f060087;
    public static final int common_money_unit=0x7f060085;
    public static final int common_more=0x7f060086;
    public static final int common_sep=0x7f060084;
    public static final int completed=0x7f0601f1;
    public static final int confirm_choice=0x7f0601dc;
    public static final int confirm_download=0x7f0601dd;
    public static final int confirm_import_book=0x7f0601b9;
    /**
     * The contact_ texts span 0x7f060068 (contact_title) to 0x7f06007d (contact_search_tips); the
     * SMS body halves sit at 0x7f060074 and 0x7f060075, and the email title and its two body
     * halves at 0x7f060076 to 0x7f060078.
     */
    public static final int contact_email=0x7f060072;
    public static final int contact_email_body1=0x7f060077;
    public static final int contact_email_body2=0x7f060078;
    public static final int contact_email_title=0x7f060076;
    public static final int contact_empty=0x7f06006c;
    public static final int contact_flag_all=0x7f060069;
    public static final int contact_flag_invite=0x7f06006a;
    public static final int contact_invite=0x7f06006e;
    public static final int contact_invite_email=0x7f06007a;
    public static final int contact_invite_mode=0x7f06007c;
    public static final int contact_invite_phone=0x7f06007b;
    public static final int contact_invite_success=0x7f060070;
    public static final int contact_loading=0x7f06006b;
    public static final int contact_name=0x7f06006d;
    public static final int contact_not_invite=0x7f060079;
    public static final int contact_phone=0x7f060073;
    public static final int contact_search_tips=0x7f06007d;
    public static final int contact_sms_body1=0x7f060074;
    public static final int contact_sms_body2=0x7f060075;
    public static final int contact_system_user=0x7f06006f;
    public static final int contact_title=0x7f060068;
    public static final int contact_to_invite=0x7f060071;
    public static final int continue_download=0x7f0601f2;
    public static final int create_short_cut=0x7f0601b1;
    public static final int currentpos=0x7f0600a0;
    public static final int del=0x7f0601c9;
    public static final int del_confirm=0x7f0601cc;
    public static final int del_null=0x7f0601ca;
    /**
     * delete (0x7f060092) and delete2 (0x7f0600ab) are separate entries; delete2 sits among
     * download_start, download_failure and download_complete_a (0x7f0600a8 to 0x7f0600aa) and
     * extracting (0x7f0600ac).
     */
    public static final int delete=0x7f060092;
    public static final int delete2=0x7f0600ab;
    public static final int delete_book=0x7f060191;
    /**
     * The detail_label_ texts run 0x7f0600de to 0x7f0600eb, starting cat, author, star like the
     * book_ label IDs in R$id; the download count text is split into dl_pre and dl_end at
     * 0x7f0600e5 and 0x7f0600e6.
     */
    public static final int detail_label_author=0x7f0600df;
    public static final int detail_label_cat=0x7f0600de;
    public static final int detail_label_detail_nk=0x7f0600eb;
    public static final int detail_label_dl_end=0x7f0600e6;
    public static final int detail_label_dl_pre=0x7f0600e5;
    public static final int detail_label_rating=0x7f0600e2;
    public static final int detail_label_rcthot=0x7f0600e4;
    public static final int detail_label_reading=0x7f0600e7;
    public static final int detail_label_rec=0x7f0600e1;
    public static final int detail_label_src_finding=0x7f0600e8;
    public static final int detail_label_src_nk=0x7f0600ea;
    public static final int detail_label_src_ok=0x7f0600e9;
    public static final int detail_label_star=0x7f0600e0;
    public static final int detail_label_totalhot=0x7f0600e3;
    public static final int down=0x7f060089;
    public static final int download=0x7f060190;
    /**
     * download_pause, download_go, download_cancel and download_back are consecutive at 0x7f0601d3
     * to 0x7f0601d6; most other download texts lie between 0x7f0601da and 0x7f0601fc, mixed with
     * names that sort elsewhere, such as choose_action (0x7f0601e1) and completed (0x7f0601f1).
     */
    public static final int download_back=0x7f0601d6;
    public static final int download_cancel=0x7f0601d5;
    public static final int download_chapter_failed=0x7f0601e0;
    public static final int download_chapter_list=0x7f0601df;
    public static final int download_complete_a=0x7f0600aa;
    public static final int download_fail_in_list=0x7f0601ec;
    public static final int download_failure=0x7f0600a9;
    public static final int download_go=0x7f0601d4;
    public static final int download_network_exception=0x7f0601ee;
    public static final int download_no_sdcard=0x7f0601ed;
    public static final int download_over_extracting=0x7f0601fb;
    public static final int download_pause=0x7f0601d3;
    public static final int download_sdcard_mounted=0x7f0601f5;
    public static final int download_serial=0x7f0601e3;
    public static final int download_start=0x7f0600a8;
    public static final int download_total=0x7f0601e2;
    public static final int downloadcomplete=0x7f0601eb;
    public static final int downloaded_total=0x7f0601e4;
    public static final int downloading=0x7f0601ef;
    public static final int downloading1=0x7f0601f0;
    public static final int downloading_confirm=0x7f0601da;
    public static final int ebook_begin=0x7f060196;
    public static final int ebook_end=0x7f060197;
    public static final int ebook_online=0x7f0601d8;
    public static final int ebook_percent=0x7f0600a1;
    public static final int empty_for_import=0x7f0601b3;
    /**
     * The error_ texts span 0x7f06020e to 0x7f06021a; error_server_return_illform (0x7f060213) and
     * error_server_return_illformed (0x7f060218) are two distinct entries, and error_open_url
     * stands apart at 0x7f060200.
     */
    public static final int error_add_failed=0x7f060214;
    public static final int error_failed_open_connection=0x7f06021a;
    public static final int error_file_save_failed=0x7f060215;
    public static final int error_file_write_failed=0x7f060210;
    public static final int error_local_exception=0x7f06020e;
    public static final int error_network_failed=0x7f06020f;
    public static final int error_no_internet_permission=0x7f060216;
    public static final int error_open_url=0x7f060200;
    public static final int error_register_failed=0x7f060219;
    public static final int error_server_maintaining=0x7f060212;
    public static final int error_server_return_empty=0x7f060217;
    public static final int error_server_return_error=0x7f060211;
    public static final int error_server_return_illform=0x7f060213;
    public static final int error_server_return_illformed=0x7f060218;
    public static final int extracted_over=0x7f0601fc;
    public static final int extracting=0x7f0600ac;
    public static final int filedeleted=0x7f0601f7;
    public static final int find_book_title=0x7f0600ce;
    public static final int first_chapter=0x7f06019c;
    public static final int fontsize=0x7f0601c8;
    public static final int friend_title=0x7f0600cf;
    public static final int g=0x7f06008e;
    public static final int image=0x7f0600a2;
    public static final int inputkey=0x7f0601f6;
    public static final int internal_error=0x7f06019d;
    public static final int invalid_format=0x7f0600a3;
    public static final int keyword_dl_fail=0x7f0600fe;
    public static final int keyword_none=0x7f0600ff;
    public static final int keyword_searchding=0x7f0600fd;
    public static final int language=0x7f06021b;
    public static final int last_chapter=0x7f06019b;
    public static final int left=0x7f06008a;
    public static final int lib_empty=0x7f0601c7;
    /**
     * loading (0x7f0601ce) and loading_failure are followed by spliting_page, split_chapter_info
     * and please_wait up to 0x7f0601d2, just before the download_ buttons.
     */
    public static final int loading=0x7f0601ce;
    public static final int loading_failure=0x7f0601cf;
    public static final int loading_online=0x7f060003;
    public static final int loading_serial=0x7f060004;
    public static final int local=0x7f06018b;
    /**
     * local_title sits at 0x7f0600cd, and local_recent through local_read_per fill 0x7f0600d1 to
     * 0x7f0600dd in the order recent, all, delete, fin, refresh, update, end, reading, rating,
     * other_src, read_notice, lastest_chapter_tag, read_per.
     */
    public static final int local_all=0x7f0600d2;
    public static final int local_delete=0x7f0600d3;
    public static final int local_end=0x7f0600d7;
    public static final int local_fin=0x7f0600d4;
    public static final int local_lastest_chapter_tag=0x7f0600dc;
    public static final int local_other_src=0x7f0600da;
    public static final int local_rating=0x7f0600d9;
    public static final int local_read_notice=0x7f0600db;
    public static final int local_read_per=0x7f0600dd;
    public static final int local_reading=0x7f0600d8;
    public static final int local_recent=0x7f0600d1;
    public static final int local_refresh=0x7f0600d5;
    public static final int local_title=0x7f0600cd;
    public static final int local_update=0x7f0600d6;
    /**
     * login_title (0x7f06001f) and login_tips precede the account and password labels, the ok and
     * cancel texts, the invalid_account title and message, the no_password, error and
     * password_error texts, and the success title and message ending at 0x7f06002b.
     */
    public static final int login_account=0x7f060021;
    public static final int login_cancel=0x7f060024;
    public static final int login_error=0x7f060028;
    public static final int login_invalid_account_msg=0x7f060026;
    public static final int login_invalid_account_title=0x7f060025;
    public static final int login_no_password=0x7f060027;
    public static final int login_ok=0x7f060023;
    public static final int login_password=0x7f060022;
    public static final int login_password_error=0x7f060029;
    public static final int login_success_msg=0x7f06002b;
    public static final int login_success_title=0x7f06002a;
    public static final int login_tips=0x7f060020;
    public static final int login_title=0x7f06001f;
    /**
     * menu_about (0x7f06015e) through menu_app_exit (0x7f06016b) form one run; the myinfo_msg
     * texts interrupt at 0x7f06016c to 0x7f060172, and the menu texts resume from menu_rm_ad
     * (0x7f060173) to menu_last_chapter (0x7f06017f), while menu_refresh, menu_exit, menu_userinfo
     * and menu_invite lie elsewhere.
     */
    public static final int menu_about=0x7f06015e;
    public static final int menu_app_exit=0x7f06016b;
    public static final int menu_chapter=0x7f060175;
    public static final int menu_client_dl_version=0x7f060166;
    public static final int menu_dl_serial=0x7f060163;
    public static final int menu_exit=0x7f0601a7;
    public static final int menu_get_money=0x7f06016a;
    public static final int menu_import_book=0x7f060165;
    public static final int menu_invite=0x7f0601be;
    public static final int menu_invite_friend=0x7f060164;
    public static final int menu_last_chapter=0x7f06017f;
    public static final int menu_login=0x7f060160;
    public static final int menu_my_money=0x7f060169;
    public static final int menu_myinfo=0x7f060162;
    public static final int menu_next_chapter=0x7f06017e;
    public static final int menu_page_none=0x7f06017d;
    public static final int menu_page_simulate=0x7f06017c;
    public static final int menu_rating=0x7f060174;
    public static final int menu_refresh=0x7f0601a6;
    public static final int menu_reg=0x7f06015f;
    public static final int menu_relogin=0x7f060161;
    public static final int menu_rm_ad=0x7f060173;
    public static final int menu_screen_lock_h=0x7f06017a;
    public static final int menu_screen_lock_w=0x7f060179;
    public static final int menu_screen_unlock=0x7f06017b;
    public static final int menu_set_bright=0x7f060177;
    public static final int menu_set_font=0x7f060178;
    public static final int menu_set_themes=0x7f060176;
    public static final int menu_sync_user_data=0x7f060168;
    public static final int menu_upload_user_data=0x7f060167;
    public static final int menu_userinfo=0x7f0601bd;
    /**
     * mp_title (0x7f060060) is followed by mp_empty, mp_fail_udpate, mp_pre, mp_invite_friend,
     * mp_top, mp_reg_money and mp_reg_desc up to 0x7f060067.
     */
    public static final int mp_empty=0x7f060061;
    public static final int mp_fail_udpate=0x7f060062;
    public static final int mp_invite_friend=0x7f060064;
    public static final int mp_pre=0x7f060063;
    public static final int mp_reg_desc=0x7f060067;
    public static final int mp_reg_money=0x7f060066;
    public static final int mp_title=0x7f060060;
    public static final int mp_top=0x7f060065;
    public static final int msg_invite=0x7f0601c2;
    /**
     * The mymoney_, myhistory_ and mp_ groups each open with _title then _empty (0x7f060055/56,
     * 0x7f06005a/5b, 0x7f060060/61); mymoney_current and myhistory_money are each split into _pre
     * and _last at adjacent values.
     */
    public static final int myhistory_buy=0x7f06005d;
    public static final int myhistory_empty=0x7f06005b;
    public static final int myhistory_fail_udpate=0x7f06005c;
    public static final int myhistory_money_last=0x7f06005f;
    public static final int myhistory_money_pre=0x7f06005e;
    public static final int myhistory_title=0x7f06005a;
    /**
     * myinfo_msg1 and myinfo_msg2, the _mail1/_mail2 pair and the _phone1/_phone2 pair sit at
     * 0x7f06016c to 0x7f060171, each pair adjacent, with myinfo_msg_pwd last at 0x7f060172.
     */
    public static final int myinfo_msg1=0x7f06016c;
    public static final int myinfo_msg2=0x7f06016d;
    public static final int myinfo_msg_mail1=0x7f06016e;
    public static final int myinfo_msg_mail2=0x7f06016f;
    public static final int myinfo_msg_phone1=0x7f060170;
    public static final int myinfo_msg_phone2=0x7f060171;
    public static final int myinfo_msg_pwd=0x7f060172;
    public static final int mymoney_current_last=0x7f060059;
    public static final int mymoney_current_pre=0x7f060058;
    public static final int mymoney_empty=0x7f060056;
    public static final int mymoney_no=0x7f060057;
    public static final int mymoney_title=0x7f060055;
    public static final int netword_notavialble=0x7f0601f8;
    /**
     * new_user_title (0x7f060019) is followed by auth_title, reg, login, guest and no_auth up to
     * 0x7f06001e, right before login_title.
     */
    public static final int new_user_auth_title=0x7f06001a;
    public static final int new_user_guest=0x7f06001d;
    public static final int new_user_login=0x7f06001c;
    public static final int new_user_no_auth=0x7f06001e;
    public static final int new_user_reg=0x7f06001b;
    public static final int new_user_title=0x7f060019;
    public static final int no_delete_book=0x7f060195;
    public static final int no_downloading=0x7f0601ea;
    public static final int no_recent_book=0x7f060205;
    public static final int no_result=0x7f060194;
    /**
     * The ol_book_order_ texts run 0x7f0600b1 to 0x7f0600bd in the order dft, edit, rcthot,
     * totalhot, rec, ratings, ratingsnum, have, pay, dl, update, upload, rand.
     */
    public static final int ol_book_order_dft=0x7f0600b1;
    public static final int ol_book_order_dl=0x7f0600ba;
    public static final int ol_book_order_edit=0x7f0600b2;
    public static final int ol_book_order_have=0x7f0600b8;
    public static final int ol_book_order_pay=0x7f0600b9;
    public static final int ol_book_order_rand=0x7f0600bd;
    public static final int ol_book_order_ratings=0x7f0600b6;
    public static final int ol_book_order_ratingsnum=0x7f0600b7;
    public static final int ol_book_order_rcthot=0x7f0600b3;
    public static final int ol_book_order_rec=0x7f0600b5;
    public static final int ol_book_order_totalhot=0x7f0600b4;
    public static final int ol_book_order_update=0x7f0600bb;
    public static final int ol_book_order_upload=0x7f0600bc;
    /**
     * ol_book_status_dft, all, fin and not_fin hold 0x7f0600ad to 0x7f0600b0, directly before the
     * ol_book_order_ texts.
     */
    public static final int ol_book_status_all=0x7f0600ae;
    public static final int ol_book_status_dft=0x7f0600ad;
    public static final int ol_book_status_fin=0x7f0600af;
    public static final int ol_book_status_not_fin=0x7f0600b0;
    public static final int online_activity_cancel=0x7f060223;
    public static final int online_activity_message=0x7f060221;
    public static final int online_activity_sure=0x7f060222;
    public static final int online_activity_tips=0x7f060220;
    public static final int online_read=0x7f0601a3;
    public static final int online_read_networkexcepton=0x7f0600a6;
    public static final int page_turn=0x7f06009d;
    public static final int pic_too_large=0x7f0600a7;
    public static final int pixel_d=0x7f0600a4;
    public static final int pixel_f=0x7f0600a5;
    public static final int please_wait=0x7f0601d2;
    public static final int progress_book_tip=0x7f0601fe;
    public static final int progress_loading=0x7f0601ff;
    public static final int r=0x7f06008d;
    /**
     * rating_score (0x7f060144) through rating_app_body (0x7f06014e) are consecutive, and
     * search_tips, search_local and search_network continue at 0x7f06014f to 0x7f060151.
     */
    public static final int rating_app_body=0x7f06014e;
    public static final int rating_app_title=0x7f06014d;
    public static final int rating_fail=0x7f060148;
    public static final int rating_is_null=0x7f060147;
    public static final int rating_my_rating=0x7f06014a;
    public static final int rating_my_rec=0x7f060149;
    public static final int rating_notes=0x7f060145;
    public static final int rating_post=0x7f060146;
    public static final int rating_rec_not_enough_star=0x7f06014c;
    public static final int rating_rsp_bad=0x7f06013e;
    public static final int rating_rsp_good=0x7f06013d;
    public static final int rating_rsp_times=0x7f06013c;
    public static final int rating_score=0x7f060144;
    public static final int rating_sucess=0x7f06014b;
    public static final int read=0x7f0601d9;
    public static final int read_notice_save_msg=0x7f060185;
    public static final int read_notice_save_title=0x7f060184;
    public static final int reading=0x7f06018d;
    public static final int recently_read=0x7f06018c;
    public static final int redownload_again=0x7f0601e5;
    public static final int redownload_chapter=0x7f0601e6;
    public static final int redownload_default_des=0x7f0601e9;
    /**
     * The reginster_no_ texts come in title and message pairs for nickname, email, phone and
     * password at 0x7f060037 to 0x7f06003e, each title directly before its message.
     */
    public static final int reginster_no_email_msg=0x7f06003a;
    public static final int reginster_no_email_title=0x7f060039;
    public static final int reginster_no_nickname_msg=0x7f060038;
    public static final int reginster_no_nickname_title=0x7f060037;
    public static final int reginster_no_password_msg=0x7f06003e;
    public static final int reginster_no_password_title=0x7f06003d;
    public static final int reginster_no_phone_msg=0x7f06003c;
    public static final int reginster_no_phone_title=0x7f06003b;
    /**
     * register_success, register_email_conflict, register_phone_conflict and
     * register_email_phone_conflict each pair a title with the message after it, filling
     * 0x7f06003f to 0x7f060046.
     */
    public static final int register_email_conflict_msg=0x7f060042;
    public static final int register_email_conflict_title=0x7f060041;
    public static final int register_email_phone_conflict_msg=0x7f060046;
    public static final int register_email_phone_conflict_title=0x7f060045;
    public static final int register_phone_conflict_msg=0x7f060044;
    public static final int register_phone_conflict_title=0x7f060043;
    public static final int register_success_msg=0x7f060040;
    public static final int register_success_title=0x7f06003f;
    public static final int removetaskconfirm=0x7f0601f4;
    public static final int rgb=0x7f06008c;
    public static final int right=0x7f06008b;
    /**
     * The rm_ad_ texts fill 0x7f060047 to 0x7f060054, opening with the title split into _pre and
     * _last and ending with tips_title and tips_body.
     */
    public static final int rm_ad_cancel=0x7f06004e;
    public static final int rm_ad_done=0x7f060049;
    public static final int rm_ad_mp=0x7f06004b;
    public static final int rm_ad_myconsume=0x7f06004d;
    public static final int rm_ad_mymoney=0x7f06004c;
    public static final int rm_ad_no_enough_money=0x7f06004f;
    public static final int rm_ad_ok=0x7f06004a;
    public static final int rm_ad_self_book_notice=0x7f060052;
    public static final int rm_ad_success=0x7f060050;
    public static final int rm_ad_success_again=0x7f060051;
    public static final int rm_ad_tips_body=0x7f060054;
    public static final int rm_ad_tips_title=0x7f060053;
    public static final int rm_ad_title_last=0x7f060048;
    public static final int rm_ad_title_pre=0x7f060047;
    public static final int search_local=0x7f060150;
    public static final int search_network=0x7f060151;
    public static final int search_please_wait=0x7f0601d7;
    public static final int search_result=0x7f0601b2;
    public static final int search_tips=0x7f06014f;
    /**
     * serial_checking (0x7f0601ab), serial_check_ok_no_update, the halves serial_check_ok_update_1
     * and _2, serial_check_failed and serial_check_update_all are consecutive up to 0x7f0601b0.
     */
    public static final int serial_check_failed=0x7f0601af;
    public static final int serial_check_ok_no_update=0x7f0601ac;
    public static final int serial_check_ok_update_1=0x7f0601ad;
    public static final int serial_check_ok_update_2=0x7f0601ae;
    public static final int serial_check_update_all=0x7f0601b0;
    public static final int serial_checking=0x7f0601ab;
    public static final int serial_empty=0x7f0601a1;
    /**
     * serial_update_all_no_book (0x7f060180), serial_update_all_book, serial_update_all_book_num
     * and serial_update_all_ok follow the menu texts, just before read_notice_save_title.
     */
    public static final int serial_update_all_book=0x7f060181;
    public static final int serial_update_all_book_num=0x7f060182;
    public static final int serial_update_all_no_book=0x7f060180;
    public static final int serial_update_all_ok=0x7f060183;
    public static final int setting=0x7f06019e;
    public static final int setting_discuss=0x7f0601c5;
    public static final int setting_share=0x7f0601c4;
    /**
     * The share_ texts hold 0x7f060005 to 0x7f060010; the first eight run weibo, qq,
     * weixin_haoyou, weixin_pengyouquan, sms, mail, copy, cancel, the same order as the share
     * buttons in R$id, then come share_title, the two body halves and share_mp_notice.
     */
    public static final int share_body_1=0x7f06000e;
    public static final int share_body_2=0x7f06000f;
    public static final int share_cancel=0x7f06000c;
    public static final int share_copy=0x7f06000b;
    public static final int share_mail=0x7f06000a;
    public static final int share_mp_notice=0x7f060010;
    public static final int share_qq=0x7f060006;
    public static final int share_sms=0x7f060009;
    public static final int share_title=0x7f06000d;
    public static final int share_weibo=0x7f060005;
    public static final int share_weixin_haoyou=0x7f060007;
    public static final int share_weixin_pengyouquan=0x7f060008;
    public static final int slide_page_turn=0x7f06009e;
    public static final int split_chapter_info=0x7f0601d1;
    public static final int split_page_detail_info_book=0x7f060202;
    public static final int split_page_detail_info_chapter=0x7f060203;
    public static final int spliting_page=0x7f0601d0;
    public static final int start_download_confirm=0x7f0601db;
    public static final int starting=0x7f0601fa;
    public static final int stopping=0x7f0601f3;
    /**
     * sync_user_data_notice, _ok and _nk hold 0x7f060186 to 0x7f060188, and upload_user_data and
     * upload_user_data_none follow at 0x7f060189 and 0x7f06018a.
     */
    public static final int sync_user_data_nk=0x7f060188;
    public static final int sync_user_data_notice=0x7f060186;
    public static final int sync_user_data_ok=0x7f060187;
    public static final int tap_menu=0x7f06009c;
    public static final int tap_next=0x7f060090;
    public static final int tap_previous=0x7f060091;
    /**
     * The time units rise with their size by value: time_min 0x7f06007e, time_hour, time_day,
     * time_month, time_year 0x7f060082.
     */
    public static final int time_day=0x7f060080;
    public static final int time_hour=0x7f06007f;
    public static final int time_min=0x7f06007e;
    public static final int time_month=0x7f060081;
    public static final int time_year=0x7f060082;
    public static final int tip_input_import_book=0x7f0601bc;
    /**
     * title_error, title_success, title_confirm and title_versioninfo hold 0x7f060208 to
     * 0x7f06020b, between toast_data_connection_start (0x7f060207) and the two
     * toast_data_connection_end_ texts (0x7f06020c, 0x7f06020d).
     */
    public static final int title_confirm=0x7f06020a;
    public static final int title_error=0x7f060208;
    public static final int title_success=0x7f060209;
    public static final int title_tip=0x7f0601a5;
    public static final int title_versioninfo=0x7f06020b;
    /**
     * The import texts run 0x7f0601b4 to 0x7f0601bc: toast_import_book_not_exist,
     * toast_import_cutting, toast_import_ok, toast_import_failed, toast_repain_import_book,
     * confirm_import_book, toast_confirm_import_book, toast_import_format_error,
     * tip_input_import_book.
     */
    public static final int toast_confirm_import_book=0x7f0601ba;
    public static final int toast_data_connection_end_failed=0x7f06020d;
    public static final int toast_data_connection_end_success=0x7f06020c;
    public static final int toast_data_connection_start=0x7f060207;
    public static final int toast_downloading_book=0x7f0601de;
    public static final int toast_import_book_not_exist=0x7f0601b4;
    public static final int toast_import_cutting=0x7f0601b5;
    public static final int toast_import_failed=0x7f0601b7;
    public static final int toast_import_format_error=0x7f0601bb;
    public static final int toast_import_ok=0x7f0601b6;
    public static final int toast_repain_import_book=0x7f0601b8;
    public static final int tutorial=0x7f06009a;
    public static final int ui_style=0x7f0601a8;
    public static final int ume_copyright=0x7f0601c0;
    public static final int ume_copyright_value=0x7f0601c1;
    public static final int ume_version=0x7f0601bf;
    public static final int umefun_app_name=0x7f060001;
    public static final int umefun_dl_notice=0x7f060002;
    public static final int up=0x7f060088;
    public static final int updatable=0x7f06019f;
    public static final int update=0x7f0601a0;
    public static final int update_chapter=0x7f0601a9;
    public static final int update_check=0x7f06018e;
    public static final int update_time=0x7f0601aa;
    public static final int upload_user_data=0x7f060189;
    public static final int upload_user_data_none=0x7f06018a;
    public static final int user_add_f_msg=0x7f060128;
    public static final int user_add_f_title=0x7f060127;
    public static final int user_add_friend=0x7f060125;
    public static final int user_base_nk=0x7f060123;
    public static final int user_book_load_nk=0x7f06011d;
    public static final int user_book_no=0x7f06011e;
    public static final int user_event_load_nk=0x7f06012d;
    public static final int user_event_no=0x7f06012e;
    public static final int user_fan_load_nk=0x7f06011f;
    public static final int user_fan_no=0x7f060120;
    /**
     * user_fan_tag (0x7f060106) starts the user_ texts, which reach user_event_no at 0x7f06012e:
     * six _tag texts, the thirteen user_order_ texts, the four user_nav_ texts, then the load,
     * empty and friend texts.
     */
    public static final int user_fan_tag=0x7f060106;
    public static final int user_friend_load_nk=0x7f060122;
    public static final int user_friend_no=0x7f060121;
    public static final int user_friend_op_nk=0x7f06012b;
    public static final int user_friend_op_ok=0x7f06012c;
    public static final int user_friend_tag=0x7f060107;
    public static final int user_hotPos_tag=0x7f06010b;
    public static final int user_item_nk=0x7f060124;
    /**
     * user_nav_act, book, friend and fan hold 0x7f060119 to 0x7f06011c, the same order as the
     * user_nav_btn_ view IDs in R$id.
     */
    public static final int user_nav_act=0x7f060119;
    public static final int user_nav_book=0x7f06011a;
    public static final int user_nav_fan=0x7f06011c;
    public static final int user_nav_friend=0x7f06011b;
    /**
     * The user_order_ values run setting, dft, rcthot, totalhot, fansnum, friendsnum, ratingsnum,
     * recnum, reading, lastevent, regdesc, regasec, rand from 0x7f06010c to 0x7f060118.
     */
    public static final int user_order_dft=0x7f06010d;
    public static final int user_order_fansnum=0x7f060110;
    public static final int user_order_friendsnum=0x7f060111;
    public static final int user_order_lastevent=0x7f060115;
    public static final int user_order_rand=0x7f060118;
    public static final int user_order_ratingsnum=0x7f060112;
    public static final int user_order_rcthot=0x7f06010e;
    public static final int user_order_reading=0x7f060114;
    public static final int user_order_recnum=0x7f060113;
    public static final int user_order_regasec=0x7f060117;
    public static final int user_order_regdesc=0x7f060116;
    public static final int user_order_setting=0x7f06010c;
    public static final int user_order_totalhot=0x7f06010f;
    public static final int user_rctHot_tag=0x7f060108;
    public static final int user_reading_tag=0x7f06010a;
    public static final int user_rm_f_msg=0x7f06012a;
    public static final int user_rm_f_title=0x7f060129;
    public static final int user_rm_friend=0x7f060126;
    public static final int user_totalHot_tag=0x7f060109;
    public static final int versioninfo_newversion_msg=0x7f0601c3;
    public static final int warning=0x7f0601cb;
    public static final int webkit_reader_next_chapter=0x7f060105;
    public static final int widget_name_small=0x7f060206;
    /**
     * xxseconds (0x7f06009b) lies in a run from tutorial (0x7f06009a) to pic_too_large
     * (0x7f0600a7) that also holds tap_menu, page_turn, slide_page_turn, chapter_x, currentpos,
     * ebook_percent, image, invalid_format, pixel_d, pixel_f and online_read_networkexcepton.
     */
    public static final int xxseconds=0x7f06009b;
}
